package B3;

import java.util.Map;
import kotlin.collections.MapsKt;

/** Stand-in for Kotlin's shrunk empty map: hands on to kotlin-stdlib. */
public final class t_2 {
  public static final Map h = MapsKt.emptyMap();
}
