package A2;

/** Stand-in for the data-transport library's upload request: URL, batched payload, API key. */
public final class h_2 {
  public final Object i_3;
  public final Object j;
  public final Object k;

  public h_2(Object url, Object payload, Object apiKey) {
    this.i_3 = url;
    this.j = payload;
    this.k = apiKey;
  }
}
