package rpc;

/** Stand-in for the Play services client settings: the defaults. */
public final class ClientSettings {
  public static final ClientSettings DEFAULT = new ClientSettings();
}
