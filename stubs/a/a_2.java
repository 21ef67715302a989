/*
 * Logs without the library's isLoggable check.
 */
package a;

import android.util.Log;

/** Stand-in for the data-transport library's logging helper. */
public final class a_2 {
  public static String G(String tag) {
    return "TRuntime." + tag;
  }

  public static void z(String tag, String msg, Throwable t) {
    Log.e(G(tag), msg, t);
  }

  public static void n(String tag, String format, Object arg) {
    Log.d(G(tag), String.format(format, arg));
  }
}
