package com.dexterous.flutterlocalnotifications;

import android.app.NotificationChannel;

/** Stand-in for a helper of the local-notifications plugin (shrunk name). */
public final class a_2 {
  /** Silences the channel: no sound and no vibration. */
  public static void n(NotificationChannel channel) {
    channel.setSound(null, null);
    channel.enableVibration(false);
  }

  /** No-op stand-in: its callers give it no input and take no output. */
  public static void m() {}
}
