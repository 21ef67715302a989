package p2;

/** Stand-in for the sign-in plugin's result helper. */
public final class d_2 {
  /** Completes callback with value. */
  public static void g(t3.k_2 callback, Object value) {
    callback.a(value);
  }
}
