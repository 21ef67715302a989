package E;

/** Stand-in for the data-transport library's JSON encoder: holds its settings (a c2.d_2). */
public final class j_2 {
  public final Object i;

  public j_2(Object settings) {
    this.i = settings;
  }
}
