package androidx.credentials.playservices;

/** Stand-in for the credentials provider's shrunk lambdas: each hands obj to its callback. */
public final class CredentialProviderPlayServicesImpl {
  public static void $r8$lambda$wNyRQU4FRR3qZkFIXqBcIQRWXcc(M.c_2 callback, Object obj) {
    callback.f(obj);
  }

  public static void $r8$lambda$NQbSk4pvJcM237tlhW3qXRMIF0Y(M.e_2 callback, Object obj) {
    callback.f(obj);
  }
}
