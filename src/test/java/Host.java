import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MicroEmulator once per JVM with the Rescue MIDlet and works its screens as a user would.
 */
final class Host {
  /**
   * One MIDlet per JVM; every test shares it and its screens.
   */
  static Rescue rescue;
  static Displayable splash;

  /**
   * Starts the MIDlet the first time and keeps the screen it shows first.
   *
   * @return the running MIDlet
   */
  static synchronized Rescue rescue() {
    if (rescue == null) {
      // Loaded by the system class loader, the MIDlet's classes are the same ones the tests name
      // and cast to.
      Headless.main(new String[] {"--appclassloader", "system", "Rescue"});
      rescue = (Rescue) MIDletBridge.getCurrentMIDlet();
      splash = waitFor(Displayable.class, null);
    }
    return rescue;
  }

  /**
   * Waits up to five seconds for a screen of a type, other than one, to be current.
   *
   * @param type its type
   * @param not the screen it must not be, or null
   * @return the screen
   */
  static Displayable waitFor(Class type, Displayable not) {
    // 100 tries of 50 ms make five seconds.
    for (int i = 0; i < 100; i++) {
      Displayable current = Display.getDisplay(rescue).getCurrent();
      // not lets a caller wait for a new screen while an older one of the same type is still
      // current.
      if (type.isInstance(current) && current != not) {
        return current;
      }
      sleep(50);
    }
    throw new AssertionError("no " + type.getName() + " shown but " + Display.getDisplay(rescue).getCurrent());
  }

  /**
   * Presses a command of a screen, as a soft key does.
   *
   * @param command the command
   * @param screen the screen
   */
  static void press(Command command, Displayable screen) {
    MIDletBridge.getMIDletAccess(rescue).getDisplayAccess().commandAction(command, screen);
  }

  /**
   * Shows the main menu with the splash's OK.
   *
   * @return the menu
   */
  static MenuScreen menu() {
    rescue();
    press(new Command("OK", Command.OK, 1), splash);
    return (MenuScreen) waitFor(MenuScreen.class, null);
  }

  /**
   * Chooses an item of the main menu.
   *
   * @param menu the menu
   * @param item 0 new game, 1 commands, 2 mission
   */
  static void choose(MenuScreen menu, int item) {
    menu.setSelectedIndex(item, true);
    press(List.SELECT_COMMAND, menu);
  }

  /**
   * Starts a new game from the menu and pauses it, so that the test drives its ticks.
   *
   * @return the game
   */
  static GameScreen newGame() {
    MenuScreen menu = menu();
    // The current game, passed to waitFor so that only the new one counts.
    GameScreen old = menu.getGameScreen();
    choose(menu, 0);
    GameScreen game = (GameScreen) waitFor(GameScreen.class, old);
    // Paused so that only the test's own ticks move the game.
    game.pause();
    return game;
  }

  /**
   * Starts a new game, paused, whose maze is all field, with the player at row 12, column 5 and a
   * wounded friend far away at its last cell, who keeps the mission from being won.
   *
   * @return the game
   */
  static GameScreen fieldGame() {
    GameScreen game = newGame();
    // A tick that had begun before the pause is over by then.
    sleep(150);
    for (int r = 0; r < game.rows; r++) {
      for (int c = 0; c < game.cols; c++) {
        game.cells[r][c].kind = 4;
        // The generated men are dropped below, so their occupant counts are cleared before the new
        // men are made.
        game.cells[r][c].occupants = 0;
      }
    }
    // The player at (12, 5), and a wounded friend at (23, 29) who is never saved, so the mission
    // is not won.
    game.men = new Man[] {new Man(game, 0, 2, 12, 5), new Man(game, 4, 2, game.rows - 1, game.cols - 1)};
    return game;
  }

  /**
   * Adds a man to the game.
   *
   * @param game the game
   * @param kind his kind
   * @param row his row
   * @param col his column
   * @return the man
   */
  static Man add(GameScreen game, int kind, int row, int col) {
    Man[] men = new Man[game.men.length + 1];
    System.arraycopy(game.men, 0, men, 0, game.men.length);
    // Appended, so in a fieldGame the first added man is index 2.
    men[game.men.length] = new Man(game, kind, 2, row, col);
    game.men = men;
    return men[game.men.length - 1];
  }

  /**
   * Drives ticks of the game.
   *
   * @param game the game
   * @param count how many
   */
  static void ticks(GameScreen game, int count) {
    for (int i = 0; i < count; i++) {
      game.tick();
    }
  }

  /**
   * Tells whether the game's clock goes on, watching the player's idle count for a while.
   *
   * @param game the game
   * @return true when it grew
   */
  static boolean running(GameScreen game) {
    // The first sleep lets a pause or resume take effect. idle grows every tick, about four ticks
    // in 400 ms.
    sleep(150);
    int idle = game.player.idle;
    sleep(400);
    return game.player.idle != idle;
  }

  /**
   * Sleeps, ignoring interrupts.
   *
   * @param millis how long
   */
  static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    }
    catch (InterruptedException e) {
      // Keeps the interrupt flag for the caller.
      Thread.currentThread().interrupt();
    }
  }
}
