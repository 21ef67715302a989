package a2;

/** Stand-in for the data-transport library's encoding exception. */
public final class b_2 extends RuntimeException {
  public b_2(Throwable cause) {
    super(cause);
  }
}
