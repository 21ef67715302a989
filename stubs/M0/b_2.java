/*
 * Folds dropped-event rows into client metrics; the global figure here is the summed drop count,
 * where the library reports storage size metrics.
 */
package M0;

import K0.a_2;
import K0.c_2;
import android.database.Cursor;
import android.database.DatabaseUtils;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import n2.D_2;
import O0.h_2;

/** Stand-in for the data-transport library's fold of dropped-event rows into client metrics. */
public final class b_2 implements P0.Function {
  private final h_2 store;
  private final Map<String, Map<c_2, Long>> map;
  private final D_2 builder;

  /** kind selects the library's variant; only 3 (client metrics) exists here. */
  public b_2(h_2 store, Map<String, Map<c_2, Long>> map, D_2 builder, int kind) {
    this.store = store;
    this.map = map;
    this.builder = builder;
  }

  @Override
  public Object apply(Object arg) {
    Cursor cursor = (Cursor) arg;
    long total = 0;
    while (cursor.moveToNext()) {
      long count = cursor.getLong(2);
      map.computeIfAbsent(cursor.getString(0), s -> new EnumMap<>(c_2.class))
          .merge(c_2.values()[cursor.getInt(1)], count, Long::sum);
      total += count;
    }
    ((List) builder.k).addAll(map.entrySet());
    long start = DatabaseUtils.longForQuery(
        store.a(), "SELECT last_metrics_upload_ms FROM global_log_event_state", null);
    builder.j = new long[] {start, store.i.d()};
    builder.l = total;
    return new a_2((String) builder.i, (long[]) builder.j, (List) builder.k, total);
  }
}
