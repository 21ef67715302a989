package t2;

/** Stand-in for Gson's object constructor. */
public interface n_2 {
  Object d();
}
