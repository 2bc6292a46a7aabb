import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The mission played through the game's keys and ticks.
 */
public final class GameScreenTest {

  /**
   * A key asks for one step, which the ticks carry out at the pace of the ground and the load.
   */
  @Test
  public final void keysMoveThePlayerAtThePaceOfHisGround() {
    GameScreen game = Host.fieldGame();
    Man player = game.player;
    game.keyPressed(Canvas.KEY_NUM6);
    // Field delays the player 3 ticks, so two ticks leave him at column 5.
    Host.ticks(game, 2);
    assertEquals(5, player.col);
    Host.ticks(game, 1);
    assertEquals(6, player.col);
    // Road under him cuts his delay to 1 tick; key 3 is up and to the right.
    game.cells[12][6].kind = 2;
    game.keyPressed(Canvas.KEY_NUM3);
    Host.ticks(game, 1);
    assertEquals(11, player.row);
    assertEquals(7, player.col);
    // Loaded on field, he needs 3 + 2 = 5 ticks. LEFT goes through the game actions.
    player.kind = 3;
    game.keyPressed(game.getKeyCode(Canvas.LEFT));
    Host.ticks(game, 4);
    assertEquals(7, player.col);
    Host.ticks(game, 1);
    assertEquals(6, player.col);
    assertEquals(11, player.row);
  }

  /**
   * A friend follows the player into a house through its entrance, is saved and stays inside.
   */
  @Test
  public final void friendsFollowAndAreSavedInside() {
    GameScreen game = Host.fieldGame();
    game.cells[10][5].kind = 6;
    game.cells[11][5].kind = 5;
    Man friend = Host.add(game, 1, 9, 5);
    // A friend's field step takes 5 ticks; standing on the entrance does not save him.
    Host.ticks(game, 5);
    assertEquals(10, friend.row);
    assertEquals(0, friend.saved);
    // From the entrance he steps into the house and is saved, and planned steps keep him there.
    Host.ticks(game, 30);
    assertEquals(11, friend.row);
    assertEquals(5, friend.col);
    assertEquals(1, friend.saved);
  }

  /**
   * Stepping onto a wounded friend picks him up; he moves with the player until fire puts him
   * down, saved only in the hospital.
   */
  @Test
  public final void woundedFriendsAreCarriedToTheHospital() {
    GameScreen game = Host.fieldGame();
    Man wounded = Host.add(game, 4, 12, 6);
    game.keyPressed(Canvas.KEY_NUM6);
    Host.ticks(game, 3);
    // The far wounded is men[1], so the added one is index 2.
    assertEquals(2, game.carried);
    assertEquals(3, game.player.kind);
    game.keyPressed(Canvas.KEY_NUM6);
    Host.ticks(game, 5);
    assertEquals(7, wounded.col);
    game.keyPressed(Canvas.KEY_NUM5);
    Host.ticks(game, 1);
    assertEquals(0, game.carried);
    assertEquals(0, game.player.kind);
    assertEquals(0, wounded.saved);
    // Back to column 6, then onto him at column 7, picks him up again.
    game.keyPressed(Canvas.KEY_NUM4);
    Host.ticks(game, 3);
    game.keyPressed(Canvas.KEY_NUM6);
    Host.ticks(game, 3);
    assertEquals(2, game.carried);
    game.cells[12][7].kind = 7;
    game.keyPressed(Canvas.KEY_NUM5);
    Host.ticks(game, 1);
    assertEquals(1, wounded.saved);
    assertEquals(0, game.player.kind);
  }

  /**
   * Fire with empty hands takes a bridge; walking into the water lays it as road.
   */
  @Test
  public final void bridgesTurnWaterIntoRoad() {
    GameScreen game = Host.fieldGame();
    Man player = game.player;
    game.cells[12][6].kind = 0;
    game.keyPressed(Canvas.KEY_NUM6);
    // Without a bridge the water stops him.
    Host.ticks(game, 3);
    assertEquals(5, player.col);
    game.keyPressed(Canvas.KEY_NUM5);
    Host.ticks(game, 1);
    assertEquals(2, player.saved);
    assertEquals(3, player.kind);
    game.keyPressed(Canvas.KEY_NUM6);
    // Loaded, he needs five field ticks. The bridge turns the water into road and is used up.
    Host.ticks(game, 5);
    assertEquals(6, player.col);
    assertEquals(2, game.cells[12][6].kind);
    assertEquals(0, player.saved);
    assertEquals(0, player.kind);
  }

  /**
   * An enemy who reaches the player ends the mission as lost; the alert leads to the menu and the
   * game does not run again.
   */
  @Test
  public final void anEnemyKeepsThePlayer() {
    GameScreen game = Host.fieldGame();
    Host.add(game, 2, 12, 7);
    // Two cells away at 5 ticks a step, 10 ticks bring him onto the player.
    Host.ticks(game, 10);
    Alert alert = (Alert) Host.waitFor(InfoAlert.class, null);
    assertEquals("Mission", alert.getTitle());
    assertEquals("You have been kept!!\n", alert.getString());
    int idle = game.player.idle;
    // The mission has ended, so resume starts nothing and idle stands still.
    game.resume();
    Host.sleep(300);
    assertEquals(idle, game.player.idle);
    Host.press(Alert.DISMISS_COMMAND, alert);
    Host.waitFor(MenuScreen.class, null);
  }

  /**
   * Saving all friends wins the mission, in the seconds that the ticks count.
   */
  @Test
  public final void savingEveryFriendWins() {
    GameScreen game = Host.fieldGame();
    // The far wounded counts as saved, so putting down the added one wins with 2.
    game.men[1].saved = 1;
    game.cells[12][5].kind = 7;
    Host.add(game, 4, 12, 5);
    game.carried = 2;
    game.player.kind = 3;
    // 29 ticks plus the fire tick make 30, or 3 seconds. The few ticks run before the pause still
    // keep it under 40.
    Host.ticks(game, 29);
    game.keyPressed(Canvas.KEY_NUM5);
    Host.ticks(game, 1);
    Alert alert = (Alert) Host.waitFor(InfoAlert.class, null);
    assertEquals("You succeded\nin your mission\nsaving 2 friends\nin 3 seconds!!\n", alert.getString());
  }
}
