package C1;

/** Stand-in for Firebase's component container; its callers only pass it along. */
public final class i_2 {}
