package M;

/** Stand-in for the credentials provider's second result callback. */
public interface e_2 {
  void f(Object obj);
}
