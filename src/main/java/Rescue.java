/*
 * Runs the game as a MIDlet: the constructor picks English or Italian strings from the language
 * application property and builds the menu with that row of each table. The first startApp shows a
 * splash canvas whose OK command leads to the menu. Later startApp calls, and pauseApp, resume or
 * pause the game screen the menu holds, if any. The three string tables are parallel per language,
 * with the row index chosen once in languageIndex.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * <code>Rescue</code> is Midlet.
 */
public class Rescue extends MIDlet implements CommandListener {
  private Display display;
  private MenuScreen menu;
  private static final Object lock = new Object();
  /**
   * Tells the first startApp apart from resumes after pauseApp, so the splash is shown only once.
   */
  private boolean first = true;
  /**
   * One row per language, indexed by languageIndex; MenuScreen reads entries by position, for
   * instance 0 as Exit, 1 as Select and 13 as the loading title, so both rows must keep the same
   * order and length.
   */
  private static final String[][] uiStrings = {
      {"Exit", "Select", "Command", "Game commands:",
      "Mission", "Your mission:", "You have been kept!!", "You succeded", "in your mission", "saving ", " friends", "in ", " seconds!!",
      "Loading the game", "Loading map images", "Loading people images", "Creating mission", "Creating map", "Creating population", "Drawing map"},
      {"Esci", "Seleziona", "Comandi", "Comandi di gioco:", "Missione", "La tua missione:", "Sei stato preso",
      "Sei riuscito", "nella tua missione", "salvando ", " alleati", "in ", " secondi!!",
      "Carico il gioco", "Carica mappe", "Carica persone", "Crea missione", "Crea mappa", "Crea popolazione", "Disegna mappa"}};
  private static final String[][] menuItems = {
      {"New game", "Commands", "Mission", "Quit"},
      {"Nuovo gioco", "Comandi", "Missione", "Esci"}};

  int languageIndex;
  /**
   * For each language, element 0 holds the command help lines and element 1 the mission lines;
   * MenuScreen uses them as help texts 0 and 1.
   */
  String[][][] messages = {
      {{"Go to right: RIGHT,6", "Go to left: LEFT,4", "Go to up: UP,2", "GO to down: DOWN,8", "Go to right-up: 3", "Go to left-up: 1", "Go to right-down: 9", "GO to left-down: 7",
      "Drop you friend: FIRE,5", "Build a bridge: FIRE,5", "game/map: Menu->Map"},
      {"You have to reach your friends (blue)", "and take them till an house or an hospital",
      "without being kept by your enemies (black).", "If a friend of yours has been wonded", "you have to carry him to the hospital",
      "to save him.", "To pass a river you can build a bridge", "and go to the water.", "When you are loaded you slow down",
      "but on paths you go faster", "and on roads more and more.", "When you are carrying a friend",
      "you cannot go on rocks.", "You can get inside and outside houses and hospitals",
      "only throught entrances."}},
      {{"Vai a destra: DESTRA,6", "Vai a sinistra: SINISTRA,4", "Vai in su: SU,2", "Vai in giù: GIU',8",
      "Vai a destra-su: 3", "Vai a sinistra-su: 1", "Vai a destra-giù: 9", "Vai a sinistra giù: 7",
      "Lascia l'alleato con te: COLPO,5", "Costruisci un ponte: COLPO,5", "gioco/mappa: Menu->Mappa"},
      {"Devi raggiungere tutti i tuoi amici (blu)", "e accompagnarli fino ad una casa o all'ospedale",
      "senza farti prendere degli avversari (neri).", "Se un tuo alleato è stato ferito devi",
      "trasportarlo all'ospedale per salvarlo.", "Per superare un corso d'acqua", "puoi costruire un ponte",
      "e andare verso l'acqua.", "Quando si è carichi si rallenta", "ma sui sentieri si va più veloci",
      "e sulle strade ancora di più.", "Quando trasporti un amico", "non puoi andare sulle roccie.",
      "Puoi entrare e uscire dalle case e dagli ospedali", "solo per gli ingressi."}}};

  /**
   * Initializes the game
   */
  public Rescue() {
    display = Display.getDisplay(this);
    String lang = null;
    // Any value other than exactly "italiano", including a missing property, selects English.
    if (((lang = getAppProperty("language")) != null) && lang.equals("italiano")) {
      languageIndex = 1;
    }
    else {
      languageIndex = 0;
    }
    menu = new MenuScreen("Save the people", messages[languageIndex], menuItems[languageIndex], uiStrings[languageIndex], this);
  }

  /**
   * Starts the game from GUI
   */
  public final void startApp() {
    SplashCanvas splash = null;
    Image image = null;
    if (first == true) {
      try {
        // A resource path is tried first; on failure a relative path with a backslash separator is
        // tried, and if that also fails the splash gets a null image.
        image = Image.createImage("/images/rescue.PNG");
      }
      catch (IOException e) {
        System.out.println("Cannot open image /images/rescue.PNG");
        try {
          image = Image.createImage("images\\rescue.PNG");
        }
        catch (IOException e2) {
          System.out.println("Cannot open image images\\rescue.PNG");
          image = null;
        }
        e.printStackTrace();
      }
      splash = new SplashCanvas(image);
      splash.addCommand(new Command("OK", Command.OK, 1));
      display.setCurrent(splash);
      // commandAction ignores which command fired and always shows the menu.
      splash.setCommandListener(this);
      first = false;
    }
    else if ((menu != null) && (menu.getGameScreen() != null)) {
      menu.getGameScreen().resume();
    }
  }

  /**
   * Pauses the game from GUI
   */
  public final void pauseApp() {
    if ((menu != null) && (menu.getGameScreen() != null)) {
      menu.getGameScreen().pause();
    }
  }

  /**
   * Exits the game from GUI
   */
  public final void destroyApp(boolean unconditional) {
    synchronized(lock) {
    }
  }

  /**
   * General command dispatcher method
   * @param command javax.microedition.lcdui.Command
   * @param screen Involved screen
   */
  public final void commandAction(Command command, Displayable screen) {
    display.setCurrent(menu);
  }
}
