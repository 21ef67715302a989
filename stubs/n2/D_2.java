package n2;

/** Stand-in for the data-transport library's generic builder; kind and flag pick its use. */
public final class D_2 {
  public Object i;
  public Object j;
  public Object k;
  public Object l;

  public D_2(int kind, boolean flag) {}
}
