package R;

/** Stand-in for a shrunk result callback. */
public interface a_2 {
  void f(Object obj);
}
