package z1;

/** Stand-in for a Play services task: completed through its {@link i_2} source. */
public final class h_2 {
  boolean complete;
  Object result;
  Exception exception;

  /** Whether the task completed without an exception. */
  public boolean f() {
    return complete && exception == null;
  }

  public Exception c() {
    return exception;
  }

  public Object d() {
    return result;
  }
}
