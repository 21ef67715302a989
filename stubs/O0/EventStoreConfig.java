package O0;

/** Stand-in for the data-transport library's store config: {@code d} = longest event age (ms). */
public final class EventStoreConfig {
  public final long d;

  public EventStoreConfig(long maxEventAgeMs) {
    this.d = maxEventAgeMs;
  }
}
