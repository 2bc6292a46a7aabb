/*
 * Shows the main menu as an implicit list and routes its commands. Quit tells the owning MIDlet to
 * shut down, the two help entries show modal info alerts, and New Game shows a progress form while
 * run builds a GameScreen on a new thread. The game screen field is shared between the UI thread
 * and that loader thread, and the MIDlet reads it through getGameScreen to pause or resume the
 * game. Label indices follow the per-language string rows passed in, so those rows must keep the
 * same order.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Main menu of the game: new game, commands help, mission help and quit.
 */
final class MenuScreen extends List implements CommandListener, Runnable {
  private Command selectCommand;
  private Command exitCommand;
  /**
   * Null until the first New Game has finished building it in run, and set back to null on quit.
   */
  private GameScreen gameScreen;
  private Rescue owner;
  private Display display;
  Displayable returnScreen;
  /**
   * Read by position: 0 is the exit label, 1 the select label, 2 to 5 the alert titles and
   * headers, and 13 the loading form title.
   */
  String[] labels;
  String[][] helpTexts;
  ProgressForm loadingForm;

  /**
   * Constructor for the MenuScreen object
   *
   * @param title String
   * @param infos String[][]
   * @param menuItems String[]
   * @param strings String[]
   * @param rescue Rescue
   */
  public MenuScreen(String title, String[][] infos, String[] menuItems, String[] strings, Rescue rescue) {
    // IMPLICIT makes a selection fire List.SELECT_COMMAND, which commandAction handles alongside
    // the explicit select command.
    super(title, List.IMPLICIT);
    labels = strings;
    helpTexts = infos;
    display = Display.getDisplay(rescue);
    owner = rescue;
    for (int i = 0; i < menuItems.length; i++) {
      append(menuItems[i], null);
    }
    selectCommand = new Command(labels[1], Command.ITEM, 1);
    exitCommand = new Command(labels[0], Command.EXIT, 1);
    addCommand(selectCommand);
    addCommand(exitCommand);
    setCommandListener(this);
  }

  /**
   * Gets the gameScreen attribute of the MenuScreen object
   *
   * @return The gameScreen value
   */
  public final GameScreen getGameScreen() {
    return gameScreen;
  }

  /**
   * General command dispatcher method
   * @param c javax.microedition.lcdui.Command
   * @param d Involved screen
   */
  public final void commandAction(Command c, Displayable d) {
    int actionID = getSelectedIndex();
    // Index 3 is Quit, matching the order of the menu items; it is reached by the exit command or
    // by either kind of select on that row.
    if ((c == exitCommand) || ((d == this) && (c == List.SELECT_COMMAND) && (actionID == 3)) || ((c == selectCommand) && (actionID == 3))) {
      gameScreen = null;
      owner.destroyApp(false);
      owner.notifyDestroyed();
    }
    else if (((d == this) && (c == List.SELECT_COMMAND)) || ((c == selectCommand))) {
      Thread loader;
      switch (actionID) {
        case 0: //New Game
          if (gameScreen != null) {
            gameScreen.release();}
          // The game is built on a separate thread while the progress form is shown
          loadingForm = new ProgressForm(labels[13], "Loading...", 8, display);
          display.setCurrent(loadingForm);
          // run executes off the event thread, so commandAction returns and the progress form can
          // be painted while the game is built.
          loader = new Thread(this);
          loader.start();
          break;
        case 1: //Commands
          if (gameScreen != null) {
            gameScreen.pause();
          }
          returnScreen = this;
          Alert howItWorks = new InfoAlert(labels[2], labels[3], helpTexts[0]);
          // FOREVER keeps the alert up until the user dismisses it; because a listener is set, the
          // dismiss goes to that listener, which must pick the next screen itself.
          howItWorks.setTimeout(Alert.FOREVER);
          try {
            howItWorks.setCommandListener(
                new CommandListener() {
              public final void commandAction(Command c, Displayable d) {
                // Returns to the paused game and resumes it if one exists, otherwise goes back to
                // the menu.
                if (gameScreen != null) {
                  display.setCurrent(gameScreen);
                  gameScreen.resume();
                }
                else {
                  display.setCurrent(returnScreen);
                }
              }
            }
            );
          }catch (Exception ex1) {
            System.out.println("Error in Commands:" + ex1);
            if (gameScreen != null) {
              display.setCurrent(gameScreen);
              gameScreen.resume();
            }
        }
        display.setCurrent(howItWorks);
        break;
      case 2: //Mission
        if (gameScreen != null) {
          gameScreen.pause();
        }
        returnScreen = this;
        Alert mission = new InfoAlert(labels[4], labels[5], helpTexts[1]);
        mission.setTimeout(Alert.FOREVER);
        try {
          mission.setCommandListener(
              new CommandListener() {
            public final void commandAction(Command c, Displayable d) {
              if (gameScreen != null) {
                display.setCurrent(gameScreen);
                gameScreen.resume();
              }
              else {
                display.setCurrent(returnScreen);
              }
            }
          }
          );
        }catch (Exception ex2) {
          System.out.println("Error in Mission:" + ex2);
          if (gameScreen != null) {
            display.setCurrent(gameScreen);
            gameScreen.resume();
          }
        }
        display.setCurrent(mission);
        break;
    }
  }
}

/**
 * Runs on the loader thread: the game screen is built, shown and resumed, replacing the progress
 * form as the current display.
 */
public final void run() {
  gameScreen = new GameScreen(display, this);
  display.setCurrent(gameScreen);
  gameScreen.resume();
}

}
