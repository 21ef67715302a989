package z1;

/** Stand-in for a Play services task completion listener. */
public interface c_2 {
  void c(h_2 task);
}
