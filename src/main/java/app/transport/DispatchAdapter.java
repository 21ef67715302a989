/*
 * Routes callbacks from several sources through one class: Play services task listeners, a Flutter
 * method handler and message reply, a Firebase component factory, a Gson object constructor and a
 * P0 interface. The int kind fixed at construction picks the branch in b, construct, onSuccess and
 * onComplete, and target is cast to whatever type that branch needs, so a caller must pair each
 * kind with a matching target or get a ClassCastException. upload posts a gzip-compressed JSON
 * payload and turns the HTTP status and body into a response object. b runs SQLite maintenance on
 * an event store inside transactions, and onMethodCall maps Flutter channel calls onto
 * MainActivity's foreground-service manager.
 */
package app.transport;

import E.j_2;

import F0.c_2;
import F0.d_2;

import G0.m_2;

import H0.i_2;

import N0.k_2;
import N0.l_2;

import O0.h_2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;
import com.google.gson.internal.reflect.ReflectionHelper;

import app.platform.misc.NativeBridge;

import com.raltalio.MainActivity;
import com.raltalio.MediaForegroundService;

import io.flutter.embedding.engine.systemchannels.KeyEventChannel;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import n2.D_2;
import n2.M_2;
import n2.O_2;

import notification.ErrorNotificationAction;
import notification.NotificationAction;

import org.json.JSONException;
import org.json.JSONObject;

import q3.f_2;
import q3.g_2;

/**
 * Callback adapter shared by several call sites; {@code kind} selects the behaviour that is
 * applied to {@code target}.
 */
public final class DispatchAdapter implements
    OnSuccessListener<Object>,
    P0.b_2,
    MethodChannel.MethodCallHandler,
    ComponentFactory<Object>,
    BasicMessageChannel.Reply<Object>,
    OnCompleteListener<Object>,
    ObjectConstructor<Object>,
    OnFailureListener {
  /**
   * Read by b, construct, onSuccess and onComplete to choose a branch; upload, reply, onFailure,
   * create and onMethodCall ignore it.
   */
  public final int kind;
  /**
   * Never reassigned; each method casts it to the type its branch expects, so its runtime type
   * decides which methods may be called.
   */
  public final Object target;

  public DispatchAdapter(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  /** Posts the gzip-compressed JSON payload and maps the HTTP status to a response. */
  public c_2 upload(A2.h_2 uploadRequest) throws IOException {
    // The backend supplies the read timeout g and the encoder configuration a_3 used below.
    d_2 backend = (d_2) target;
    URL url = (URL) uploadRequest.i_3;
    String requestTag = a.a_2.G("CctTransportBackend");
    if (Log.isLoggable(requestTag, Log.INFO)) {
      Log.i(requestTag, String.format("Making request to: %s", url));
    }
    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
    // The connect timeout is fixed at 30000 ms, while the read timeout comes from the backend.
    httpURLConnection.setConnectTimeout(30000);
    httpURLConnection.setReadTimeout(backend.g);
    httpURLConnection.setDoOutput(true);
    // Redirects are not followed so that 301, 302 and 307 reach the status checks below and are
    // returned to the caller with their Location.
    httpURLConnection.setInstanceFollowRedirects(false);
    httpURLConnection.setRequestMethod("POST");
    httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
    httpURLConnection.setRequestProperty("Content-Type", "application/json");
    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
    String apiKey = (String) uploadRequest.k;
    // The API key header is sent only when the request carries a non-null key.
    if (apiKey != null) {
      httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
    }
    try {
      // Getting the output stream opens the connection, so a ConnectException or
      // UnknownHostException from here is mapped to 500 below.
      OutputStream outputStream = httpURLConnection.getOutputStream();
      try {
        OutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
        try {
          j_2 encodingConfig = backend.a_3;
          G0.i_2 payload = (G0.i_2) uploadRequest.j;
          BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
          c2.d_2 encoderConfig = (c2.d_2) encodingConfig.i;
          c2.e_2 jsonWriter = new c2.e_2(bufferedWriter, encoderConfig.a, encoderConfig.b, encoderConfig.c, encoderConfig.d);
          jsonWriter.f(payload);
          jsonWriter.h();
          // Flushing the writer's b pushes buffered characters into the gzip stream before it is
          // closed; without it part of the body could be lost.
          jsonWriter.b.flush();
        } catch (Throwable th) {
          try {
            gZIPOutputStream.close();
          } catch (Throwable suppressed) {
            th.addSuppressed(suppressed);
          }
          throw th;
        }
        // Closing the gzip stream writes its trailer, which must happen before the response is
        // read or the server gets a truncated body.
        gZIPOutputStream.close();
      } catch (Throwable th) {
        try {
          if (outputStream != null) {
            outputStream.close();
          }
        } catch (Throwable suppressed) {
          th.addSuppressed(suppressed);
        }
        throw th;
      }
      if (outputStream != null) {
        outputStream.close();
      }
    } catch (ConnectException | UnknownHostException e) {
      a.a_2.z("CctTransportBackend", "Couldn't open connection, returning with 500", e);
      return new c_2(HttpURLConnection.HTTP_INTERNAL_ERROR, null, 0L);
    } catch (a2.b_2 | IOException e) {
      a.a_2.z("CctTransportBackend", "Couldn't encode request, returning with 400", e);
      return new c_2(HttpURLConnection.HTTP_BAD_REQUEST, null, 0L);
    }
    // This call sits outside the try, so an IOException while reading the status propagates to the
    // caller instead of being mapped to a status.
    int responseCode = httpURLConnection.getResponseCode();
    String statusTag = a.a_2.G("CctTransportBackend");
    if (Log.isLoggable(statusTag, Log.INFO)) {
      Log.i(statusTag, String.format("Status Code: %d", responseCode));
    }
    a.a_2.n("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
    a.a_2.n("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
    // 302, 301 and 307 return the Location header as the redirect URL; the body is not read.
    if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == 307) {
      String location = httpURLConnection.getHeaderField("Location");
      return new c_2(responseCode, new URL(location), 0L);
    }
    // Any other status besides 200, such as 404 or 503, is returned without reading the body.
    if (responseCode != HttpURLConnection.HTTP_OK) {
      return new c_2(responseCode, null, 0L);
    }
    InputStream inputStream = httpURLConnection.getInputStream();
    c_2 cctResponse;
    try {
      InputStream responseStream;
      // The body is gunzipped only when the server labels it gzip; otherwise the raw stream is
      // parsed.
      if ("gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))) {
        responseStream = new GZIPInputStream(inputStream);
      } else {
        responseStream = inputStream;
      }
      try {
        // m_2.a parses the JSON body, and its field a becomes the response's third value, which is
        // 0 on every other path.
        long nextRequestMillis = m_2.a(new BufferedReader(new InputStreamReader(responseStream))).a;
        cctResponse = new c_2(responseCode, null, nextRequestMillis);
      } catch (Throwable th) {
        if (responseStream != null) {
          try {
            responseStream.close();
          } catch (Throwable suppressed) {
            th.addSuppressed(suppressed);
          }
        }
        throw th;
      }
      if (responseStream != null) {
        responseStream.close();
      }
    } catch (Throwable th) {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (Throwable suppressed) {
          th.addSuppressed(suppressed);
        }
      }
      throw th;
    }
    if (inputStream != null) {
      inputStream.close();
    }
    return cctResponse;
  }

  @Override
  public Object b() {
    // Kinds 3, 4 and 5 have their own branches; every other kind takes the default branch.
    switch (kind) {
      case 3: {
        h_2 store = (h_2) target;
        K0.a_2 droppedEvents;
        // The builder starts with null j and l, an empty list k and an empty string i before the
        // query callback fills it in.
        D_2 builder = new D_2(9, false);
        builder.j = null;
        builder.k = new ArrayList();
        builder.l = null;
        builder.i = "";
        HashMap map = new HashMap();
        SQLiteDatabase database = store.a();
        database.beginTransaction();
        try {
          // h_2.h runs the query and hands the cursor to an M0.b_2 callback built from the store,
          // map and builder; its result is cast to K0.a_2.
          droppedEvents =
              (K0.a_2) h_2.h(
                  database.rawQuery(
                      "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                      new String[0]),
                  new M0.b_2(store, map, builder, 3));
          database.setTransactionSuccessful();
        } finally {
          // endTransaction commits only if setTransactionSuccessful was reached; an exception from
          // the query rolls the transaction back.
          database.endTransaction();
        }
        return droppedEvents;
      }
      case 4: {
        h_2 store = (h_2) target;
        // Events older than this cutoff are counted as dropped and then deleted.
        long cutoff = store.i.d() - store.k.d;
        SQLiteDatabase database = store.a();
        database.beginTransaction();
        try {
          String[] args = {String.valueOf(cutoff)};
          // Counts per transport_name use the same cutoff argument as the delete below, and the
          // shared transaction keeps the counted and deleted rows the same set.
          Cursor rawQuery =
              database.rawQuery(
                  "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY"
                      + " transport_name",
                  args);
          try {
            while (rawQuery.moveToNext()) {
              store.e(
                  rawQuery.getInt(0), K0.c_2.MESSAGE_TOO_OLD, rawQuery.getString(1));
            }
          } finally {
            rawQuery.close();
          }
          // With a cutoff of 7000, a row with timestamp_ms 6999 is counted and deleted, while one
          // with 7000 is kept.
          int deleted = database.delete("events", "timestamp_ms < ?", args);
          database.setTransactionSuccessful();
          // The return runs inside the try, so the finally still ends the transaction, which
          // commits because it was marked successful.
          return Integer.valueOf(deleted);
        } finally {
          database.endTransaction();
        }
      }
      case 5: {
        // Here the target is a k_2 whose field i holds the store.
        h_2 store = (h_2) ((k_2) target).i;
        SQLiteDatabase database = store.a();
        database.beginTransaction();
        try {
          // Clearing the dropped-event counts and stamping the upload time happen in one
          // transaction, so either both take effect or neither does.
          database.compileStatement("DELETE FROM log_event_dropped").execute();
          database.compileStatement(
                  "UPDATE global_log_event_state SET last_metrics_upload_ms="
                      + store.i.d())
              .execute();
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
        }
        return null;
      }
      default: {
        // This branch returns null; its effect is only the calls made on rescheduler.c.
        final l_2 rescheduler = (l_2) target;
        // Each event returned by c(...) is passed to rescheduler.c.a with 1 and false.
        for (i_2 pendingEvent :
            (Iterable<i_2>)
                ((h_2) rescheduler.b).c(new I1.a_2(15))) {
          rescheduler.c.a(pendingEvent, 1, false);
        }
        return null;
      }
    }
  }

  @Override
  public Object construct() {
    // Kind 21 calls a no-arg Constructor; every other kind allocates the class held in target.
    switch (kind) {
      case 21: {
        Constructor constructor = (Constructor) target;
        try {
          return constructor.newInstance();
        } catch (InstantiationException e) {
          throw new RuntimeException(
              "Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e);
        } catch (InvocationTargetException e) {
          // The exception is unwrapped to its cause so the caller sees what the constructor itself
          // threw.
          throw new RuntimeException(
              "Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args",
              e.getCause());
        } catch (IllegalAccessException e) {
          throw new RuntimeException(
              "Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
              e);
        }
      }
      default: {
        Class type = (Class) target;
        try {
          // UnsafeAllocator creates the object without running any constructor, so field
          // initializers do not run.
          return UnsafeAllocator.INSTANCE.newInstance(type);
        } catch (Exception e) {
          throw new RuntimeException(
              "Unable to create instance of " + type
                  + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
              e);
        }
      }
    }
  }

  @Override
  public void reply(Object obj) {
    // The target is itself a DispatchAdapter whose own target is the key event handler, two levels
    // deep.
    DispatchAdapter adapter =
        (DispatchAdapter) this.target;
    // handled stays false when the reply is null or its JSON lacks a boolean "handled", so the
    // handler is still called exactly once.
    boolean handled = false;
    if (obj != null) {
      try {
        handled = ((JSONObject) obj).getBoolean("handled");
      } catch (JSONException e) {
        Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
      }
    }
    ((KeyEventChannel.EventResponseHandler) adapter.target).onFrameworkResponse(handled);
  }

  @Override
  public void onFailure(Exception e) {
    // Every failure is reported as AUTHORIZE_FAILURE carrying the exception's message, which may
    // be null, and no further details.
    t3.k_2 result = (t3.k_2) target;
    String message = e.getMessage();
    t3.b_2 code = t3.b_2.AUTHORIZE_FAILURE;
    p2.d_2.g(result, new t3.a_2(code, message, null));
  }

  @Override
  public void onSuccess(Object obj) {
    // Kinds 1 and 2 forward the result to CredentialProviderPlayServicesImpl helpers, 7 and 9 both
    // call f on an N.d_2, and any other kind calls f on an R.a_2.
    switch (kind) {
      case 1: {
        CredentialProviderPlayServicesImpl.$r8$lambda$wNyRQU4FRR3qZkFIXqBcIQRWXcc((M.c_2) this.target, obj);
        break;
      }
      case 2: {
        CredentialProviderPlayServicesImpl.$r8$lambda$NQbSk4pvJcM237tlhW3qXRMIF0Y((M.e_2) this.target, obj);
        break;
      }
      case 7: {
        ((N.d_2) this.target).f(obj);
        break;
      }
      case 9: {
        ((N.d_2) this.target).f(obj);
        break;
      }
      default:
        ((R.a_2) this.target).f(obj);
        break;
    }
  }

  @Override
  public Object create(ComponentContainer container) {
    // The container is ignored; every call returns the same target instance.
    return this.target;
  }

  @Override
  public void onMethodCall(MethodCall methodCall, MethodChannel.Result methodResult) {
    // Any exception in this method, including a ClassCastException from a wrongly typed argument,
    // is caught below and reported as an "ERROR" result.
    MainActivity mainActivity = (MainActivity) this.target;
    try {
      String method = methodCall.method;
      if (method != null) {
        // The hash selects a candidate name and equals confirms it, so a different method with a
        // colliding hash breaks out to notImplemented.
        switch (method.hashCode()) {
      case -1113274860: {
          if (!method.equals("updateNotificationError")) {
            break;
          }
          Integer notificationIdArg = methodCall.argument("notificationId");
          // A missing notificationId falls back to 0; the other missing arguments use the defaults
          // below.
          int notificationId = notificationIdArg != null ? notificationIdArg.intValue() : 0;
          String title = methodCall.argument("title");
          if (title == null) {
            title = "Error";
          }
          String errorMessage = methodCall.argument("errorMessage");
          if (errorMessage == null) {
            errorMessage = "";
          }
          String channelId = methodCall.argument("channelId");
          if (channelId == null) {
            channelId = "media_upload";
          }
          NativeBridge manager = mainActivity.foregroundServiceManager;
          if (manager == null) {
            // This call throws, so the throw null after it is never reached; the exception is
            // caught by the outer catch and sent to Flutter as an error.
            Intrinsics.throwUninitializedPropertyAccessException("foregroundServiceManager");
            throw null;
          }
          ((ExecutorService) manager.handler).execute(
              new ErrorNotificationAction(manager, notificationId, title, errorMessage, channelId));
          // The error notification is queued on the manager's executor, so true is returned before
          // it is actually shown.
          methodResult.success(Boolean.TRUE);
          return;
      }
      case -510652267: {
          if (!method.equals("dismissNotification")) {
            break;
          }
          Integer notificationIdArg = methodCall.argument("notificationId");
          int intValue = notificationIdArg != null ? notificationIdArg.intValue() : 0;
          NativeBridge manager = mainActivity.foregroundServiceManager;
          if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("foregroundServiceManager");
            throw null;
          }
          Log.d("ForegroundServiceManager", "Dismissing notification " + intValue);
          ((ExecutorService) manager.handler).execute(new NotificationAction(manager, intValue, 0));
          methodResult.success(Boolean.TRUE);
          return;
      }
      case -2096263152: {
          if (!method.equals("stopForegroundService")) {
            break;
          }
          NativeBridge manager = mainActivity.foregroundServiceManager;
          if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("foregroundServiceManager");
            throw null;
          }
          Context context = (Context) manager.key;
          Log.d("ForegroundServiceManager", "Stopping foreground service");
          // Exceptions from stopService are only logged, so Flutter still receives true.
          try {
            context.stopService(new Intent(context, MediaForegroundService.class));
            Log.d("ForegroundServiceManager", "Foreground service stop requested");
          } catch (Exception e) {
            Log.e("ForegroundServiceManager", "Error stopping foreground service", e);
          }
          methodResult.success(Boolean.TRUE);
          return;
      }
      case -376295340: {
          if (!method.equals("updateNotification")) {
            break;
          }
          Integer notificationIdArg = methodCall.argument("notificationId");
          int intValue = notificationIdArg != null ? notificationIdArg.intValue() : 0;
          String titleArg = methodCall.argument("title");
          // A missing title falls back to "Media" here, unlike "Error" for error notifications.
          String title = titleArg == null ? "Media" : titleArg;
          Integer progressArg = methodCall.argument("progress");
          int progress = progressArg != null ? progressArg.intValue() : 0;
          String statusText = methodCall.argument("statusText");
          if (statusText == null) {
            statusText = "";
          }
          String channelId = methodCall.argument("channelId");
          if (channelId == null) {
            channelId = "media_upload";
          }
          NativeBridge manager = mainActivity.foregroundServiceManager;
          if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("foregroundServiceManager");
            throw null;
          }
          // This update runs on the calling thread instead of going through the executor like the
          // other notification calls.
          manager.sendThrottled(title, intValue, statusText, progress, channelId);
          methodResult.success(Boolean.TRUE);
          return;
      }
      case 1207771056: {
          if (!method.equals("startForegroundService")) {
            break;
          }
          String serviceType = methodCall.argument("serviceType");
          if (serviceType == null) {
            // A missing serviceType falls back to "DATA_SYNC".
            serviceType = "DATA_SYNC";
          }
          Map map = methodCall.argument("notificationData");
          if (map == null) {
            // Missing notificationData is replaced with an empty map before the service starts.
            map = MapsKt.emptyMap();
          }
          NativeBridge manager = mainActivity.foregroundServiceManager;
          if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("foregroundServiceManager");
            throw null;
          }
          manager.startForegroundService(serviceType, map);
          methodResult.success(Boolean.TRUE);
          return;
      }
      default:
          break;
        }
      }
      // Reached for a null method name, an unknown name, or a hash match whose name differs.
      methodResult.notImplemented();
    } catch (Exception e) {
      methodResult.error("ERROR", e.getMessage(), null);
    }
  }

  @Override
  public void onComplete(Task<Object> task) {
    // Kinds 15 to 18 have their own branches; any other kind takes the default branch.
    switch (kind) {
      case 15: {
        // Runs whether the task succeeded or failed; the task is not inspected.
        M_2.b((Intent) target);
        break;
      }
      case 16: {
        O_2 holder = (O_2) target;
        // holder.b is completed with null whatever the task's outcome.
        holder.b.setResult(null);
        break;
      }
      case 17: {
        ((ScheduledFuture) target).cancel(false);
        break;
      }
      case 18: {
        q3.i_2 callback = (q3.i_2) target;
        // The task's result is ignored: on success null is inserted at index 0 of callback.b and
        // the list is sent through callback.c, the same for every value of callback.a.
        if (task.isSuccessful()) {
          int replyKind = callback.a;
          ArrayList arrayList = callback.b;
          switch (replyKind) {
            case 0:
              arrayList.add(0, null);
              callback.c.reply(arrayList);

              break;
            case 1:
              arrayList.add(0, null);
              callback.c.reply(arrayList);

              break;
            default:
              arrayList.add(0, null);
              callback.c.reply(arrayList);
              break;
          }
        } else {
          // On failure the exception goes to the callback's a method and no list reply is sent
          // here.
          callback.a(task.getException());
        }
        break;
      }
      default: {
        q3.i_2 callback = (q3.i_2) target;
        if (task.isSuccessful()) {
          // getResult is read only after isSuccessful has confirmed success.
          Object result = task.getResult();
          int replyKind = callback.a;
          ArrayList arrayList = callback.b;
          // The result is cast by callback.a, g_2 for 3, List for 4 and f_2 otherwise, then placed
          // in front, so a list [x] is sent as [result, x].
          switch (replyKind) {
            case 3:
              g_2 frame = (g_2) result;
              arrayList.add(0, frame);
              callback.c.reply(arrayList);
              break;
            case 4:
              List list = (List) result;
              arrayList.add(0, list);
              callback.c.reply(arrayList);
              break;
            default:
              f_2 record = (f_2) result;
              arrayList.add(0, record);
              callback.c.reply(arrayList);
              break;
          }
        } else {
          callback.a(task.getException());
        }
        break;
      }
    }
  }
}
