package P0;

/** Stand-in for the data-transport library's function over a database or cursor. */
public interface Function {
  Object apply(Object arg);
}
