import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The start: does an applet viewer's part for Umrechnung (size, init, start; stop and destroy
 * when the window is closed).
 */
public class Start {

   public static void main(String[] args) {
      // All Swing work runs on the event dispatch thread.
      SwingUtilities.invokeLater(() -> {
         Umrechnung applet = new Umrechnung();
         JFrame f = new JFrame("Umrechnung");
         f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
         f.addWindowListener(new WindowAdapter() {
            // Listeners run before EXIT_ON_CLOSE ends the program, so stop and destroy still
            // happen.
            public void windowClosing(WindowEvent e) {
               applet.stop();
               applet.destroy();
            }
         });
         applet.setPreferredSize(new Dimension(600, 420));
         f.add(applet);
         f.pack();
         // init comes after pack, so start reads the real 600 x 420 size.
         applet.init();
         applet.start();
         f.setVisible(true);
      });
   }
}
