/*
 * Drives GekoPendel through its package-visible fields and its real Swing controls, then checks
 * texts, flags, angles and the simulated time t. Timing checks poll t instead of sleeping a fixed
 * time. Painting the canvas into an offscreen image lets the tests read pixel colours at the bobs'
 * centres.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

// Tests play the host's part: a stub answering "language", the size of GekoPendel.jnlp, start().
public class GekoPendelTest {

    /**
     * Kept in a field so the After hook can stop the applet and its thread even when an assertion
     * fails partway.
     */
    GekoPendel ap;

    GekoPendel start (String language) throws Exception {
        // The path is relative to the working directory, so the tests must run where
        // GekoPendel.jnlp lies.
        String jnlp = new String (Files.readAllBytes (Paths.get ("GekoPendel.jnlp")), "UTF-8");
        // Only the first width/height pair is used; the assertion fails if the file has no such
        // pair.
        Matcher mt = Pattern.compile ("width=\"(\\d+)\" height=\"(\\d+)\"").matcher (jnlp);
        assertTrue (mt.find ());
        ap = new GekoPendel ();
        ap.setStub (new AppletStub () {
            public boolean isActive () { return true; }
            public URL getDocumentBase () { return null; }
            public URL getCodeBase () { return null; }
            public String getParameter (String name) { return "language".equals (name) ? language : null; }
            public AppletContext getAppletContext () { return null; }
            public void appletResize (int w, int h) { }
        });
        // The size is set before start(), so whatever start lays out gets the JNLP size.
        ap.setSize (Integer.parseInt (mt.group (1)), Integer.parseInt (mt.group (2)));
        ap.start ();
        return ap;
    }

    /**
     * ap is still null if reading the JNLP file failed before the applet was created.
     */
    @After public void stop () { if (ap != null) ap.stop (); }

    void waitForTime (double after) throws InterruptedException {
        // Polls every 20 ms for at most 200 rounds, about 4 seconds, until t has passed the given
        // value.
        for (int i = 0; i < 200 && ap.t <= after; i++) Thread.sleep (20);
        assertTrue ("time moves", ap.t > after);
    }

    BufferedImage paint () {
        // Uses the applet's width0 by height, so the canvas paints at full size without a screen.
        BufferedImage img = new BufferedImage (ap.width0, ap.height, BufferedImage.TYPE_INT_RGB);
        ap.cv.paint (img.getGraphics ());
        return img;
    }

    /**
     * postActionEvent fires the field's action listeners as if Enter had been pressed there.
     */
    void enter (javax.swing.JTextField tf, String s) { tf.setText (s); tf.postActionEvent (); }

    @Test public void startShowsPendulumsDiagramsAndPanel () throws Exception {
        start ("English");
        assertSame (ap.cv, ap.getContentPane ().getComponent (0));
        assertSame (ap.p, ap.getContentPane ().getComponent (1));
        assertEquals ("Reset", ap.bReset.getText ());
        assertEquals ("Start", ap.bStart.getText ());
        assertEquals ("Slow motion", ap.cbSlow.getText ());
        assertEquals ("-10.0", ap.tfAlpha01.getText ());
        assertEquals ("0", ap.tfAlpha02.getText ());
        assertTrue (ap.tfAlpha01.isEnabled ());
        // drawn at t = 0 at the initial angles, each bob in its colour
        BufferedImage img = paint ();
        // The field's -10.0 shows up in alpha1 multiplied by umr.
        assertEquals (-10 * ap.umr, ap.alpha1, 1e-12);
        assertEquals (0, ap.alpha2, 1e-12);
        assertEquals (Color.red.getRGB (), img.getRGB (centreX (ap.p1), centreY (ap.p1)));
        assertEquals (Color.blue.getRGB (), img.getRGB (centreX (ap.p2), centreY (ap.p2)));
    }

    /**
     * Midpoint of the first and third vertex, used as the bob's centre for the colour check.
     */
    int centreX (java.awt.Polygon p) { return (p.xpoints[0] + p.xpoints[2]) / 2; }
    int centreY (java.awt.Polygon p) { return (p.ypoints[0] + p.ypoints[2]) / 2; }

    @Test public void languageParameterPicksTextsAndSeparator () throws Exception {
        start ("French");
        assertEquals ("Démarrer", ap.bStart.getText ());
        // French shows a decimal comma, so -10 reads -10,0.
        assertEquals ("-10,0", ap.tfAlpha01.getText ());
        ap.stop ();
        // An unknown language and a missing parameter both fall back to the German texts.
        start ("Klingon");
        assertEquals ("Zeitlupe", ap.cbSlow.getText ());
        ap.stop ();
        start (null);
        assertEquals ("Anfangspositionen:", ap.text (7));
        ap.stop ();
        // every control shows whole in every language at the JNLP's size
        for (String[] texts : ap.allTexts) {
            start (texts[0]);
            assertEquals (texts[0], ap.text (0));
            // Forcing layout brings the bounds up to date, so each control can be checked for full
            // preferred width within the panel's bounds.
            ap.p.doLayout ();
            for (Component c : ap.p.getComponents ())
                assertTrue (texts[0] + ": " + c, c.getWidth () >= c.getPreferredSize ().width
                            && c.getX () >= 0 && c.getX () + c.getWidth () <= ap.p.getWidth ()
                            && c.getY () + c.getHeight () <= ap.p.getHeight ());
            ap.stop ();
        }
    }

    @Test public void startPauseResume () throws Exception {
        start ("English");
        ap.bStart.doClick ();
        assertEquals ("Pause", ap.bStart.getText ());
        assertTrue (ap.on);
        assertFalse (ap.tfAlpha01.isEnabled ());
        assertFalse (ap.tfAlpha02.isEnabled ());
        waitForTime (0);
        // State 2 means paused, and t must then stand still exactly, hence the delta of 0.
        ap.bStart.doClick ();
        assertEquals ("Resume", ap.bStart.getText ());
        assertEquals (2, ap.bStart.getState ());
        assertFalse (ap.on);
        double t0 = ap.t;
        Thread.sleep (200);
        assertEquals (t0, ap.t, 0);
        ap.bStart.doClick ();
        assertEquals ("Pause", ap.bStart.getText ());
        assertTrue (ap.on);
        waitForTime (t0);
    }

    @Test public void resetGoesBackToStart () throws Exception {
        start ("English");
        ap.bStart.doClick ();
        waitForTime (0);
        // Reset sends the button back to state 0 and t back to 0, and it enables the angle fields
        // again, which stay disabled while running.
        ap.bReset.doClick ();
        assertEquals ("Start", ap.bStart.getText ());
        assertEquals (0, ap.bStart.getState ());
        assertFalse (ap.on);
        assertEquals (0, ap.t, 0);
        assertTrue (ap.tfAlpha01.isEnabled () && ap.tfAlpha02.isEnabled ());
        paint ();
        assertEquals (-10 * ap.umr, ap.alpha1, 1e-12);
    }

    @Test public void slowMotionRunsAtOneFifth () throws Exception {
        start ("English");
        ap.bStart.doClick ();
        ap.cbSlow.doClick ();
        assertTrue (ap.slow);
        waitForTime (0);
        double t0 = ap.t;
        long ms0 = System.currentTimeMillis ();
        Thread.sleep (1000);
        // Simulated seconds per real second; the tolerance of 0.1 allows for scheduling jitter.
        double rate = (ap.t - t0) / ((System.currentTimeMillis () - ms0) / 1000.0);
        assertEquals (0.2, rate, 0.1);
        ap.cbSlow.doClick ();
        assertFalse (ap.slow);
    }

    @Test public void initialPositionsAreRead () throws Exception {
        start ("English");
        enter (ap.tfAlpha01, "5");
        assertEquals ("5.00", ap.tfAlpha01.getText ());
        enter (ap.tfAlpha02, "-3");
        assertEquals ("-3.00", ap.tfAlpha02.getText ());
        // With 5 and -3 entered, a1 = (5 + (-3)) / 2 = 1 and a2 = (5 - (-3)) / 2 = 4, both times
        // umr.
        assertEquals (1 * ap.umr, ap.a1, 1e-12);
        assertEquals (4 * ap.umr, ap.a2, 1e-12);
        paint ();
        assertEquals (5 * ap.umr, ap.alpha1, 1e-12);
        assertEquals (-3 * ap.umr, ap.alpha2, 1e-12);
    }

    @Test public void readingAnAngle () throws Exception {
        start ("English");
        // A comma is read as a decimal point, unreadable input gives 0, values outside -10..10 are
        // clamped, and the results show three significant digits, as in 2.50, 0.250 and 10.0.
        String[][] cases = {
            {"0", "0"}, {"2,5", "2.50"}, {"0.25", "0.250"}, {"abc", "0"}, {"-20", "-10.0"}, {"30", "10.0"}
        };
        for (String[] c : cases) {
            enter (ap.tfAlpha01, c[0]);
            assertEquals (c[0], c[1], ap.tfAlpha01.getText ());
        }
        // The last case, 30, was clamped to 10, so alpha01 is exactly 10 times umr.
        assertEquals (10 * ap.umr, ap.alpha01, 0);
        ap.stop ();
        start ("Danish");
        // Danish still reads a decimal point in input but shows a comma.
        enter (ap.tfAlpha02, "1.5");
        assertEquals ("1,50", ap.tfAlpha02.getText ());
        assertEquals (1.5 * ap.umr, ap.alpha02, 1e-12);
    }

    @Test public void stopEndsThreadAndStartBuildsAnew () throws Exception {
        start ("English");
        // stop must end the worker thread and empty the content pane; start then rebuilds both
        // components with default values, and the simulation runs again.
        Thread old = ap.thr;
        ap.stop ();
        old.join (2000);
        assertFalse (old.isAlive ());
        assertEquals (0, ap.getContentPane ().getComponentCount ());
        ap.start ();
        assertEquals (2, ap.getContentPane ().getComponentCount ());
        assertEquals ("-10.0", ap.tfAlpha01.getText ());
        ap.bStart.doClick ();
        waitForTime (0);
    }
}
