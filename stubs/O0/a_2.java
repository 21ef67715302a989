package O0;

/** Stand-in for the data-transport library's store config: {@code d} = longest event age (ms). */
public final class a_2 {
  public final long d;

  public a_2(long maxEventAgeMs) {
    this.d = maxEventAgeMs;
  }
}
