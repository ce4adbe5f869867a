/*
 * Wraps GridBagLayout so one call places a component: each add overload builds fresh constraints
 * from a cell, a column span and four margins, stretches the component across its cell and sets
 * its colours before adding it. The overload that takes two colours sets the foreground, then
 * hands off to the one that takes only a background.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

// Panel mit GridBagLayout: jede Komponente in einer Zelle (x, y), width Spalten breit, mit Raendern.
public class GBLJPanel extends JPanel {

    public GBLJPanel (Color bg) {
        super (new GridBagLayout ());
        setBackground (bg);
    }

    public void add (Component comp, Color bg, int x, int y, int width,
                     int top, int left, int bottom, int right) {
        GridBagConstraints gbc = new GridBagConstraints ();
        gbc.gridx = x;  gbc.gridy = y;  gbc.gridwidth = width;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets (top, left, bottom, right);
        comp.setBackground (bg);
        add (comp, gbc);
    }

    public void add (Component comp, Color bg, Color fg, int x, int y, int width,
                     int top, int left, int bottom, int right) {
        comp.setForeground (fg);
        add (comp, bg, x, y, width, top, left, bottom, right);
    }
}
