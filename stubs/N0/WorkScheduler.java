package N0;

import H0.i_2;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the device's job scheduler: keeps the scheduled attempt per transport context. */
public final class WorkScheduler {
  public final Map<i_2, Integer> scheduled = new LinkedHashMap<>();

  /** Schedules an upload for context unless one is pending; force replaces a pending one. */
  public void a(i_2 context, int attempt, boolean force) {
    if (force || !scheduled.containsKey(context)) {
      scheduled.put(context, attempt);
    }
  }
}
