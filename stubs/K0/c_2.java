package K0;

/** Stand-in for the data-transport library's reasons for dropping events (stored as ordinal). */
public enum c_2 {
  MESSAGE_TOO_OLD
}
