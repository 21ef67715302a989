package F0;

import E.j_2;

/** Stand-in for the data-transport library's HTTP backend settings: JSON encoder, read timeout. */
public final class d_2 {
  public final j_2 a_3;
  public final int g;

  public d_2(j_2 encoder, int readTimeout) {
    this.a_3 = encoder;
    this.g = readTimeout;
  }
}
