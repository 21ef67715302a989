package N;

/** Stand-in for a shrunk result callback. */
public interface d_2 {
  void f(Object obj);
}
