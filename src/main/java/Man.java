/**
 * A man or creature moving in the maze.
 */
final class Man {

  /**
   * kind, facing direction, position, saved state and idle count.
   */
  int kind, dir, row, col, saved, idle;

  /**
   * the containing maze.
   */
  private final GameScreen maze;

  /**
   * Creates man straightaway at specified cell.
   * This way cell is up to date right away.
   *
   * @param maz the maze
   * @param k the kind
   * @param d the direction
   * @param r row
   * @param c column
   */
  public Man(final GameScreen maz, final int k, final int d,
            final int r, final int c) {
    maze = maz;
    kind = k;
    dir = d;
    row = r;
    col = c;
    idle = 0;
    saved = 0;
    // The occupancy count is raised at creation, so each live man is counted exactly once in its
    // cell.
    maze.cells[row][col].occupants++;
    if (k == 0) { //info 0 is man
      maze.player = this;
    }
  }

  /**
   * Describes this man for debugging.
   * @see Object#toString()
   * @return the description
   */
  public final String toString() {
    return new StringBuffer().append("Man[").append(maze.kindSymbols[kind])
      .append(maze.dirSymbols[dir]).append(";dir=").append(dir)
      .append(";r=").append(row).append(";c=").append(col)
      .append(saved == 1 ? ";saved" : "").append("]").toString();
  }


  /**
   * Takes a random step.
   */
  public final void step() {
    stepToward(false);
  }


  /**
   * Takes a random step or approaches man depending on proximity.
   * @param planned for kind 1, suppresses the move unless the target
   *     cell is of kind 5 or 7.
   */
  public final void stepToward(final boolean planned) {
    int distance, newr = row, newc = col,  maxd = 0;

    switch (kind) {
      case 1:
      case 2:
        distance = 10;
        // Half the shorter maze side; e.g. a 30 by 24 maze gives 12, which replaces the default 10
        // as the chase distance. The floor of 3 cannot apply because maxd already exceeds 10.
        maxd = (maze.cols < maze.rows ? maze.cols : maze.rows) / 2;
        if (maxd > 10) {
          distance = maxd; 
          if (distance < 3) {
            distance = 3;
          }
        }
        // Far from the player (Manhattan distance), or kind 1 off cells of kind 5 and 7, the step
        // is random; otherwise it closes in by one cell on each axis.
        if ((Math.abs(maze.player.row - newr)
            + Math.abs(maze.player.col - newc)) >= distance &&
            (kind != 1 || (maze.cells[newr][newc].kind != 5 && 
            maze.cells[newr][newc].kind != 7))) {
          newr += GameScreen.randomOffset(maze, 1);
          newc += GameScreen.randomOffset(maze, 1);
        } else {
          if (maze.player.col - col != 0) {
            newc += (maze.player.col - col)
              / Math.abs(maze.player.col - col);
          }
          if (maze.player.row - row != 0) {
            newr += (maze.player.row - row)
              / Math.abs(maze.player.row - row);
          }
        }
        // For kind 1 with planned set, the move goes ahead only when the target cell is kind 5 or
        // 7; every other case moves unconditionally.
        if (kind != 1 || !planned || maze.cells[newr][newc].kind == 5
            || maze.cells[newr][newc].kind == 7) {
          this.moveTo(newr, newc);
        }
        break;
      default:
        break;
    }
  }


  /**
   * Moves man to requested position.
   * Enforces maze perimeter and which cell kinds may be entered.
   * @param newr new row specified
   * @param newc new column specified
   */
  public final void moveTo(final int newr, final int newc) {
    int nr = newr, nc = newc, fromKind, okay = 0, toKind = 0;

    // Clamping keeps the target inside the grid so random or chase offsets never index out of
    // bounds.
    if (nr < 0) {
      nr = 0;
    }
    if (nr >= maze.rows) {
      nr = maze.rows - 1;
    }
    if (nc < 0) {
      nc = 0;
    }
    if (nc >= maze.cols) {
      nc = maze.cols - 1;
    }
    fromKind = maze.cells[row][col].kind;
    toKind = maze.cells[nr][nc].kind;
    // This runs before the entry check, so the kind 0 target becomes kind 2 and is then enterable
    // in this same move; kind also drops to 0.
    if (toKind == 0 && saved == 2) {
      maze.cells[nr][nc].kind = 2;
      toKind = 2;
      maze.refresh();
      saved = 0;
      kind = 0;
      idle = 0;
      maze.carried = 0;
    }
    // Ordinary moves need neither end on kind 5 or 7; kinds 5 and 7 are reached only from kind 6
    // or from the same kind. Kind 0 cells are never entered, and kind 3 never enters kind 1.
    okay |= (fromKind != 5 && toKind != 5 && fromKind != 7 && toKind != 7) ? 1 : 0;
    //info kinds 5 and 7 connect only through kind 6 or the same kind
    okay |= ((fromKind == 7 || fromKind == 5) && toKind == 6)
      || (fromKind == 6 && (toKind == 5 || toKind == 7)) || (toKind == fromKind) ? 1 : 0;
    okay &= toKind != 0 ? 1 : 0;
    okay &= toKind != 1 || kind != 3 ? 1 : 0;
    if (okay == 1) {
      int oldr, oldc;
      oldr = row;
      oldc = col;
      maze.cells[row][col].occupants--;
      row = nr;
      col = nc;
      maze.cells[row][col].occupants++;
      // A diagonal move sets the vertical direction; a clamped move onto the same cell keeps dir.
      if (row != oldr || col != oldc) {
        if (row == oldr) {
          if (col < oldc) {
            dir = 0; //info left
          } else {
            dir = 1; //info right
          }
        } else {
          if (row < oldr) {
            dir = 3; //info up
          } else {
            dir = 2; //info dn
          }
        }
      }
    }
  }

}
