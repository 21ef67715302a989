package w2;

import com.google.gson.internal.reflect.ReflectionHelper;
import java.lang.reflect.Constructor;

/** Stand-in for Gson's reflection helper: hands on to Gson. */
public final class c_2 {
  public static String b(Constructor constructor) {
    return ReflectionHelper.constructorToString(constructor);
  }
}
