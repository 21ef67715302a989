package z1;

/** Stand-in for a Play services task failure listener. */
public interface d_2 {
  void h(Exception e);
}
