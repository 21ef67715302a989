package N0;

import H0.i_2;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the device's job scheduler: keeps the scheduled attempt per transport context. */
public final class m_2 {
  public final Map<i_2, Integer> a = new LinkedHashMap<>();

  /** Schedules an upload for context unless one is pending; force replaces a pending one. */
  public void a(i_2 context, int attempt, boolean force) {
    if (force || !a.containsKey(context)) {
      a.put(context, attempt);
    }
  }
}
