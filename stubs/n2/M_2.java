package n2;

import android.content.Intent;
import android.os.PowerManager;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for Play services' wakeful intent helper: wake locks held per intent. */
public final class M_2 {
  public static final Map<Intent, PowerManager.WakeLock> a = new HashMap<>();

  /** Releases the wake lock held for intent, if any. */
  public static void b(Intent intent) {
    PowerManager.WakeLock lock = a.remove(intent);
    if (lock != null) {
      lock.release();
    }
  }
}
