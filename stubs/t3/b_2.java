package t3;

/** Stand-in for the sign-in plugin's error codes. */
public enum b_2 {
  AUTHORIZE_FAILURE
}
