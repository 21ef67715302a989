package O0;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/** Stand-in for the data-transport library's SQLite event store. */
public final class h_2 {
  private final Context context;
  private SQLiteDatabase db;
  public final Clock i;
  public final EventStoreConfig k;

  public h_2(Context context, Clock clock, EventStoreConfig config) {
    this.context = context;
    this.i = clock;
    this.k = config;
  }

  /** Opens the database, creating its tables on first use. */
  public SQLiteDatabase a() {
    if (db == null) {
      db = context.openOrCreateDatabase("events.db", Context.MODE_PRIVATE, null);
      if (db.getVersion() == 0) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, transport_name TEXT NOT NULL,"
            + " timestamp_ms INTEGER NOT NULL, payload BLOB)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT"
            + " NULL, events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)");
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[] {i.d()});
        db.setVersion(1);
      }
    }
    return db;
  }

  /** Adds count to the events dropped from logSource for reason. */
  public void e(long count, K0.c_2 reason, String logSource) {
    SQLiteStatement update = a().compileStatement("UPDATE log_event_dropped SET"
        + " events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?");
    update.bindLong(1, count);
    update.bindString(2, logSource);
    update.bindLong(3, reason.ordinal());
    if (update.executeUpdateDelete() == 0) {
      db.execSQL("INSERT INTO log_event_dropped VALUES (?, ?, ?)",
          new Object[] {logSource, reason.ordinal(), count});
    }
  }

  /** Applies fn to cursor, then closes it. */
  public static Object h(Cursor cursor, P0.Function fn) {
    try {
      return fn.apply(cursor);
    } finally {
      cursor.close();
    }
  }

  /** Runs fn on the database in one transaction and returns its value. */
  public Object c(P0.Function fn) {
    SQLiteDatabase database = a();
    database.beginTransaction();
    try {
      Object value = fn.apply(database);
      database.setTransactionSuccessful();
      return value;
    } finally {
      database.endTransaction();
    }
  }
}
