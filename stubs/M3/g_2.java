package M3;

import kotlin.jvm.internal.Intrinsics;

/** Stand-in for Kotlin's shrunk intrinsics: hands on to kotlin-stdlib. */
public final class g_2 {
  /** Throws Kotlin's exception for an uninitialized lateinit property. */
  public static void g(String name) {
    Intrinsics.throwUninitializedPropertyAccessException(name);
  }
}
