import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ResourceBundle;

import javax.swing.JApplet;

/**
 * Base class of the applet: content pane without layout, size at start, colours, fonts and the
 * texts, which stand in the resource named after the applet class (Umrechnung.properties).
 */
public class MApplet extends JApplet {

   Container  cp;
   int        width,
              height;

   final Color BG   = new Color(255, 255, 224);
   final Font  HELV = new Font("Helvetica", Font.PLAIN, 12);
//---------------------------------------------------------------------------------
//  Start des Applet: Komponenten werden mit setBounds in cp gesetzt
//
   public void start() {
      cp = getContentPane();
      // With no layout manager, every component must be placed with setBounds.
      cp.setLayout(null);
      width = getWidth();
      height = getHeight();
   }
//---------------------------------------------------------------------------------
//  Text Nr. i (text(1) ist das Dezimalzeichen)
//
   String text(int i) {
      // The bundle is found by the runtime class name, so a subclass reads its own properties;
      // keys are the numbers as strings.
      return ResourceBundle.getBundle(getClass().getName()).getString("" + i);
   }
//---------------------------------------------------------------------------------
//  Eingabe lesen; keine Zahl gibt NaN, das zu keiner Aufgabe passt
//
   double toDouble(String s) {
      // The local decimal sign becomes '.' before parsing, so "0,7" gives 0.7; empty or malformed
      // input gives NaN.
      try  { return Double.parseDouble(s.replace(text(1), ".")); }
      catch (NumberFormatException e)
      {  return Double.NaN; }
   }
//---------------------------------------------------------------------------------
//  d mit n Nachkommastellen (n <= 0: ganze Zahl), ohne Exponent
//
   String toString(double d, int n) {
      // d must be finite, since BigDecimal.valueOf rejects NaN and infinity; a negative n counts
      // as 0, so 7.0000001 with n = -2 gives "7".
      BigDecimal b = BigDecimal.valueOf(d).setScale(Math.max(n, 0), RoundingMode.HALF_UP);
      // toPlainString avoids exponent form, so 12345678.9 with n = 1 stays "12345678,9".
      return b.toPlainString().replace(".", text(1));
   }
}
