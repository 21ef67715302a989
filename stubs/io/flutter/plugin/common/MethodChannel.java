package io.flutter.plugin.common;

/** Stand-in for the Flutter engine's method channel: its call handler and result. */
public final class MethodChannel {
  /** The method-call result. */
  public interface Result {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
  }

  /** The method-call handler. */
  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }
}
