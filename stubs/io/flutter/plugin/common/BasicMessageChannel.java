package io.flutter.plugin.common;

/** Stand-in for the Flutter engine's message channel: its reply. */
public final class BasicMessageChannel {
  /** The reply to a message. */
  public interface Reply<T> {
    void reply(T reply);
  }
}
