package P0;

/** Stand-in for the data-transport library's unit of work that returns a value. */
public interface b_2 {
  Object b();
}
