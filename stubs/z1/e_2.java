package z1;

/** Stand-in for a Play services task success listener. */
public interface e_2 {
  void a(Object result);
}
