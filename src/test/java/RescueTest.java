import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The start, the main menu, a new game and the game's commands, worked as a user would.
 */
public final class RescueTest {

  /**
   * The splash comes first and paints again when asked; its OK shows the main menu.
   */
  @Test
  public final void splashLeadsToMenu() {
    Host.rescue();
    assertTrue(Host.splash instanceof SplashCanvas);
    Image screen = Image.createImage(Host.splash.getWidth(), Host.splash.getHeight());
    // Painted twice, so a second paint must work like the first.
    for (int paint = 0; paint < 2; paint++) {
      ((SplashCanvas) Host.splash).paint(screen.getGraphics());
    }
    MenuScreen menu = Host.menu();
    // New game, Commands, Mission and Quit.
    assertEquals(4, menu.size());
    assertEquals("New game", menu.getString(0));
    assertEquals("Quit", menu.getString(3));
  }

  /**
   * Commands and Mission pause the running game, show their help, and lead back to it running.
   */
  @Test
  public final void helpPausesAndResumesTheGame() {
    String[] texts = {"Game commands:\nGo to right: RIGHT,6\n", "Your mission:\nYou have to reach your friends (blue)\n"};
    for (int item = 1; item <= 2; item++) {
      GameScreen game = Host.newGame();
      // Running, so the check below shows that help paused it.
      game.resume();
      MenuScreen menu = Host.menu();
      Host.choose(menu, item);
      Alert alert = (Alert) Host.waitFor(InfoAlert.class, null);
      assertTrue(alert.getString(), alert.getString().startsWith(texts[item - 1]));
      assertFalse(Host.running(game));
      Host.press(Alert.DISMISS_COMMAND, alert);
      // Dismissing leads back to the same game, running again.
      assertSame(game, Host.waitFor(GameScreen.class, null));
      assertTrue(Host.running(game));
    }
  }

  /**
   * New game goes through the six loading steps and shows the maze and its men.
   */
  @Test
  public final void newGameBuildsMapAndPopulation() {
    GameScreen game = Host.newGame();
    // Back to the menu to read the gauge that building the game left.
    MenuScreen menu = Host.menu();
    assertEquals(6, menu.loadingForm.gauge.getValue());
    assertEquals("2 Drawing map", menu.loadingForm.gauge.getLabel());
    assertEquals(24, game.rows);
    assertEquals(30, game.cols);
    int[] grounds = new int[8];
    for (int r = 0; r < game.rows; r++) {
      int water = 0;
      for (int c = 0; c < game.cols; c++) {
        grounds[game.cells[r][c].kind]++;
        if (game.cells[r][c].kind == 0) {
          water++;
          // The river is two cells wide, so each water cell has water beside it.
          assertTrue(c > 0 && game.cells[r][c - 1].kind == 0 || game.cells[r][c + 1].kind == 0);
        }
      }
      assertEquals(2, water);
    }
    // Three houses of 8 cells each, the entrance taking the ninth.
    assertEquals(24, grounds[5]);
    // The hospital is also 3 by 3 less its entrance; there are 4 entrances in all.
    assertEquals(8, grounds[7]);
    assertEquals(4, grounds[6]);
    assertTrue(grounds[2] > 0 && grounds[3] > 0 && grounds[1] > 0);
    assertSame(game.men[0], game.player);
    int[] kinds = new int[5];
    for (int i = 0; i < game.men.length; i++) {
      Man man = game.men[i];
      kinds[man.kind]++;
      int ground = game.cells[man.row][man.col].kind;
      assertTrue(ground >= 2 && ground <= 4);
      // Enemies start at least the chase distance, 12, from the player.
      assertTrue(man.kind != 2 || Math.abs(man.row - game.player.row) + Math.abs(man.col - game.player.col) >= 12);
    }
    assertEquals(1, kinds[0]);
    // 2 to 4 friends, 1 or 2 wounded and 3 to 5 enemies.
    assertTrue(kinds[1] >= 2 && kinds[1] <= 4);
    assertTrue(kinds[4] >= 1 && kinds[4] <= 2);
    assertTrue(kinds[2] >= 3 && kinds[2] <= 5);
  }

  /**
   * Map draws the whole maze with each man on it; Menu pauses the game and shows the menu.
   */
  @Test
  public final void mapAndMenuCommands() {
    GameScreen game = Host.newGame();
    game.resume();
    Host.press(game.mapCommand, game);
    Image screen = Image.createImage(game.getWidth(), game.getHeight());
    game.paint(screen.getGraphics());
    // The same side refresh chooses, as long as the screen gives each cell at least one pixel.
    int side = Math.min(game.getWidth() / game.cols, game.getHeight() / game.rows);
    int[] pixel = new int[1];
    // The centre of the player's square; the mask drops the alpha byte.
    screen.getRGB(pixel, 0, 1, game.player.col * side + side / 2, game.player.row * side + side / 2, 1, 1);
    assertEquals(0xff8000, pixel[0] & 0xffffff);
    Host.press(game.menuCommand, game);
    Host.waitFor(MenuScreen.class, null);
    // Menu paused the game.
    assertFalse(Host.running(game));
  }
}
