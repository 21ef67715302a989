package I1;

import H0.i_2;
import O0.h_2;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the data-transport library's load of the transport contexts that have events. */
public final class a_2 implements P0.Function {
  /** kind selects the library's variant; only 15 (pending contexts) exists here. */
  public a_2(int kind) {}

  @Override
  public Object apply(Object db) {
    Cursor cursor =
        ((SQLiteDatabase) db).rawQuery("SELECT DISTINCT transport_name FROM events", new String[0]);
    return h_2.h(cursor, c -> {
      List<i_2> contexts = new ArrayList<>();
      while (cursor.moveToNext()) {
        contexts.add(new i_2(cursor.getString(0)));
      }
      return contexts;
    });
  }
}
