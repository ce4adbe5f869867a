import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JApplet;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GekoPendel extends JApplet implements Runnable, ActionListener, ItemListener {

    // reale Dimensionen
    int width, height;
    int width0; // Breite des Panels
    Font fH;    // Helvetica

    // Farben
    final Color BG  = Color.yellow;
    final Color PAN = Color.green;

    // Objekte
    Canvas1  cv;        // Panel fuer die Bilder
    GBLJPanel p;
    ResetButton bReset;
    StartButton bStart;
    JCheckBox cbSlow;   // for slow motion
    JTextField tfAlpha01, tfAlpha02;

    // Thread (volatile: set here and read by the animation thread)
    volatile Thread thr;

    // Current time
    volatile double t;       /* Gesamtzeit des Experimentes */

    // Daten
    final double g = 9.81;       /* Erdbeschleunigung */
    double   l;       /* Laenge eines Pendels [m] */
    int      ll;      // Laenge (fuer das Bild)
    double   D;       /* Richtgroesse der Feder [N/m] */
    double   m;       /* Masse der Pendel */
    double   omega1, omega2;
    double   phi1, phi2; /* Phasen (hier = 0) */
    double   alpha1; /* Elongation 1 [rad]*/
    double   alpha2; /* Elongation 2 [rad]*/
    double   alpha01, alpha02;
    final double umr = 0.01745329251994329444; /* Umrechnungsfaktor: grad <> rad */
    double   a1,a2;  // initial amplitudes
    double   A;      // Ausschlag in [grad]
    double   AA;     /* Ausschlag in [Bogenmass] */

    // Layout-Konstanten
    final int ux  = 40;  // linke untere Seite Wand
    final int uy  = 100; // unten Wand
    final int ay  = 65;  // Aufhaengung der Pendel

    // Annahmen
    volatile boolean on, slow;   // Start gedrueckt, Zeitlupe
    int      px, py;     // Endpunkt des Fadens
    int      fx1, fy1, fx2, fy2;    // Anfangspunkt und Endpunkt der Feder
    Polygon  p1, p2;     // Polygone fuer Pendel 1 und 2

    // Sprachen
    int iLang;
    String[][] allTexts = {
        {   // German
            "German",
            ",",
            "Reset",
            "Start",
            "Pause",
            "Weiter",
            "Zeitlupe",
            "Anfangspositionen:",
            "Pendel 1",
            "Pendel 2",
            "©  A. Muster 1998",
            ""
        },
        {   // English
            "English",
            ".",
            "Reset",
            "Start",
            "Pause",
            "Resume",
            "Slow motion",
            "Initial positions:",
            "Pendulum 1",
            "Pendulum 2",
            "©  A. Muster 1998",
            ""
        },
        {    // French
            "French",
            ",",
            "Remise à zéro",
            "Démarrer",
            "Pause",
            "Recommence",
            "Mouvement lent",
            "Positions initiales:",
            "Pendule 1",
            "Pendule 2",
            "©  A. Muster 1998",
            "©  B. Exemple 1998"
        },
        {    // Spanish
            "Spanish",
            ".",
            "Inicio",
            "Comenzar",
            "Pausa",
            "Reanudar",
            "Ralentizado",
            "Posiciones Initiales:",
            "Péndulo 1",
            "Péndulo 2",
            "©  A. Muster 1998",
            "©  C. Ejemplo 1999"
        },
        {    // Italian
            "Italian",
            ".",
            "Reset",
            "Via!",
            "Pausa",
            "Riprendi",
            "moto rallentato",
            "posizioni iniziali:",
            "pendolo 1",
            "pendolo 2",
            "©  A. Muster 1998",
            ""
        },
        {    // Danish
            "Danish",
            ",",
            "Forfra",
            "Start",
            "Pause",
            "Fortsæt",
            "Langsom gengivelse",
            "Startposition:",
            "Pendul 1",
            "Pendul 2",
            "©  A. Muster 1998",
            "©  D. Eksempel 1999"
        },
        {    // Portuguese
            "Portuguese",
            ".",
            "Reinício",
            "Iniciar",
            "Pausa",
            "Continuar",
            "Câmara lenta",
            "Posição inicial:",
            "Pêndulo 1",
            "Pêndulo 2",
            "©  A. Muster 1998",
            "©  F. Exemplo 2000"
        },
        {    // Dutch
            "Dutch",
            ",",
            "Reset",
            "Start",
            "Pauze",
            "Doorgaan",
            "Vertraagd",
            "Beginpositie:",
            "Slinger 1",
            "Slinger 2",
            "©  A. Muster 1998",
            "©  E. Voorbeeld 2000"
        },
        {    // Slovak
            "Slovak",
            ",",
            "Reset",
            "Štart",
            "Pauza",
            "Ďalej",
            "Spomalený záber",
            "Začiatočné plohy:",
            "Kyvadlo 1",
            "Kyvadlo 2",
            "©  A. Muster 1998",
            ""
        }
    };


// --------------------------------------- Init, start, stop:

    public void start() {

        width  = getSize().width;
        height = getSize().height;
        fH = new Font("Helvetica", Font.BOLD, 12);

        getContentPane().setLayout(null);

        // Initiate polygons
        p1 = new Polygon();
        for (int i = 0; i < 4; i++)
            p1.addPoint(0,0);

        p2 = new Polygon();
        for (int i = 0; i < 4; i++)
            p2.addPoint(0,0);

        setLanguage();

        // Initiate data
        t    = 0;
        slow = false;
        on   = false;

        l   = 1;  ll  = 200;     /* Fadenlaenge [m] */
        m   = 1;                 /* Masse der Pendel [kg]*/
        D   = 1;                 /* Kopplungsfeder [s-2] */
        alpha01 = -10*umr;         /* Anfangsausschlag [rad]*/
        alpha02 =   0*umr;         /* Anfangsausschlag [rad]*/
        A  = 10;                 /* Ausschlag in [grad]*/
        AA = A*umr;              /* Ausschlag in [Bogenmass] */

        // Canvas for the image:
        width0 = 540;
        cv = new Canvas1 (this);
        cv.setBackground (BG);
        cv.setBounds (0, 0, width0, height);
        getContentPane().add (cv);

        // Initiate panel
        p = new GBLJPanel (PAN);
        p.setBounds (width0, 0, width-width0, height);
        bReset = new ResetButton (text(2));
        p.add (bReset, Color.cyan, 0,0,3,10,10,0,10);
        bStart = new StartButton (text(3), text(4), text(5));
        p.add (bStart, Color.yellow, 0,1,3,5,10,0,10);
        cbSlow = new JCheckBox (text(6));
        p.add (cbSlow, PAN, 0,3,3,10,10,0,10);
        p.add (new JLabel (text(7)), PAN, 0,4,3,10,10,0,10);

        tfAlpha01 = new JTextField(5);
        tfAlpha01.setText(doubleToString2(alpha01/umr, 3));
        p.add (tfAlpha01, Color.white, Color.red, 0,5,2,0,10,0,0);
        p.add (new JLabel("º"), PAN, 2,5, 1,0,5,0,10);
        
        tfAlpha02 = new JTextField(5);
        tfAlpha02.setText(doubleToString2(alpha02/umr, 3));
        p.add (tfAlpha02, Color.white, Color.blue, 0,6,2,0,10,0,0);
        p.add (new JLabel("º"), PAN, 2,6, 1,0,5,0,10);
        
        p.add (new JLabel (text(10)), PAN, 0,12,3,10,10,0,10);
        p.add (new JLabel (text(11)), PAN, 0,13,3,0,10,10,10);

        getContentPane().add (p);
        p.repaint();

        calculation();

        // Add listeners:
        bReset.addActionListener (this);
        bStart.addActionListener (this);
        tfAlpha01.addActionListener (this);
        tfAlpha02.addActionListener (this);
        cbSlow.  addItemListener  (this);

        // Start Thread:
        thr = new Thread (this);
        thr.start ();
    }

    public void stop () {
        // Clearing thr is the signal that ends the run loop; the components are removed because
        // start() builds them again.
        thr = null;
        getContentPane().removeAll ();
    }


    public void run () {
        long ms0, ms1;
        double dt;
        final int wait = 50;    // 1/20 sec.

    // Start the clock:
        ms0 = System.currentTimeMillis ();

        p.repaint ();

        // Loop ends when stop() clears thr; a new start() makes a fresh thread, so the old one
        // sees a different thread and exits.
        while (thr == Thread.currentThread()) {

            cv.repaint();

            try  {  Thread.sleep (wait); }
            catch (InterruptedException evt) { }

            ms1 = System.currentTimeMillis ();

            // Clock time only advances the model while running; ms0 is still updated when paused
            // so resuming does not jump by the paused interval. Locked so a Reset in between
            // can't be overwritten with the old t plus dt.
            synchronized (this) { if (on) {
                dt = (ms1 - ms0) / 1000.0;
                // Slow motion runs the model at one fifth of real time.
                if (slow) dt /= 5.0;
                t += dt;
            } }

            ms0 = ms1;
        }
    }

    // Languages API:

    void setLanguage () {

        String s  = getParameter ("language");
        try {
            iLang   = 0;
            // Matches the "language" parameter against the first entry of each text table; an
            // unknown value falls back to German, and a missing one throws NullPointerException,
            // which is also mapped to German.
            while (iLang < allTexts.length &&
                   !(s  .equals (allTexts[iLang][0])   ))  iLang++;

            if (iLang == allTexts.length) iLang = 0;
        }
        catch (NullPointerException e) { iLang = 0; }
    }


    String text (int i) { return allTexts[iLang][i]; }


    String doubleToString (double x, int n) {// n == Stellen nach Komma
        long m, mult;
        String sig;

        sig =  (x >= 0) ? "" : "-";
        if (x < 0)  x = -x;

        if (n > 18)  n = 18;  // 10^19 overflows a long
        mult = 1;
        for (long i=0; i<n; i++)  mult *= 10;

        // round to 1/mult
        m = Math.round (x * mult);
        // The integer digits come from long division; digits after the separator are taken one by
        // one so leading zeros stay, e.g. 3.05 prints as "3.05".
        String s = sig + (m / mult);  // before period
        if (n > 0) {   // with decimal(s)
            // The decimal separator comes from the chosen language, so stringToDouble must accept
            // both "." and ",".
            s = s + text(1);     // is "." or ","
            m = m % mult;
            for (long i=0; i<n; i++) {
                mult /= 10;
                s += (m / mult);
                m = m % mult;
            }
        }
        return  s;
    }

    String doubleToString2 (double x, int n) {// n == EFFEKTIVE Stellen

        double y = Math.abs(x);
        // Decimal exponent of the value, so n counts significant digits: 10 with n = 3 gives exp 1
        // and one digit after the separator, "10.0". A value of zero gives log(0) = -infinity; the
        // cast makes that Integer.MIN_VALUE, n-1-exp wraps to a negative count, and zero prints "0".
        int exp = (int) Math.floor(Math.log(y) / Math.log(10)); // exponent

        String sig =  (x >= 0) ? "" : "-";
        // The sign is added here because the absolute value is what gets formatted.
        return  sig + doubleToString(y, n-1-exp);
    }


    double stringToDouble (String t) { // Von einem String zum double
	double d;
	StringBuffer s = new StringBuffer (t); // modifiable!
	for (int i=0; i<s.length(); i++)
	    if (s.charAt(i) == ',')  s.setCharAt(i,'.');
	try {
            d = Double.valueOf(s.toString()).doubleValue();
        }
	catch (NumberFormatException evt) {
            d = 0;
        }
	return d;
    }

    // Funktionen fuer das Bild:

    void setPoint (Polygon p, int i, double x, double y) {
        p.xpoints [i] = (int) Math.round (x);
        p.ypoints [i] = (int) Math.round (y);
    }

    /**
     * Draws a thread of length ll hanging from (x0, ay) at angle phi from the vertical, with a 20
     * x 30 pixel bob turned by the same angle. Sets px and py as side effects.
     */
    void pendulum (Graphics g, int x0, double phi, Polygon p, Color col) {
        // (x0, ay) ist der Mittelpunkt der Aufhaengung
        double c = Math.cos (phi),
               s = Math.sin (phi);

        // new position of the end point
        px = (int) Math.round (x0 + ll*s);
        py = (int) Math.round (ay + ll*c);

        // Faden zeichnen:
        g.setColor (Color.black);
        g.drawLine (x0, ay, px, py);

        // Dreieck zeichnen:
        setPoint (p, 0, px -10*c,       py + 10*s);
        setPoint (p, 1, px -10*c +30*s, py + 10*s + 30*c);
        setPoint (p, 2, px +10*c +30*s, py - 10*s + 30*c);
        setPoint (p, 3, px +10*c,       py - 10*s);
        g.setColor (col);
        g.fillPolygon (p);
        g.setColor (Color.black);
        g.drawPolygon (p);
    }

    void spring (Graphics g, int xa, int ya, int xb, int yb) {
        double a, b, c;

        g.setColor (Color.black);

        // Richtung des urspruenglichen Fadens
        a = xb - xa;
        b = yb - ya;
        c = Math.sqrt (a*a + b*b);
        // Below 20 pixels the two straight 10-pixel end pieces would overlap, so nothing is drawn.
        if (c < 20)
            return ;

        double l1 = 10,   // Laenge des Anfang- und Endstuecks
               A  = 10.0; // Amplitude der Feder
        double dx = l1/c*a, // Komponenten von Vektor a1
               dy = l1/c*b;

        // Start- und Endpunkt der Feder:
        int x1 = (int) Math.round (xa + dx),
            y1 = (int) Math.round (ya + dy),
            x2 = (int) Math.round (xb - dx),
            y2 = (int) Math.round (yb - dy);

        // Anfangs- und Endstuecke zeichnen
        g.drawLine (xa, ya, x1, y1);
        g.drawLine (x2, y2, xb, yb);

        // Komponenten einer Windung (Feder mit 10 Windungen):
        a = (x2 - x1) / 10.0;
        b = (y2 - y1) / 10.0;
        c = Math.sqrt (a*a + b*b);   // Laenge einer Windung
        if (c < 1)  return;  // Feder zu kurz!
        // The sideways offset is scaled by the coil length because it multiplies a and b, which
        // are coil-length vectors; this gives a fixed amplitude of 10 pixels.
        double u = A / c;  // Amplitude bezogen auf die Windungslaenge

        int x, y, xOld=x1, yOld=y1;
        double f, w;

        // Ten coils with 72 steps each; i*PI/36 completes one sine period every 72 steps, and the
        // offset w is applied at right angles to the spring axis.
        for (int i=1; i<=720; i++) {   // 72 Schritte pro Windung
            f = i/72.0;                // Position auf der Strecke (in Windungen)
            w = u * Math.sin (i*Math.PI/36);
            x = (int) Math.round (x1 + f*a + w*b);
            y = (int) Math.round (y1 + f*b - w*a);
            g.drawLine (xOld, yOld, x, y);
            xOld = x;
            yOld = y;
        }
    }


    void diagram (Graphics g, int x0, int yMitte, int k) {
        // k == Nummer des Pendels (1 oder 2)

        double uInkrement = 20, // hier 20 Sek.
               ti;        // aktuelle Zeit
        double us = 200; // Pixel pro rad
        double L  = 200; // Breite des Diagramms in Pixel
        // 200 pixels cover 40 seconds, 5 pixels per second; the current time sits at the centre,
        // so the left half shows the last 20 seconds and the right half the next 20.
        double u0 = L/(2*uInkrement); // Pixel pro Sekunde

        int x, y1, y2, h = 100;

        int rand = 20; // Rand rechts

    // Variablen:
        double a = a1,
               b = (k==1) ? a2 : -a2;

    // Achsen zeichnen:
        g.setColor (Color.black);

        // t-Achse:
        g.drawLine (x0, yMitte, x0+(int)L, yMitte);
        x = x0 + (int)L;
        g.drawLine (x-10, yMitte-3, x, yMitte);
        g.drawLine (x-10, yMitte+3, x, yMitte);
        g.drawString ("t", x-8, yMitte+14);

        // Ursprung:
        ti = t;
        // The t = 0 marker only lies inside the diagram during the first 20 seconds; later it
        // would fall left of x0.
        if (ti < uInkrement) {
            // Ort des Zeitpunkts t = 0:
            x = (int) Math.round (x0 + (uInkrement - ti)*u0);
            // Zeichnen:
            g.drawLine (x, yMitte+h/2, x, yMitte-h/2);
            if (x-3 >= x0)  // kein Pfeilchen ausserhalb der t-Achse
                g.drawLine (x-3, yMitte-h/2+10, x, yMitte-h/2);
            g.drawLine (x+3, yMitte-h/2+10, x, yMitte-h/2);
        }


        x = x0;

        ti -= uInkrement;
        y1 = (int) Math.round (yMitte -
             us *( a*Math.cos(omega1*ti) + b*Math.cos(omega2*ti) ) );

        while (x < x0+L-rand) {
            // Time at the next pixel column; x0 maps to t - 20 s and the centre column maps to t.
            ti  = (x+1-x0)/u0 + t - uInkrement;

            y2 = (int) Math.round (yMitte -
                us*(a*Math.cos(omega1*ti) + b*Math.cos(omega2*ti) ) );

            // Columns before the start of the run are skipped so the curve begins at t = 0.
            if (ti > 0)  // nicht links von u = 0 zeichnen!
                g.drawLine (x, y1, x+1, y2);
            y1 = y2;
            x++;
        }

    // Rechteck mit Farbe zeichnen:
        g.setColor (k==1 ? Color.red : Color.blue);
        g.drawRect (x0, yMitte-h/2, (int)L, h);
    // aktuelle Position:
        x = x0 + (int)(L/2);
        y1 = (int) Math.round (yMitte -
            us*(a*Math.cos(omega1*t) + b*Math.cos(omega2*t) ) );
        g.fillOval (x-2, y1-2, 5,5);
    }



    void calculation () {
        // 1. Schritt: Berechnen der Kreisfrequenzen 1

        omega1 = Math.sqrt (g/l);             // Kreisfrequenz 1
        // Normal-mode angular frequencies of two equal pendulums joined by a spring: in phase
        // sqrt(g/l), opposite phase sqrt(g/l + 2D/m); with g=9.81, l=1, D=1, m=1 these are about
        // 3.13 and 3.44 rad/s.
        omega2 = Math.sqrt (g/l + 2*D/m); // Kreisfrequenz 2

        // 2. Schritt: Amplituden:
        a1 = (alpha01+alpha02)/2;
        a2 = (alpha01-alpha02)/2;

    // Repaint all:
        p.repaint();
    }


    double inputTF (JTextField tf, double min, double max, int n) {
    // Gibt den eingegebenen Wert zurueck
        double x0 = stringToDouble (tf.getText());
        // Out-of-range input is clamped and written back to the field, so the field always shows
        // the value that is used.
        if (x0 < min)  x0 = min;
        if (x0 > max)  x0 = max;
        tf.setText (doubleToString2 (x0, n));
        return x0;
    }


    void enableTF (boolean b) {
        tfAlpha01.setEnabled (b);
        tfAlpha02.setEnabled (b);
    }



// ------------------------ Actions and listener:


    public synchronized void actionPerformed (ActionEvent evt) {
        Object source = evt.getSource ();

        // Ausschlaege einlesen:
        alpha01 = umr * inputTF (tfAlpha01, -10, 10, 3);
        alpha02 = umr * inputTF (tfAlpha02, -10, 10, 3);
        calculation(); // p.repaint() wird in calculation() gemacht

        // Reset sets the button back to its first state, clears the time and reopens the angle
        // fields; Start advances the button state and locks the fields while the run goes on.
        if      (source == bReset) { bStart.setState (0); enableTF(true);  t = 0; }
        else if (source == bStart) { bStart.setState ();      enableTF(false); }

        // Motion is on only in button state 1.
        on = (bStart.getState () == 1);
    }


    public void itemStateChanged (ItemEvent evt) {
        slow = cbSlow.isSelected();
    }


    // --------------------------------- Inner class Canvas1 --------------------------------

    static class Canvas1 extends JPanel {
	private final GekoPendel applet;

        Canvas1  (GekoPendel applet) {
            this.applet = applet;
        }

	public void paint (Graphics g) {
            g.setFont (applet.fH);

            double cosA = Math.cos(applet.omega1*applet.t),
                   cosB = Math.cos(applet.omega2*applet.t);

            // Superposition of the modes: pendulum 1 adds the anti-phase mode and pendulum 2
            // subtracts it, so with a2 = a1 the energy swings from one pendulum to the other at
            // the beat frequency omega2 - omega1.
            applet.alpha1 = applet.a1*cosA + applet.a2*cosB;
            applet.alpha2 = applet.a1*cosA - applet.a2*cosB;

            // Hintergrund:
            g.setColor (applet.BG);
            g.fillRect (0, 0, applet.width0, applet.height);

            // Decke zeichnen:
            g.setColor (Color.black);
            g.fillRect (20, applet.ay-10, 20*12, 10);

// Pendulum 1:

            applet.pendulum (g, 70,  applet.alpha1, applet.p1, Color.red);

// Pendulum 2:

            applet.pendulum (g, 210, applet.alpha2, applet.p2, Color.blue);

// Feder:

            // Mitten
            applet.fx1 = (applet.p1.xpoints[2] + applet.p1.xpoints[3]) / 2;
            applet.fy1 = (applet.p1.ypoints[2] + applet.p1.ypoints[3]) / 2;
            applet.fx2 = (applet.p2.xpoints[0] + applet.p2.xpoints[1]) / 2;
            applet.fy2 = (applet.p2.ypoints[0] + applet.p2.ypoints[1]) / 2;

            applet.spring (g, applet.fx1, applet.fy1, applet.fx2, applet.fy2);


// Diagrams:

            applet.diagram (g, 300, 115, 1);
            applet.diagram (g, 300, 265, 2);


// Labels:

            g.setColor (Color.red);
            g.drawString (applet.text(8), 40, 320);
            g.drawString (applet.text(8), 305, 60);

            g.setColor (Color.blue);
            g.drawString (applet.text(9), 180, 320);
            g.drawString (applet.text(9), 305, 210);
        }  // paint
    } // class
}   // applet
