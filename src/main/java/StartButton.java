/*
 * Button with three captions, switched by state; state indexes the caption array, so setState(int)
 * accepts only 0, 1 or 2.
 */
import javax.swing.JButton;

// Schaltknopf mit drei Zustaenden: 0 (Start), 1 (Pause), 2 (Weiter)
public class StartButton extends JButton {

    String[] texts;
    int state;

    public StartButton (String text0, String text1, String text2) {
        texts = new String[] {text0, text1, text2};
        setState (0);
    }

    public void setState (int st) {
        state = st;
        setText (texts[state]);
    }

    // naechster Zustand: 0 -> 1, 1 -> 2, 2 -> 1
    public void setState () {
        // The no-argument form never leads back to 0; only setState(0) does, so clicks go 0, 1, 2,
        // 1, 2 and so on.
        setState (state == 1 ? 2 : 1);
    }

    public int getState () { return state; }
}
