package q3;

/** Stand-in for a Firebase core reply value. */
public final class f_2 {}
