package t3;

/** Stand-in for the sign-in plugin's result callback. */
public interface k_2 {
  void a(Object result);
}
