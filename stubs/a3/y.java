package a3;

/** Stand-in for the Flutter engine's key-event response handler. */
public interface y {
  void a(boolean handled);
}
