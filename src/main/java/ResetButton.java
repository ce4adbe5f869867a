/*
 * A JButton subtype that adds nothing but its own type, built with a caption.
 */
import javax.swing.JButton;

// Schaltknopf zum Zuruecksetzen
public class ResetButton extends JButton {

    public ResetButton (String text) {
        super (text);
    }
}
