package G0;

import java.util.List;

/** Stand-in for the data-transport library's batched log request: its list of requests. */
public record i_2(List<?> a) {}
