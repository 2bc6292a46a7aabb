/**
 * One square of the maze.
 */
final class Cell {

  /**
   * The ground (0 water, 1 rocks, 2 road, 3 path, 4 field, 5 house, 6 entrance, 7 hospital) and
   * the number of men standing on it, which Man keeps.
   */
  int kind, occupants;
}
