import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Panel laid out by GridBagLayout.
 */
public class GBLJPanel extends JPanel {

   /**
    * Lays out its children by grid cell; use the add method below to place them.
    */
   public GBLJPanel(Color bg) {
      super(new GridBagLayout());
      setBackground(bg);
   }
//---------------------------------------------------------------------------------
//  c in Zelle (x, y), w Spalten breit, mit Abstaenden und Hintergrund bg
//
   public void add(Component c, Color bg, int x, int y, int w, int top, int left, int bottom, int right) {
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = x;
      gbc.gridy = y;
      gbc.gridwidth = w;
      // Each component stretches to the full width of its cell.
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets(top, left, bottom, right);
      // Setting the component's own background lets cells match or contrast with the panel colour.
      c.setBackground(bg);
      add(c, gbc);
   }
}
