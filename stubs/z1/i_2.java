package z1;

/** Stand-in for a Play services task completion source. */
public final class i_2 {
  public final h_2 a = new h_2();

  public void d(Object result) {
    a.result = result;
    a.complete = true;
  }

  public void c(Exception exception) {
    a.exception = exception;
    a.complete = true;
  }
}
