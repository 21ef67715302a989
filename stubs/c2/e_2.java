/*
 * Encodes through Gson reflection, unlike the library's JSON encoder, which writes only through
 * its registered encoders.
 */
package c2;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.Map;

/** Stand-in for the data-transport library's JSON writer: hands on to Gson 2.13.2. */
public final class e_2 {
  private final Gson gson;
  public final JsonWriter b;

  public e_2(
      Writer writer,
      Map<Type, Object> a,
      Map<Class<?>, Object> b,
      FieldNamingStrategy c,
      boolean d) {
    GsonBuilder builder = new GsonBuilder();
    a.forEach(builder::registerTypeAdapter);
    b.forEach(builder::registerTypeHierarchyAdapter);
    if (c != null) {
      builder.setFieldNamingStrategy(c);
    }
    if (!d) {
      builder.serializeNulls();
    }
    this.gson = builder.create();
    this.b = new JsonWriter(writer);
  }

  public void f(Object obj) {
    try {
      gson.toJson(obj, obj.getClass(), b);
    } catch (JsonIOException e) {
      throw new a2.b_2(e);
    }
  }

  public void h() throws IOException {
    b.flush();
  }
}
