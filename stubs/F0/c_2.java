package F0;

import java.net.URL;

/** Stand-in for the data-transport library's upload response. */
public final class c_2 {
  public final int a;
  public final URL b;
  public final long c;

  public c_2(int code, URL redirectUrl, long nextRequestMillis) {
    this.a = code;
    this.b = redirectUrl;
    this.c = nextRequestMillis;
  }
}
