/*
 * Paints the splash screen: a white background, the logo centred and the title text, with no state
 * beyond the logo passed in.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The splash screen canvas, shown while program is loading
 */
final class SplashCanvas extends Canvas {
  Image logo;

  /**
   * Constructor
   */
  public SplashCanvas(Image splashLogo) {
    logo = splashLogo;
  }

  public final void paint(Graphics graphics) {
    graphics.setColor(0x00ffffff);
    graphics.fillRect(0, 0, getWidth(), getHeight());
    // Centres the logo, clamped to 0 when it is larger than the screen: a 176-pixel-wide screen
    // and a 100-pixel-wide logo give x = 38.
    int x = (getWidth() - logo.getWidth()) / 2;
    int y = (getHeight() - logo.getHeight()) / 2;
    if (x < 0) {
      x = 0;
    }
    if (y < 0) {
      y = 0;
    }
    graphics.drawImage(logo, x, y + 20, Graphics.LEFT | Graphics.TOP);
    int offset;
    // Each text is drawn twice, first in white at the base position and then in red one pixel
    // right and down; the following lines sit 10, 40 and 55 pixels below the first.
    for (offset = 0; offset < 2; offset++) {
      if (offset == 0) {
        graphics.setColor(0x00ffffff);
      }
      else {
        graphics.setColor(0x00ff0000);
      }
      Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
      graphics.setFont(font);
      graphics.drawString("Alex Sample", x + offset, y + offset, Graphics.LEFT | Graphics.TOP);
      font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      graphics.setFont(font);
      graphics.drawString("alex@author.example", x + offset, y + offset + 10, Graphics.LEFT | Graphics.TOP);
      font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
      graphics.setFont(font);
      graphics.drawString("Save the", x + offset, y + offset + 40, Graphics.LEFT | Graphics.TOP);
      graphics.drawString("people", x + offset, y + offset + 55, Graphics.LEFT | Graphics.TOP);
    }
  }
}
