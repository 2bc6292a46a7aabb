import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The rules of Man that the mission rests on.
 */
public final class ManTest {

  /**
   * Within the chase distance (12 in a 24 by 30 maze) a man closes in; beyond it he wanders. A
   * friend in a house always closes in, and a planned step goes only into a house or hospital.
   */
  @Test
  public final void chaseDistanceAndPlannedStep() {
    GameScreen game = Host.fieldGame();
    Man enemy = Host.add(game, 2, 17, 11);
    // (17, 11) is 5 + 6 = 11 from the player at (12, 5), inside 12, so he steps diagonally toward
    // him.
    enemy.step();
    assertEquals(16, enemy.row);
    assertEquals(10, enemy.col);
    Man far = Host.add(game, 2, 12, 25);
    // At 20 cells away he wanders; ten straight steps would have ended at column 15.
    for (int i = 0; i < 10; i++) {
      far.step();
    }
    assertFalse(far.row == 12 && far.col == 15);
    Man friend = Host.add(game, 1, 11, 20);
    game.cells[11][20].kind = 5;
    game.cells[12][19].kind = 5;
    // (12, 19) is the only house cell toward the player. Once he is there, field all round keeps
    // him in place.
    friend.stepToward(true);
    assertEquals(12, friend.row);
    assertEquals(19, friend.col);
    friend.stepToward(true);
    assertEquals(19, friend.col);
  }

  /**
   * A move is clamped to the maze and sets the direction; water is never entered, houses and the
   * hospital only through an entrance, rocks not while loaded.
   */
  @Test
  public final void moveToClampsAndKeepsTheGroundRules() {
    GameScreen game = Host.fieldGame();
    Man man = Host.add(game, 0, 0, 0);
    man.moveTo(-1, -1);
    // (-1, -1) is clamped back to (0, 0).
    assertEquals("Man[Pv;dir=2;r=0;c=0]", man.toString());
    man.moveTo(-1, 1);
    assertEquals("Man[P>;dir=1;r=0;c=1]", man.toString());
    man.moveTo(game.rows, 0);
    assertEquals("Man[Pv;dir=2;r=23;c=0]", man.toString());
    // Each row is {from ground, to ground, 1 if entered}. Field to house and hospital to field are
    // refused, an entrance leads into either building, and water is refused.
    int[][] moves = {{4, 4, 1}, {4, 5, 0}, {4, 6, 1}, {6, 7, 1}, {7, 7, 1}, {7, 4, 0}, {5, 6, 1}, {4, 0, 0}, {4, 1, 1}};
    for (int i = 0; i < moves.length; i++) {
      assertEquals("move " + i, moves[i][2] == 1, enters(game, man, moves[i][0], moves[i][1]));
    }
    man.kind = 3;
    assertFalse(enters(game, man, 4, 1));
  }

  /**
   * Puts a man on a cell of one ground and moves him right, onto another.
   *
   * @param game the game
   * @param man the man
   * @param from the ground he stands on
   * @param to the ground he moves onto
   * @return whether he entered it
   */
  private static boolean enters(GameScreen game, Man man, int from, int to) {
    man.row = 5;
    man.col = 5;
    game.cells[5][5].kind = from;
    game.cells[5][6].kind = to;
    man.moveTo(5, 6);
    return man.col == 6;
  }
}
