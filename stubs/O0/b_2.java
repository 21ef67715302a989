package O0;

/** Stand-in for the data-transport library's wall clock. */
public final class b_2 {
  public long d() {
    return System.currentTimeMillis();
  }
}
