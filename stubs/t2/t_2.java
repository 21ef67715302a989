package t2;

import com.google.gson.internal.UnsafeAllocator;

/** Stand-in for Gson's unsafe allocator: hands on to Gson. */
public final class t_2 {
  public static final t_2 a = new t_2();

  public Object a(Class type) throws Exception {
    return UnsafeAllocator.INSTANCE.newInstance(type);
  }
}
