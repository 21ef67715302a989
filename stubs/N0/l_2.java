package N0;

/** Stand-in for the data-transport library's upload rescheduler: the store and a scheduler. */
public final class l_2 {
  public final Object b;
  public final WorkScheduler c;

  public l_2(Object store, WorkScheduler scheduler) {
    this.b = store;
    this.c = scheduler;
  }
}
