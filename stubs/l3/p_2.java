package l3;

/** Stand-in for the Flutter engine's method-call handler. */
public interface p_2 {
  void onMethodCall(o call, q_2 result);
}
