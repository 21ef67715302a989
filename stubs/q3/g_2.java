package q3;

/** Stand-in for a Firebase core reply value. */
public final class g_2 {}
