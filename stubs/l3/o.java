package l3;

import java.util.Map;

/** Stand-in for the Flutter engine's method call: a method name and its arguments. */
public final class o {
  public final String a;
  public final Object b;

  public o(String method, Object arguments) {
    this.a = method;
    this.b = arguments;
  }

  /** The argument under key when the arguments are a Map, else null. */
  public Object a(String key) {
    return b instanceof Map ? ((Map) b).get(key) : null;
  }
}
