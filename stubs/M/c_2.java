package M;

/** Stand-in for the credentials provider's first result callback. */
public interface c_2 {
  void f(Object obj);
}
