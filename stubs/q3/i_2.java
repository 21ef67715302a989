package q3;

import java.util.ArrayList;

/** Stand-in for a Firebase core pending reply: kind a, reply list b, sent through c. */
public final class i_2 {
  public final int a;
  public final ArrayList b;
  public final io.flutter.plugin.common.BasicMessageChannel.Reply<Object> c;

  public i_2(int kind, ArrayList list, io.flutter.plugin.common.BasicMessageChannel.Reply<Object> reply) {
    this.a = kind;
    this.b = list;
    this.c = reply;
  }

  /** Replies with the error as a list: class name, message, details. */
  public void a(Throwable error) {
    ArrayList wrapped = new ArrayList();
    wrapped.add(error.getClass().getSimpleName());
    wrapped.add(error.getMessage());
    wrapped.add(null);
    c.reply(wrapped);
  }
}
