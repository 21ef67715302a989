package V1;

/** Stand-in for a Firebase component factory. */
public interface e_2 {
  Object g(C1.i_2 container);
}
