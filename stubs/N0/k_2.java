package N0;

/** Stand-in for the data-transport library's metrics uploader: holds the event store. */
public final class k_2 {
  public final Object i;

  public k_2(Object store) {
    this.i = store;
  }
}
