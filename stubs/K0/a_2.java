package K0;

import java.util.List;

/**
 * Stand-in for the data-transport library's client metrics: namespace, window {start, end} (ms),
 * per-source drops (entries log source to reason counts), total events dropped.
 */
public final class a_2 {
  public final String i;
  public final long[] j;
  public final List<?> k;
  public final long l;

  public a_2(String namespace, long[] window, List<?> perSource, long global) {
    this.i = namespace;
    this.j = window;
    this.k = perSource;
    this.l = global;
  }
}
