package rpc;

/** Stand-in for the Play services API options: none. */
public final class ClientDefaults {
  public static final ClientDefaults NO_OPTIONS = new ClientDefaults();
}
