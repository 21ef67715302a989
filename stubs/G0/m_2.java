package G0;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.Reader;

/** Stand-in for the data-transport library's log response: {@code nextRequestWaitMillis}. */
public final class m_2 {
  public final long a;

  private m_2(long a) {
    this.a = a;
  }

  /** Parses the response JSON; 0 when nextRequestWaitMillis is absent. */
  public static m_2 a(Reader reader) {
    JsonElement wait = JsonParser.parseReader(reader).getAsJsonObject().get("nextRequestWaitMillis");
    return new m_2(wait == null ? 0L : wait.getAsLong());
  }
}
