/*
 * Wraps a non-interactive gauge in a form so loading progress can be shown; values are clamped to
 * the gauge range before being set.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

final class ProgressForm extends Form implements CommandListener {
  Gauge gauge;
  int maxValue;

  public final void commandAction(Command c, Displayable d) {
  }

  public ProgressForm(String title, String labelProgressGauge, int maximumProgressValue, Display display) {
    super(title);
    maxValue = maximumProgressValue;
    gauge = new Gauge(labelProgressGauge, false, maximumProgressValue, 0);
    this.append(gauge);
  }

  public final void setProgress(int value) {
    if (value > maxValue) {
      value = maxValue;
    }
    if (value < 0) {
      value = 0;
    }
    gauge.setValue(value);
  }

  public final void setProgressWithLabel(String label, int value) {
    // The label shows the remaining steps computed from the unclamped value: with maxValue 8 and
    // value 3 it reads "5 " followed by the label.
    gauge.setLabel((maxValue - value) + " " + label);
    setProgress(value);
  }

}
