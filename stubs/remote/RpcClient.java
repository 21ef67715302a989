package remote;

import android.content.Context;
import rpc.ClientDefaults;
import rpc.ClientSettings;

/** Stand-in for the Play services RPC client of messaging; Play services are not here. */
public final class RpcClient {
  public static final String API = "Cloud Messaging";

  public RpcClient(Context context, String api, ClientDefaults options, ClientSettings settings) {}
}
