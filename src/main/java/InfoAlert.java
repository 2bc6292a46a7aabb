import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/**
 * Info alert showing a header followed by text lines and a footer.
 */
final class InfoAlert extends Alert {
  /**
   * Constructor for the InfoAlert object
   *
   * @param title String
   * @param header String
   * @param bodyLines String[]
   */
  public InfoAlert(String title, String header, String[] bodyLines) {
    // An empty footer means the text ends with the newline after the last body line.
    this(title, header, bodyLines, "");
  }

  /**
   * Constructor for the InfoAlert object
   *
   * @param title String
   * @param header String
   * @param bodyLines String[]
   * @param footer String
   *
   */
  public InfoAlert(String title, String header, String[] bodyLines, String footer) {
    super(title);
    // Each body line ends with a newline and the footer follows directly. For example, header "H",
    // lines {"a","b"} and footer "" give "H\na\nb\n".
    String allText = header + "\n";
    for (int i = 0; i < bodyLines.length; i++) {
      allText = allText + bodyLines[i] + "\n";
    }
    allText = allText + footer;
    this.setString(allText);
    this.setType(AlertType.INFO);
  }

}
