import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game: the maze, its men, the game and map views and the loop that plays the mission.
 */
final class GameScreen extends Canvas implements CommandListener, Runnable {
  /**
   * Side in pixels of a tile in the game view and of a figure on it.
   */
  private static final int TILE = 12, FIGURE = 8;
  /**
   * Colour of each ground kind: water, rocks, road, path, field, house, entrance, hospital.
   */
  private static final int[] groundColours = {0x3399ff, 0x808080, 0xc8c8c8, 0xc09050, 0x40b040, 0xc03030, 0xffff00, 0xffffff};
  /**
   * Ticks a man waits before he acts, by the ground kind of his cell; water is never stood on.
   */
  private static final int[] groundDelays = {0, 4, 1, 2, 3, 2, 2, 2};
  /**
   * Colour of each man kind: player, friend, enemy, loaded player, wounded friend.
   */
  private static final int[] manColours = {0xff8000, 0x0000ff, 0x000000, 0xff00ff, 0x00ffff};
  /**
   * Symbols of the man kinds and of the directions (left, right, down, up) for Man.toString.
   */
  final String[] kindSymbols = {"P", "F", "E", "L", "W"}, dirSymbols = {"<", ">", "v", "^"};

  Cell[][] cells;
  int rows = 24, cols = 30;
  Man player;
  /**
   * Index in men of the wounded friend the player carries; 0 when his hands are empty.
   */
  int carried;
  /**
   * Index 0 is the player. carried uses 0 for no one, so only men from index 1 can be carried.
   */
  Man[] men;
  private final Random random = new Random();
  private final Display display;
  private final MenuScreen menu;
  final Command menuCommand = new Command("Menu", Command.SCREEN, 1);
  final Command mapCommand = new Command("Map", Command.SCREEN, 2);
  private Image[] tiles = new Image[groundColours.length], figures = new Image[manColours.length];
  private Image mapImage;
  private int mapSide;
  private boolean mapView;
  /**
   * The loop's thread while the game runs; null while it is paused.
   */
  private Thread loop;
  private boolean ended;
  /**
   * Key events set these and tick clears them; a newer key before the next move replaces the
   * wanted direction.
   */
  private boolean moveWanted, fireWanted;
  private int wantedRow, wantedCol, ticks;

  /**
   * Builds the game, showing each step on the menu's loading form.
   *
   * @param disp the display
   * @param menuScreen the main menu
   */
  public GameScreen(Display disp, MenuScreen menuScreen) {
    display = disp;
    menu = menuScreen;
    progress(1);
    for (int k = 0; k < tiles.length; k++) {
      tiles[k] = filledImage(TILE, groundColours[k]);
    }
    progress(2);
    for (int k = 0; k < figures.length; k++) {
      figures[k] = filledImage(FIGURE, manColours[k]);
    }
    progress(3);
    // 2 to 4 friends and 1 or 2 wounded; 3 to 5 enemies fill the rest of men.
    int friends = 2 + random.nextInt(3), wounded = 1 + random.nextInt(2);
    men = new Man[1 + friends + wounded + 3 + random.nextInt(3)];
    progress(4);
    cells = new Cell[rows][cols];
    for (int r = 0; r < rows; r++) {
      for (int c = 0; c < cols; c++) {
        cells[r][c] = new Cell();
        // About one cell in eight starts as rocks, the rest as field.
        cells[r][c].kind = random.nextInt(8) == 0 ? 1 : 4;
      }
    }
    // Road and path are laid first, so the river and the buildings may cut across them.
    int road = random.nextInt(rows), path = random.nextInt(cols), river = 1 + random.nextInt(cols - 3);
    for (int c = 0; c < cols; c++) {
      cells[road][c].kind = 2;
    }
    for (int r = 0; r < rows; r++) {
      cells[r][path].kind = 3;
    }
    // The river winds from top to bottom, two cells wide so that no diagonal step crosses it.
    for (int r = 0; r < rows; r++) {
      // Clamped to 0..cols - 2 so that river + 1 is still a column.
      river = Math.max(0, Math.min(cols - 2, river + randomOffset(this, 1)));
      cells[r][river].kind = 0;
      cells[r][river + 1].kind = 0;
    }
    // Three houses, then the hospital; each avoids the buildings already laid.
    for (int b = 0; b < 4; b++) {
      placeBuilding(b < 3 ? 5 : 7);
    }
    progress(5);
    // The chase distance of Man.stepToward.
    int chase = Math.max(10, Math.min(rows, cols) / 2);
    for (int i = 0; i < men.length; i++) {
      int r, c;
      // A man starts only on road, path or field, alone on his cell, and an enemy at least chase
      // cells from the player. The distance test is skipped up to the last wounded, so player is
      // read only after men[0] exists.
      do {
        r = random.nextInt(rows);
        c = random.nextInt(cols);
      } while (cells[r][c].kind < 2 || cells[r][c].kind > 4 || cells[r][c].occupants > 0
          || (i > friends + wounded && Math.abs(r - player.row) + Math.abs(c - player.col) < chase));
      // Kind by index: 0 the player, then friends (1), wounded (4) and enemies (2).
      men[i] = new Man(this, i == 0 ? 0 : i <= friends ? 1 : i <= friends + wounded ? 4 : 2, 2, r, c);
    }
    progress(6);
    refresh();
    addCommand(menuCommand);
    addCommand(mapCommand);
    setCommandListener(this);
  }

  /**
   * Shows a building step on the loading form.
   *
   * @param step the step, 1 to 6
   */
  private void progress(int step) {
    // Steps 1 to 6 use labels 14 to 19.
    menu.loadingForm.setProgressWithLabel(menu.labels[13 + step], step);
  }

  /**
   * Makes a square image of one colour.
   *
   * @param side its side
   * @param colour its colour
   * @return the image
   */
  private static Image filledImage(int side, int colour) {
    Image image = Image.createImage(side, side);
    Graphics g = image.getGraphics();
    g.setColor(colour);
    g.fillRect(0, 0, side, side);
    return image;
  }

  /**
   * Lays a 3x3 house or hospital with an entrance in the middle of its bottom side, on dry ground
   * that holds no other building, with a row below the entrance to come in from.
   *
   * @param kind 5 for a house, 7 for the hospital
   */
  private void placeBuilding(int kind) {
    int top, left;
    boolean free;
    do {
      // top reaches at most rows - 4 and left cols - 3, so the three building rows, the row below
      // and the three columns all fit.
      top = random.nextInt(rows - 3);
      left = random.nextInt(cols - 2);
      free = true;
      // Four rows, the building and the row under its entrance; none may be water or already a
      // building (kinds 5 to 7).
      for (int r = top; r < top + 4; r++) {
        for (int c = left; c < left + 3; c++) {
          free &= cells[r][c].kind != 0 && cells[r][c].kind < 5;
        }
      }
    } while (!free);
    for (int r = top; r < top + 3; r++) {
      for (int c = left; c < left + 3; c++) {
        cells[r][c].kind = kind;
      }
    }
    // The entrance takes the middle of the bottom row, leaving 8 cells of the building kind.
    cells[top + 2][left + 1].kind = 6;
  }

  /**
   * A random whole number from -n to n.
   *
   * @param maze the maze whose random generator is used
   * @param n the largest offset
   * @return the offset
   */
  static int randomOffset(GameScreen maze, int n) {
    // nextInt(2n + 1) gives 0..2n; for n = 1 the offset is -1, 0 or 1.
    return maze.random.nextInt(2 * n + 1) - n;
  }

  /**
   * Redraws the map image from the cells, one square a cell as large as fits the screen, and
   * repaints.
   */
  final void refresh() {
    // A 240 by 320 screen gives min(8, 13) = 8, a 240 by 192 map. It is at least 1 even when the
    // screen is narrower than the maze.
    mapSide = Math.max(1, Math.min(getWidth() / cols, getHeight() / rows));
    mapImage = Image.createImage(cols * mapSide, rows * mapSide);
    Graphics g = mapImage.getGraphics();
    for (int r = 0; r < rows; r++) {
      for (int c = 0; c < cols; c++) {
        g.setColor(groundColours[cells[r][c].kind]);
        g.fillRect(c * mapSide, r * mapSide, mapSide, mapSide);
      }
    }
    repaint();
  }

  /**
   * Draws the game view, the tiles around the player with him in the middle, or the map view.
   *
   * @param g the graphics
   */
  protected final void paint(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, getWidth(), getHeight());
    if (mapView) {
      g.drawImage(mapImage, 0, 0, Graphics.LEFT | Graphics.TOP);
      for (int i = 0; i < men.length; i++) {
        g.setColor(manColours[men[i].kind]);
        g.fillRect(men[i].col * mapSide, men[i].row * mapSide, mapSide, mapSide);
      }
      return;
    }
    // Offsets that put the player's tile in the middle: width 240 and col 5 give (240 - 12) / 2 -
    // 60 = 54.
    int left = (getWidth() - TILE) / 2 - player.col * TILE, top = (getHeight() - TILE) / 2 - player.row * TILE;
    for (int r = 0; r < rows; r++) {
      for (int c = 0; c < cols; c++) {
        g.drawImage(tiles[cells[r][c].kind], left + c * TILE, top + r * TILE, Graphics.LEFT | Graphics.TOP);
      }
    }
    // Backwards so that men[0], the player, is drawn last, over anyone on his cell.
    for (int i = men.length - 1; i >= 0; i--) {
      g.drawImage(figures[men[i].kind], left + men[i].col * TILE + (TILE - FIGURE) / 2,
          top + men[i].row * TILE + (TILE - FIGURE) / 2, Graphics.LEFT | Graphics.TOP);
    }
  }

  /**
   * Menu pauses the game and shows the main menu; Map switches between game and map view.
   *
   * @param c the command
   * @param d this screen
   */
  public final void commandAction(Command c, Displayable d) {
    // Only these two commands are added, so any other is Map.
    if (c == menuCommand) {
      pause();
      display.setCurrent(menu);
    }
    else {
      mapView = !mapView;
      repaint();
    }
  }

  /**
   * Records the move or fire a key asks for; the next ticks carry it out.
   *
   * @param keyCode the key
   */
  protected final void keyPressed(int keyCode) {
    // Digit keys 1 to 9 count directly; any other key, KEY_NUM0 included, goes through the game
    // actions.
    int key = keyCode - KEY_NUM0;
    if (key < 1 || key > 9) {
      switch (getGameAction(keyCode)) {
        case UP: key = 2; break;
        case DOWN: key = 8; break;
        case LEFT: key = 4; break;
        case RIGHT: key = 6; break;
        case FIRE: key = 5; break;
        default: return;
      }
    }
    if (key == 5) {
      fireWanted = true;
    }
    else {
      // Keys 1 to 9 lie as a 3x3 pad: 1 up-left, 2 up, ..., 9 down-right.
      wantedRow = (key - 1) / 3 - 1;
      // Key 3 gives (2 / 3 - 1, 2 % 3 - 1) = (-1, +1), up and to the right.
      wantedCol = (key - 1) % 3 - 1;
      moveWanted = true;
    }
  }

  /**
   * A held key acts as pressed again.
   *
   * @param keyCode the key
   */
  protected final void keyRepeated(int keyCode) {
    keyPressed(keyCode);
  }

  /**
   * Starts the loop, unless it runs already or the mission has ended.
   */
  public final synchronized void resume() {
    // ended keeps a finished mission from running again.
    if (loop == null && !ended) {
      loop = new Thread(this);
      loop.start();
    }
  }

  /**
   * Stops the loop; the clock stops with it.
   */
  public final synchronized void pause() {
    // run watches loop, so the old thread ends after its current sleep, even if a quick resume has
    // started a new one.
    loop = null;
  }

  /**
   * Stops the game for good and drops its images.
   */
  public final synchronized void release() {
    ended = true;
    pause();
    tiles = null;
    figures = null;
    mapImage = null;
  }

  /**
   * The loop: one tick every 100 ms, then a repaint, until paused.
   */
  public final void run() {
    // tick holds the lock, not run, so pause and resume wait for at most one tick.
    while (loop == Thread.currentThread()) {
      tick();
      repaint();
      try {
        // Ten ticks a second; the seconds in the win message rest on this.
        Thread.sleep(100);
      }
      catch (InterruptedException e) {
        return;
      }
    }
  }

  /**
   * One tick of the game: each man that is ready acts, then the mission may end.
   */
  final synchronized void tick() {
    int toSave = 0, saved = 0;
    boolean kept = false;
    ticks++;
    // Fire puts down a carried friend, or else takes a bridge if he holds none. With a bridge in
    // hand it does nothing.
    if (fireWanted) {
      fireWanted = false;
      if (carried != 0) {
        // The wounded friend is put down on the player's cell, saved if it is the hospital.
        if (cells[player.row][player.col].kind == 7) {
          men[carried].saved = 1;
        }
        carried = 0;
        // Empty-handed again, so his pace and pick-ups return.
        player.kind = 0;
      }
      else if (player.saved == 0) {
        // A saved of 2 on the player marks the bridge he holds; kind 3 makes him loaded.
        player.saved = 2;
        player.kind = 3;
      }
    }
    for (int i = 0; i < men.length; i++) {
      Man man = men[i];
      // idle grows every tick even with no move wanted, so a key after a wait acts on the next
      // tick.
      man.idle++;
      // Ready when idle reaches the delay of the ground he stands on, plus 2 for a loaded player,
      // a friend or an enemy. On field: 3 ticks for the player, 5 loaded.
      boolean ready = man.idle >= groundDelays[cells[man.row][man.col].kind] + (man.kind == 3 || man.kind == 1 || man.kind == 2 ? 2 : 0);
      // A wanted move waits until he is ready; moveWanted stays set until then.
      if (man == player && ready && moveWanted) {
        int oldRow = man.row, oldCol = man.col;
        moveWanted = false;
        man.idle = 0;
        man.moveTo(man.row + wantedRow, man.col + wantedCol);
        if (carried != 0) {
          men[carried].moveTo(man.row, man.col);
        }
        else if (man.kind == 0 && (man.row != oldRow || man.col != oldCol)) {
          // From 1, since 0 is the player and means no one in carried.
          for (int j = 1; j < men.length; j++) {
            if (men[j].kind == 4 && men[j].saved == 0 && men[j].row == man.row && men[j].col == man.col) {
              carried = j;
              man.kind = 3;
              break;
            }
          }
        }
      }
      else if (ready && (man.kind == 1 || man.kind == 2)) {
        man.idle = 0;
        // A saved friend makes only planned steps, which stay in a house or the hospital.
        if (man.saved == 1) {
          man.stepToward(true);
        }
        else {
          man.step();
        }
      }
      int ground = cells[man.row][man.col].kind;
      // Only house or hospital ground saves a friend; the entrance does not.
      if (man.kind == 1 && man.saved == 0 && (ground == 5 || ground == 7)) {
        man.saved = 1;
      }
      // Friends and wounded count toward the win with saved 0 or 1; the player's 2 is never
      // counted.
      if (man.kind == 1 || man.kind == 4) {
        toSave++;
        saved += man.saved;
      }
      // The player, men[0], has already moved this tick when each other man is checked.
      kept |= man.kind == 2 && man.row == player.row && man.col == player.col;
    }
    // Being kept outweighs a save in the same tick.
    if (kept) {
      end(new InfoAlert(menu.labels[4], menu.labels[6], new String[] {}));
    }
    else if (saved == toSave) {
      // At ten ticks a second, 30 ticks make 3 seconds.
      end(new InfoAlert(menu.labels[4], menu.labels[7], new String[] {menu.labels[8],
          menu.labels[9] + saved + menu.labels[10], menu.labels[11] + ticks / 10 + menu.labels[12]}));
    }
  }

  /**
   * Ends the mission: stops the loop and shows the alert, which leads to the main menu.
   *
   * @param alert the alert telling how it ended
   */
  private void end(Alert alert) {
    // Set first, so that no later resume starts the loop.
    ended = true;
    pause();
    alert.setTimeout(Alert.FOREVER);
    // FOREVER waits for the user; the menu follows dismissal.
    display.setCurrent(alert, menu);
  }
}
