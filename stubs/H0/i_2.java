package H0;

/** Stand-in for the data-transport library's transport context: the transport name. */
public record i_2(String a) {}
