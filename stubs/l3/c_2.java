package l3;

/** Stand-in for the Flutter engine's binary reply. */
public interface c_2 {
  void j(Object reply);
}
