package n2;

/** Stand-in for a Play services holder of a pending task's completion source. */
public final class O_2 {
  public final z1.i_2 b = new z1.i_2();
}
