package N0;

/** Stand-in for the data-transport library's upload rescheduler: the store and a scheduler. */
public final class l_2 {
  public final Object b;
  public final m_2 c;

  public l_2(Object store, m_2 scheduler) {
    this.b = store;
    this.c = scheduler;
  }
}
