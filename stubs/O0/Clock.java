package O0;

/** Stand-in for the data-transport library's wall clock. */
public final class Clock {
  public long d() {
    return System.currentTimeMillis();
  }
}
