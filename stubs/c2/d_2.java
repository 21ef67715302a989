package c2;

import com.google.gson.FieldNamingStrategy;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Stand-in for the data-transport library's JSON settings: Gson type adapters exact ({@code a})
 * and by hierarchy ({@code b}), field naming ({@code c}, or null), leave nulls out ({@code d}).
 */
public final class d_2 {
  public final Map<Type, Object> a;
  public final Map<Class<?>, Object> b;
  public final FieldNamingStrategy c;
  public final boolean d;

  public d_2(Map<Type, Object> a, Map<Class<?>, Object> b, FieldNamingStrategy c, boolean d) {
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
  }
}
