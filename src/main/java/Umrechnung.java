/*
 * Drills conversions between metric and time units and shows progress as a Ferris wheel that fills
 * with passengers. start builds the canvas, a control panel and an answer panel, then launches a
 * thread that repaints about every 50 ms and lets the time t catch up to tMax, which sets the
 * wheel angle. neueAufgabe builds each task: wahlGr picks a quantity, wahl2Eh a unit pair, an
 * aufgabeXX method the numbers, and angabe writes the prompt into l1. calcBig1 and calcBigNumber
 * then turn that text into an exact answer stored as a BigInteger scaled by 10^20. actionPerformed
 * grades the typed answer against the double n2, logs the exact result in chRes, and ends the
 * round after ten correct answers.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Acts as applet, animation thread body and listener for all of its own controls, so the event
 * handlers and the repaint loop share the fields below.
 */
public class Umrechnung extends MApplet implements Runnable, ActionListener, ItemListener {

   /**
    * Size of the drawing area; the control panel takes the remaining width and the answer panel
    * the remaining height.
    */
   int        canvasWidth,
              canvasHeight;
   Font       fHBig;

   final Color PAN1                       = Color.green,
               PAN2                       = Color.orange;
   /**
    * Car colours, reused cyclically: car i gets col[i % 5].
    */
   final Color []
               col                        = {Color.red,
                                             Color.blue,
                                             Color.green,
                                             Color.orange,
                                             Color.magenta};

   Canvas1    cv;

   GBLJPanel  pan1;
   JPanel     pan2;
   JButton    bReset,
              bStart;
   JCheckBox  cbL,
              cbF,
              cbV,
              cbM,
              cbZ;
   JTextField tf;
   JLabel     l1,
              l2;
   JComboBox  ch,
              chRes;

   /**
    * groessen, the five checkboxes and the switch in wahlGr are all indexed 0 to 4 in the order of
    * the unit tables ehL, ehF, ehV, ehM, ehZ.
    */
   final int  nGr = 5;

   /**
    * gr.name is compared with text(5), text(6) and text(8) to tell area, volume and time apart,
    * and gr.eh, gr.uf1 and gr.uf2 drive every conversion.
    */
   Groesse    gr;
   boolean []
              groessen;         // Groessen erlaubt
   int        i1,               // Index Einheit 1
              i2,               // Index Einheit 2
              i3;               // Index Einheit 3

   String     eh1,
              eh2,
              eh3;
   /**
    * One unit of the larger of eh1 and eh2 equals uf1 * 10^uf2 of the smaller; e.g. h and min give
    * uf1 = 6 and uf2 = 1, i.e. 60.
    */
   long       uf1,
              uf2;
   double     n1,               // Anzahl in Einheit 1
              n2;               // Anzahl in Einheit 2
   int        nk1;              // Nachkommastellen von n1
   BigInteger big1,             // Anzahl x 10^20 in Grundeinheit
              big2;             // Anzahl x 10^20 in Einheit 2

   final BigInteger
              BIG10      = BigInteger.valueOf(10),
              BIG10H20   = BIG10.pow(20);

   boolean    richtig;
   /**
    * erfolg also sets how many cars are occupied and how far the wheel turns, and reaching 10 ends
    * the round.
    */
   int        aufgaben,
              erfolg;

   /**
    * sk runs from 1 to 4 via the difficulty combo; typ1 is 1, 2 or 4 and typ2 is 1 to 3, and
    * together they select one aufgabeXX.
    */
   int        sk = 1,           // Einheiten-Schwierigkeitsgrad
              typ1,
              typ2; 
   /**
    * Status 3 marks a round finished after ten correct answers; the next button press returns it
    * to 1.
    */
   int        status;           // 1 = Start, 2 = Berechne
   /**
    * Wheel time in seconds; run advances t with real time but never past tMax, so the wheel turns
    * only while t lags behind tMax.
    */
   double     t,
              tMax;
   Thread     thr;

   int        xM,               // Mittelpunkt
              yM;
   /**
    * Outline of the A-shaped stand, built once in start around xM, yM.
    */
   Polygon    poly;

   /**
    * Unit symbols ordered from smallest to largest; index i matches column i of the factor table
    * with the same letter.
    */
   String []   ehL = {"mm", "cm", "dm", "m", "km"},
                     ehF = {"mm\u00b2", "cm\u00b2", "dm\u00b2", "m\u00b2", "km\u00b2"},
                     ehV = {"mm\u00b3", "cm\u00b3", "dm\u00b3", "m\u00b3", "km\u00b3"},
                     ehM = {"mg", "g", "kg", "t"},
                     ehZ = {"s", "min", "h", "d"};
   /**
    * Row 0 holds a multiplier and row 1 a power of ten, so unit i equals row0[i] * 10^row1[i] of
    * the unit with factor 1 and exponent 0; e.g. ufZ gives 36 * 10^2 = 3600 s per h and 864 * 10^2
    * = 86400 s per d.
    */
   long [][]   ufL = {{1,     1,   1,   1,    1},
                      {-3,   -2,  -1,   0,    3}},
                     ufF = {{1,     1,   1,   1,    1},
                            {-6,   -4,  -2,   0,    6}},
                     ufV = {{1,     1,   1,   1,    1},
                            {-9,   -6,  -3,   0,    9}},
                     ufM = {{1,     1,   1,   1},
                            {-6,   -3,   0,   3}},
                     ufZ = {{1,    6,   36, 864},
                            {0,    1,    2,   2}};
//---------------------------------------------------------------------------------
//  Start des Applet
//
   public void start() {
      super.start();
      fHBig = new Font("Helvetica", Font.BOLD, 16);
      canvasWidth = 420;
      canvasHeight = 340;
      // Canvas1 paints by calling riesenrad and person on this applet.
      cv = new Canvas1(this);
      cv.setBackground(BG);
      cv.setBounds(0,0,canvasWidth, canvasHeight);
      cp.add(cv);

      pan1 = new GBLJPanel(PAN1);
      // The control panel fills the strip to the right of the canvas.
      pan1.setBounds(canvasWidth,0,width-canvasWidth, canvasHeight);
      bReset = new JButton(text(2));
      pan1.add(bReset, Color.cyan, 0,0,3,10,10,10,10);
      bStart = new JButton(text(3));
      pan1.add(bStart, Color.yellow, 0,1,3,10,10,10,10);
      cbL = new JCheckBox(text(4));
         cbL.setSelected(true);
         pan1.add(cbL, PAN1, 0,2,3,10,10,0,10);
      cbF = new JCheckBox(text(5));
         pan1.add(cbF, PAN1, 0,3,3,0,10,0,10);
      cbV = new JCheckBox(text(6));
         pan1.add(cbV, PAN1, 0,4,3,0,10,0,10);
      cbM = new JCheckBox(text(7));
         pan1.add(cbM, PAN1, 0,5,3,0,10,0,10);
      cbZ = new JCheckBox(text(8));
         pan1.add(cbZ, PAN1, 0,6,3,0,10,0,10);
      pan1.add(new JLabel(text(9)), PAN1, 0,7,2,10,10,10,10);
      ch = new JComboBox();
         // Difficulty entries 1 to 4; itemStateChanged maps the selected index to sk = index + 1.
         for(int i = 1; i <= 4; i++)
            ch.addItem("  " + i + "  ");
         pan1.add(ch, Color.white, 2,7,1,10,0,10,10);
      pan1.add(new JLabel(text(14)), PAN1, 0,8,3,20,10,0,10);
      pan1.add(new JLabel(text(15)), PAN1, 0,9,3,0,10,10,10);
      cp.add(pan1);
      pan1.repaint();
      // Reset becomes usable only once a round is running.
      bReset.setEnabled(false);

      pan2 = new JPanel();
      pan2.setBackground(PAN2);
      // The answer panel spans the full width below the canvas: l1 shows the task, tf takes the
      // answer, l2 shows the target unit and chRes collects past results.
      pan2.setBounds(0,canvasHeight,width, height-canvasHeight);
      l1 = new JLabel();
         setProperties(l1, canvasWidth/2-50, 30, PAN2, fHBig);
         pan2.add(l1);
      JLabel l = new JLabel("=");
         setProperties(l, 20, 30, PAN2, fHBig);
         pan2.add(l);
      tf = new JTextField(20);
         setProperties(tf, width/2-50, 30, Color.white, fHBig);
         // Input stays disabled until Start is pressed.
         tf.setEnabled(false);
         pan2.add(tf);
      l2 = new JLabel();
         setProperties(l2, 40, 30, PAN2, fHBig);
         pan2.add(l2);
      chRes = new JComboBox();
         setProperties(chRes, width-40, 30, Color.white, HELV);
         pan2.add(chRes);
      cp.add(pan2);
      pan2.repaint();
      chRes.setEnabled(true);

      bReset.addActionListener(this);
      bStart.addActionListener(this);
      tf.addActionListener(this);
         tf.requestFocus();
      cbL.addItemListener(this);
      cbF.addItemListener(this);
      cbV.addItemListener(this);
      cbM.addItemListener(this);
      cbZ.addItemListener(this);
      ch.addItemListener(this);
      chRes.addItemListener(this);

      // Only length starts out allowed, matching cbL being selected above.
      groessen = new boolean[nGr];
      groessen[0] = true;
      gr = new Groesse(text(4), ehL, ufL);
      erfolg = 0;
      aufgaben = 0;
      // With status 1, neueAufgabe only clears the labels, so no task appears before Start.
      status = 1;
      neueAufgabe();

      xM = 240;         // Mittelpunkt
      yM = 150;
      poly = new Polygon();
         poly.addPoint(xM-50,yM+130);
         poly.addPoint(xM-40,yM+130);
         poly.addPoint(xM,yM+20);
         poly.addPoint(xM+40,yM+130);
         poly.addPoint(xM+50,yM+130);
         poly.addPoint(xM,yM-20);

      // tMax = 0 holds the wheel still until the first correct answer.
      tMax = 0;
      t = 0;

      thr = new Thread(this);
      thr.start();
   }

   public void stop() {
      // The loop in run compares thr with its own thread, so it ends after the current sleep.
      thr = null;
      cp.removeAll();
   }

   public void run() {
      long dt,
           t1, 
           t2;
      t1 = System.currentTimeMillis();
      while(thr == Thread.currentThread()) {
         cv.repaint();
         try  { Thread.sleep(50); }
         catch (InterruptedException eInt)
         {  }
         // Elapsed time is measured on every pass rather than assumed to be 50 ms. Because tMax is
         // set to erfolg and riesenrad turns pi/5 per unit of t, each correct answer turns the
         // wheel by one car spacing (36 degrees) within one second.
         t2 = System.currentTimeMillis();
         dt = t2-t1;
         t += dt / 1000.0;
         if(t > tMax)
            t = tMax;
         t1 = t2;
      }
   }
//---------------------------------------------------------------------------------
   void setProperties(JComponent c, int b, int h, Color col, Font f) {
      // Equal minimum, maximum and preferred sizes make the layout of pan2 give each component
      // exactly b by h pixels.
      Dimension dim = new Dimension(b,h);
      c.setMinimumSize(dim);
      c.setMaximumSize(dim);
      c.setPreferredSize(dim);
      c.setBackground(col);
      c.setFont(f);
   }
//---------------------------------------------------------------------------------
   void wahlGr() {
      int n = 0;
      for(int i = 0; i < nGr; i++)
         if(groessen[i]) n++;
      // If nothing is ticked, length is switched back on; n stays 0, so z below is 0 and the
      // search still stops at index 0.
      if(n == 0) {
         cbL.setSelected(true);
         groessen[0] = true;
      }
      // z selects the z-th allowed quantity, counting from 0; e.g. with length and volume allowed,
      // n = 2 and z = 1 make k reach 1 at i = 2, so volume is chosen.
      int z = (int)(n*Math.random());
      int i = 0, k = -1;
      for(; i < nGr; i++) {
         if(groessen[i]) k++;
         if(k == z) break;
      }
      switch(i) {
         case 0: gr = new Groesse(text(4), ehL, ufL);
                 break;
         case 1: gr = new Groesse(text(5), ehF, ufF);
                 break;
         case 2: gr = new Groesse(text(6), ehV, ufV);
                 break;
         case 3: gr = new Groesse(text(7), ehM, ufM);
                 break;
         case 4: gr = new Groesse(text(8), ehZ, ufZ);
      }
   }
//---------------------------------------------------------------------------------
//  Wahl von zwei Einheiten mit spezifischem Abstand
//  Bei typ1 <= 3 ist i1 > i2, bei typ1 == 4 ist i1 < i2
//
   void wahl2Eh(int abstand) {
      // Area, volume and time get a smaller index distance than the other quantities; for area
      // even a distance of 1 is a factor of 100. abstand is never below 1, so the two units always
      // differ.
      if(gr.name.equals(text(5))) abstand--;
      if(gr.name.equals(text(6))) abstand = abstand -2;
      if(gr.name.equals(text(8))) abstand = abstand -2;
      if(abstand < 1)
         abstand = 1;
      int ls = gr.eh.length;
      i1 = (int)(ls*Math.random());
      i2 = i1;
      // i2 is redrawn until it differs from i1 and lies within abstand; every table has at least
      // four units, so a valid i2 exists.
      while(i2 == i1 || Math.abs(i2-i1) > abstand)
         i2 = (int)(ls*Math.random());
      // After this swap eh1 is the larger unit for typ1 up to 3, so the task converts into a
      // smaller unit; for typ1 = 4 eh1 is the smaller one.
      if(i1 < i2 && typ1 <= 3 || i1 > i2 && typ1 == 4) {
         int zw = i1;
         i1 = i2;
         i2 = zw;
      }
      eh1 = gr.eh[i1];
      eh2 = gr.eh[i2];
      // uf1 and uf2 always describe larger over smaller: the multipliers divide and the exponents
      // subtract. E.g. d and min give 864 / 6 = 144 and 2 - 1 = 1, i.e. 1440 min per day; every
      // such division is exact for the tables shown.
      if(i1 < i2) {
         uf1 = gr.uf1[i2] / gr.uf1[i1];
         uf2 = gr.uf2[i2] - gr.uf2[i1];
      }
      else
      {
         uf1 = gr.uf1[i1] / gr.uf1[i2];
         uf2 = gr.uf2[i1] - gr.uf2[i2];
      }
   }
//---------------------------------------------------------------------------------
   void wahl3BenEh(int subTyp) {
      // Picks three neighbouring units; i1 ranges from 0 to length - 4, e.g. 0 or 1 for the five
      // length units, so i3 never reaches the largest unit.
      i1 = (int)((gr.eh.length-3)*Math.random());
      i2 = i1 + 1;
      i3 = i1 + 2;
   }
//---------------------------------------------------------------------------------
//  Anzahl der Nullen am Ende einer long-Zahl berechnen
//
   int nullen(long n) {
      int k = 0;
      // e.g. 12300 gives 2; n must be nonzero, because 0 stays divisible by 10 at every step.
      while(n % 10 == 0) {
         k++;
         n = n / 10;
      }
      return k;
   }
//---------------------------------------------------------------------------------
//  Anzahl der Nachkommastellen einer Zahl berechnen
//
   int nachkommastellen(double p) {
      // Shifting p by 12 places and rounding drops float noise beyond the twelfth decimal, and the
      // trailing zeros then give the decimal count, e.g. 2.345 -> 2345000000000 -> 9 zeros -> 3.
      // Whole numbers ending in zeros give negative counts: 100 yields 12 - 14 = -2.
      long lp = (long)(p*1.0E12+0.5);
      return 12-nullen(lp);
   }
//---------------------------------------------------------------------------------
//  Zufallszahlen
//
   long random() {
      int maxZahl;
      // Time values stay below 10 or 100, other quantities below 100 or 1000; difficulty 3 and 4
      // use the larger range.
      if(gr.name.equals(text(8)))
         maxZahl = sk < 3 ? 9 : 99;
      else
         maxZahl = sk < 3 ? 99 : 999;
         
      long zahl = 1 + (long)(maxZahl*Math.random());
      // Half the time the value is pushed up to the next multiple of ten, and a multiple of ten
      // moves up a full ten: 37 -> 40, 40 -> 50, 99 -> 100. The result can therefore reach maxZahl
      // + 1.
      if(Math.random() < 0.5) {
         long rest = zahl % 10;
         zahl += (10 - rest);
      }
      return zahl;
   }
//---------------------------------------------------------------------------------
//  BigInteger-Zahl mit 20 Nachkommastellen in der Grundeinheit berechnen
//
   BigInteger bigNumber(long li, String ehIn) {
      BigInteger a;
      // Scaling by 10^20 first keeps the later division exact for exponents down to -20; e.g. 5 cm
      // gives 5 * 10^20 / 10^2 = 5 * 10^18, i.e. 0.05 m.
      a = BIG10H20.multiply(BigInteger.valueOf(li));
      // ehIn must be one of gr.eh; otherwise i ends at gr.eh.length and the array access below
      // fails.
      int i = 0;
      while(i < gr.eh.length && !ehIn.equals(gr.eh[i])) i++;
      a = a.multiply(BigInteger.valueOf(gr.uf1[i]));
      int k = (int)gr.uf2[i];
      if(k > 0)
         a = a.multiply(BIG10.pow(k));
      if(k < 0)
         a = a.divide(BIG10.pow(-k));
      return a;
   }
//---------------------------------------------------------------------------------
//  BigInteger-Zahl mit 20 Nachkommastellen in der Grundeinheit berechnen
//
   BigInteger bigNumber(String s, String ehIn) {
      int p = 0;
      // text(1) is the decimal separator, the same one bigToString writes.
      int k = s.indexOf(text(1));               // String ohne Dezimalpunkt
      if(k >= 0) {
         p = s.length() - k - 1;                // Anzahl der Nachkommastellen
         s = s.substring(0, k) + s.substring(k+1, s.length());
      }
      // The digits are parsed as one integer, so a is 10^p too large until the final division.
      BigInteger a = new BigInteger(s);
      a = a.multiply(BIG10H20);
//    Faktor entsprechend EinheitType berechnen
      int i = 0;
      while(i < gr.eh.length && !ehIn.equals(gr.eh[i])) i++;
      a = a.multiply(BigInteger.valueOf(gr.uf1[i]));
      k = (int)gr.uf2[i];
      if(k > 0)
         a = a.multiply(BIG10.pow(k));
      if(k < 0)
         a = a.divide(BIG10.pow(-k));
      // e.g. 2.35 km, with the digits 235 and p = 2, gives 235 * 10^20 * 10^3 / 10^2 = 2350 *
      // 10^20, i.e. 2350 m. Dividing last means only digits beyond the 20th decimal are truncated.
      a = a.divide(BIG10.pow(p));               // eingelesene Nachkommastellen ausgleichen
      return a;
   }
//---------------------------------------------------------------------------------
//  BigInteger-Zahl mit 20 Nachkommastellen in String wandeln
//
   String bigToString(BigInteger a) {
      // e is the integer part and r, below, the 20 fraction digits.
      BigInteger e = a.divide(BIG10H20);
      String s = "" + e;
      BigInteger r = a.remainder(BIG10H20);
      if(r.signum() == 0) return s;
      String nk = "" + r;
      // Padding restores leading zeros that the string form of r drops; e.g. a = 5 * 10^18 gives e
      // = 0 and a 19-digit r, which is padded to 05000... and stripped to 05, so the result reads
      // 0.05 with the text(1) separator.
      while(nk.length() < 20)
         nk = "0" + nk;
      while(nk.length() > 1 && nk.endsWith("0"))
         nk = nk.substring(0, nk.length()-1);
      return s + text(1) + nk;
   }
//---------------------------------------------------------------------------------
//  BigInteger-Zahl von der Grundeinheit nach Einheit ehIn wandeln
//
   BigInteger calcBigNumber(BigInteger a, String ehIn) {
   // Berechne a * 10^20 / Wert von 1 ehIn
      a = a.multiply(BIG10H20);
      // bigNumber(1, ehIn) is one ehIn in base units scaled by 10^20, and the extra 10^20 keeps
      // the quotient scaled; e.g. 2350 m to cm gives 2350 * 10^40 / 10^18 = 235000 * 10^20. Digits
      // beyond the 20th decimal are truncated.
      a = a.divide(bigNumber(1, ehIn));
      return a; 
   }
//
//  Rechnen: 11, 12, 13, 22, 23, 41, 42, 43
//---------------------------------------------------------------------------------
//  n2 -> n1
//
   void aufgabe11() {
      // With typ1 = 1, eh1 is the larger unit, so n2 = n1 * uf1 * 10^uf2 is whole, e.g. 7 km =
      // 7000 m.
      wahl2Eh(sk);
   // n1 muss ganzzahlig sein:
      n1 = random();
      nk1 = 0;
      n2 = n1 * uf1 * Math.pow(10, uf2);
   }
//---------------------------------------------------------------------------------
//  n2 -> n1 (n2 ganz, n1 dezimal)
//
   void aufgabe12() {
      wahl2Eh(sk);
      // Making n2 a multiple of uf1 keeps n1 short even for time; e.g. h to min gives uf1 = 6, uf2
      // = 1, n2 = 5 * 6 = 30 and n1 = 30 / 60 = 0.5, so nk1 = 1.
      n2 = random() * uf1;
      n1 = n2 / (uf1 * Math.pow(10, uf2));
      nk1 = nachkommastellen(n1);
   }
//---------------------------------------------------------------------------------
//  n2 -> n1, Kommastellen sind egal
//
   void aufgabe13() {
      wahl2Eh(sk);
      // n2 gets one decimal place; n1 then has the decimals of n2 plus the exponent gap uf2, and
      // each optional division by 10 adds one decimal to both.
      n2 = random() * uf1 / 10.0;
      nk1 = (int)(nachkommastellen(n2)+uf2);  // nk1 und uf2-nk1 muessen positiv sein
      if(Math.random() > 0.5 && sk > 1) {
         n2 = n2 / 10;
         nk1++;
      }
      if(Math.random() > 0.5 && sk > 2) {
         n2 = n2 / 10;
         nk1++;
      }
      n1 = n2 / (uf1 * Math.pow(10, uf2));
      // Example with dm to mm: dif = min(-3 - (-3), 12 - 2) = 0; n2 = 4.7 with nk1 = 3 gives nk1 -
      // uf2 = 1 > 0, so both values are scaled by 10 to n2 = 47 mm and n1 = 0.47 dm.
      long dif = Math.min(gr.uf2[i2] - gr.uf2[0], 12 - uf2);       // Overflow vermeiden
      // nk1 - uf2 is the number of decimals of n2. If it exceeds dif, the power-of-ten gap between
      // eh2 and the unit at index 0, or the 12 - uf2 that keep n1 within the 12 decimals of
      // nachkommastellen, both values are scaled by the excess, so their ratio is unchanged.
      if(nk1 - uf2 > dif) {
         double fl = Math.pow(10, nk1 - uf2 - dif);
         n1 = n1 * fl;
         n2 = n2 * fl;
      }
      nk1 = nachkommastellen(n1);
   }
//---------------------------------------------------------------------------------
//  n1 + n2 -> n2 (n2 ganz, n1 dezimal)
//
   void aufgabe22() {
      aufgabe12();
      // The mixed prompt needs a whole part in eh1, so 1 to 9 whole units are added to both values
      // when n1 is below 1.
      if(n1 < 1) {
         int add = (int)(1+9*Math.random());
         n1 += add;
         n2 += add * uf1 * Math.pow(10, uf2);
      }
      long ganzzahl = (long)n1;
      // rest is what n2 holds beyond the whole part of n1; if it is 0, the prompt's second part
      // would be empty, so add smaller units are added to n1.
      long rest = Math.round(n2 - ganzzahl * uf1 * Math.pow(10, uf2));     
      if(rest == 0) {   // Nachkommastellen dazu
         int add = (int)(1+9*Math.random());
         n1 += add / (uf1 * Math.pow(10, uf2));
      }
      // n2 is recomputed from the adjusted n1; e.g. h to min turns n1 = 0.5 into 3.5, the prompt
      // reads 3 h 30 min and n2 = 210.
      n2 = n1 * uf1 * Math.pow(10, uf2);
   }
//---------------------------------------------------------------------------------
//  n1 + n2 -> n1, Kommastellen sind egal
//
   void aufgabe23() {
      // Same adjustments as in aufgabe22, applied on top of aufgabe13.
      aufgabe13();
      if(n1 < 1) {
         int add = (int)(1+9*Math.random());
         n1 += add;
         n2 += add * uf1 * Math.pow(10, uf2);
      }
      long ganzzahl = (long)n1;
      long rest = Math.round(n2 - ganzzahl * uf1 * Math.pow(10, uf2));     
      if(rest == 0) {   // Nachkommastellen dazu
         int add = (int)(1+9*Math.random());
         n1 += add / (uf1 * Math.pow(10, uf2));
      }
      n2 = n1 * uf1 * Math.pow(10, uf2);
   }
//---------------------------------------------------------------------------------
//  n1 -> n2 (n1 ganz, n2 ganz)
//
   void aufgabe41() {
      // With typ1 = 4, eh1 is the smaller unit: the whole n2 is the answer, and n1 is its value in
      // eh1, e.g. 3 km asked as 3000 m.
      wahl2Eh(sk);
      n2 = random();
      n1 = n2 * uf1 * Math.pow(10, uf2);
      nk1 = 0;
   }
//---------------------------------------------------------------------------------
//  n1 -> n2 (n1 ganz, n2 dezimal)
//
   void aufgabe42() {
      wahl2Eh(sk);
      // n1 is a multiple of uf1, so n2 stays short, e.g. 30 min becomes 0.5 h.
      n1 = random() * uf1;
      nk1 = 0;
      n2 = n1 / (uf1 * Math.pow(10, uf2));
   }
//---------------------------------------------------------------------------------
//  n1 -> n2, Kommastellen sind egal
//
   void aufgabe43() {
      wahl2Eh(sk);
      n1 = random() * uf1 / 10.0;
      nk1 = nachkommastellen(n1); // nk1 und uf2-nk1 müssen positiv sein
      if(Math.random() > 0.5 && sk > 1) {
         n1 = n1 / 10;
         nk1++;
      }
      if(Math.random() > 0.5 && sk > 2) {
         n1 = n1 / 10;
         nk1++;
      }
      n2 = n1 / (uf1 * Math.pow(10, uf2));
   // dif = verschiedene Nachkommastellen der beiden Einheiten (z.B. mm und m)
      long dif = gr.uf2[i1] - gr.uf2[0];
      // e.g. eh1 = mm gives dif = 0: n1 = 4.7 with nk1 = 1 is scaled by 10 to 47, n2 follows, and
      // nk1 becomes 0, so n1 is never finer than the smallest unit of the table.
      if(nk1 > dif) {
         double fl = Math.pow(10, nk1-dif);
         n1 = n1 * fl;
         n2 = n2 * fl;
         nk1 = (int)dif;
      }
   }
//---------------------------------------------------------------------------------
//  Berechneten Wert BigInteger.
//
   void calcBig1() {
      // The prompt is read back from l1, so angabe must run first. Each number-unit pair is
      // converted and summed, e.g. 3 h 30 min gives 3 * 3600 + 1800 = 12600 s, scaled by 10^20.
      String s = l1.getText();
      big1 = BigInteger.valueOf(0);
      while(s.length() > 0) {
         int kl = s.indexOf(" ");            // Leerstelle zwischen n und eh
         if(kl < 0)
            break;
         // The unit ends at the next space or at the end of the text.
         int kl1 = s.indexOf(" ", kl+1);
         if(kl1 < 0)
             kl1 = s.length();
         String eh = s.substring(kl+1, kl1);
         BigInteger p1 = bigNumber(s.substring(0, kl), eh);
         big1 = big1.add(p1);
         // Stops when no text is left after the unit.
         if(kl1 >= s.length()-1) break;
         s = s.substring(kl1+1);
      }
   }
//---------------------------------------------------------------------------------
   void angabe() {
   // l1 besteht aus n und eh:   2,34567 kg, n und eh1 stehen als double bzw. String zur Verfuegung
      String s = "";
   // uf1 und uf2 passen auf Einheit 2!
      switch(typ1) {
         case 1:
         // typ1 1 and 4 show a single value with nk1 decimals.
         case 4: s = s + toString(n1, nk1) + " " + eh1;
                 break;
         case 2: {
                    // Mixed prompt: the whole part of n1 in eh1, then the remainder in eh2. That
                    // remainder has nk1 - uf2 decimals, because multiplying by 10^uf2 removes uf2
                    // of them.
                    long ganzzahl = (long)n1;
                    double rest = n2 - ganzzahl * uf1 * Math.pow(10, uf2);
                    s = s + ganzzahl + " " + eh1;
                    s = s + " " + toString(rest, nk1 - (int)uf2) + " " +eh2;
                 }
                 break;
      }
      l1.setText(s);
   }
//---------------------------------------------------------------------------------
   void neueAufgabe() {
      if(status == 1) {
         l1.setText("");
         l2.setText("");
         return;
      }
      wahlGr();
      double p = Math.random();
      // typ1 is 1 with 35 %, 2 with 25 % and 4 with 40 % probability.
      if(p < 0.35)
         typ1 = 1;
      else if(p < 0.60)
         typ1 = 2;
      else
         typ1 = 4;
      p = Math.random();
      // typ2 is 1 to 3 for typ1 1 and 4, and 2 or 3 for typ1 2.
      if(typ1 == 1 || typ1 == 4)
         typ2 = (int)(1+3*p);
      else if(typ1 == 2)
         typ2 = (int)(2+2*p);
      // Level 1 gets only whole-number tasks apart from the mixed ones, and levels 1 and 2 never
      // get typ2 = 3, so every combination reaching the switch has a case.
      if(sk == 1 && typ1 != 2)
         typ2 = 1;
      if(sk <= 2 && typ2 == 3)
         typ2 = 2;
      switch(typ1 * 10 + typ2) {
         case 11: aufgabe11(); break;
         case 12: aufgabe12(); break;
         case 13: aufgabe13(); break;
         case 22: aufgabe22(); break;
         case 23: aufgabe23(); break;
         case 41: aufgabe41(); break;
         case 42: aufgabe42(); break;
         case 43: aufgabe43(); break;
      }
      // Order matters: angabe writes l1, calcBig1 parses it into big1, and big2 is that exact
      // amount in eh2. big2 is shown later in chRes, while n2 is used for grading.
      angabe();
      l2.setText(eh2);
      calcBig1();
      big2 = calcBigNumber(big1, eh2);
   }
//---------------------------------------------------------------------------------
//
   void person(Graphics g, int x0, int y0, int typ) {
      // x0, y0 mark the feet; the head spans y0 - 16 to y0 - 12.
      g.setColor(Color.black);
      g.fillOval(x0-2, y0-16, 5,5);       // Kopf
      g.drawLine(x0-1, y0-12, x0-2, y0);
      g.drawLine(x0+1, y0-12, x0+2, y0);
      g.drawLine(x0, y0-12, x0-1, y0);
      g.drawLine(x0, y0-12, x0+1, y0);
      // typ sets the arms: 1 runs them from y0 - 12 down to y0 - 3 (hanging), -1 from y0 - 8 up to
      // y0 - 17 (raised).
      g.drawLine(x0-1, y0-10-2*typ, x0-5, y0-10+typ*7);
      g.drawLine(x0+1, y0-10-2*typ, x0+5, y0-10+typ*7);
      g.drawLine(x0-1, y0-9-2*typ, x0-5, y0-9+typ*7);
      g.drawLine(x0+1, y0-9-2*typ, x0+5, y0-9+typ*7);
   }
//---------------------------------------------------------------------------------
   void gondel(Graphics g, double winkel, boolean besetzt, Color color) {
      // Angle 0 points straight down, because y grows downward with cos; cars hang at radius 100,
      // outside the 90-pixel rim.
      int x1 = (int)Math.round(xM + 100 * Math.sin(winkel)),
          y1 = (int)Math.round(yM + 100 * Math.cos(winkel));
      g.setColor(Color.black);
      g.drawLine(xM, yM, x1, y1);
      g.fillOval(x1-1, y1-1, 3,3);
      g.drawLine(x1, y1, x1-10, y1+15);
      g.drawLine(x1, y1, x1+10, y1+15);
      // The passenger is drawn before the car is filled, so the car covers the lower body.
      if(besetzt)
         person(g,x1, y1+23,-1);
      g.setColor(color);
      g.fillRect(x1-10, y1+15, 21, 12);
      g.setColor(Color.black);
      g.drawRect(x1-10, y1+15, 21, 12);
   }
//---------------------------------------------------------------------------------
   void riesenrad(Graphics g) {
      g.setColor(Color.black);
   // Speichen
      double baseAng = t * Math.PI / 5;   
      // 20 spokes, 18 degrees apart.
      for(int i = 0; i < 20; i++) {
         double ang = baseAng + i * Math.PI / 10;
         int x1 = (int)Math.round(xM + 90 * Math.sin(ang)),
             y1 = (int)Math.round(yM + 90 * Math.cos(ang));
         g.drawLine(xM, yM, x1, y1);
      }
   // Gondeln
      for(int i = 0; i < 10; i++) 
         gondel(g, baseAng - i * Math.PI / 5, i < erfolg, col[i%5]);
   // Mittelpunkt umkreisen
      g.setColor(Color.cyan);
      // Three offset ovals per radius from 91 to 95 fill the band between the two black rims.
      for(int i = 1; i < 6; i++) {
         int dx = 90 + i;
         g.drawOval(xM-dx, yM-dx, 2*dx, 2*dx);
         g.drawOval(xM-dx, yM-dx, 2*dx-1, 2*dx-1);
         g.drawOval(xM-dx+1, yM-dx+1, 2*dx-1, 2*dx-1);
      }
   // Hauptrand
      g.setColor(Color.black);
      g.drawOval(xM-90, yM-90, 180, 180);
      g.drawOval(xM-96, yM-96, 192, 192);
      
   // Gestell
      g.setColor(Color.pink);
      // The stand is drawn last, so it lies in front of the wheel.
      g.fillPolygon(poly);
      g.setColor(Color.black);
      g.drawPolygon(poly);
      g.fillOval(xM-1, yM-1, 3,3);
   }
//---------------------------------------------------------------------------------
   void enableCBCH(boolean b) {
         // Locks the quantity and difficulty choices while a round is running.
         cbL.setEnabled(b);
         cbF.setEnabled(b);
         cbV.setEnabled(b);
         cbM.setEnabled(b);
         cbZ.setEnabled(b);
         ch.setEnabled(b);
   }
//---------------------------------------------------------------------------------
   public void actionPerformed(ActionEvent e) {
      String s;
      Object source = e.getSource();
      if(source instanceof JButton) {            // Reset oder Start
         chRes.removeAllItems();
         // Either button moves status 1 to 2, 2 to 1 and 3 to 1.
         if(status < 3)
            status = 3-status;
         else 
            status = 1;
         bReset.setEnabled(status == 2);
         bStart.setEnabled(status == 1);
         enableCBCH(status != 2);
         if(status == 2) {
            neueAufgabe();
            tf.setEditable(true);
            tf.setEnabled(true);
            tf.requestFocus();
         }
         else {
            // Reset clears the counters and the texts and stops the wheel at t = 0.
            erfolg = 0;
            aufgaben = 0;
            l1.setText("");
            l2.setText("");
            tf.setText("");
            tf.setEnabled(false);
            n2 = 0;
            n1 = 0;
            tMax = 0;
            t = 0;
         }
      }
      else if(source == tf) {
         aufgaben++;
         double d = toDouble(tf.getText());
         tf.setText("");
         // The relative tolerance absorbs rounding in the typed value; e.g. with n2 = 210 any
         // input within 2.1e-8 counts as correct.
         if(Math.abs((d - n2) / n2) < 1E-10)
             richtig = true;
         else
             richtig = false;
         // The history entry pairs the prompt with the exact answer from big2.
         s = "" + l1.getText() + " = ";
         s = s + bigToString(big2) + " " +eh2;
         chRes.addItem(s);
         chRes.setSelectedIndex(chRes.getItemCount()-1);
         if(richtig)
            erfolg++;
         // After ten correct answers, tMax = 60 lets the wheel turn until t reaches 60, five full
         // turns beyond t = 10, and then stop.
         if(erfolg >= 10) {
            status = 3;
            l1.setText("");
            l2.setText("");
            tf.setEnabled(false);
            tMax = 60;
         }
         else {
            neueAufgabe();
            tf.setEditable(true);
            // A wrong answer leaves erfolg, and so tMax, unchanged, so the wheel stays still.
            tMax = erfolg;
         }
      } 
      pan1.repaint();
      pan2.repaint();
   }
//---------------------------------------------------------------------------------
   public void itemStateChanged(ItemEvent e) {
      Object source = e.getSource();
      if(source instanceof JCheckBox) {
         // Checkbox order matches the switch in wahlGr.
         groessen[0] = cbL.isSelected();
         groessen[1] = cbF.isSelected();
         groessen[2] = cbV.isSelected();
         groessen[3] = cbM.isSelected();
         groessen[4] = cbZ.isSelected();
         // While status is 1, this only clears the labels.
         neueAufgabe();
         tf.setText("");
      }
      else if(source instanceof JComboBox) {
         // The new difficulty takes effect from the next task.
         sk = 1 + ch.getSelectedIndex();
         tf.requestFocus();
      }
   }
//---------------------------------------------------------------------------------
   static class Canvas1 extends JPanel {
      private final Umrechnung owner;
   
      Canvas1(Umrechnung owner) {
         this.owner = owner;
      }
   
      public void paint(Graphics g) {
         g.setColor(owner.BG);
         // Clears the whole area before each redraw.
         g.fillRect(0,0,owner.width,owner.height);

         owner.riesenrad(g);
         // 10 - erfolg people wait in a row, 12 pixels apart to the left of x = 220, with arms
         // hanging.
         for(int i = 0; i < 10-owner.erfolg; i++)
            owner.person(g, 220-12*i, 310, 1);
         g.setColor(Color.black);
         g.setFont(owner.HELV);
         // The counters appear only after the first answer.
         if(owner.aufgaben == 0) return;
         // text(10) or text(11), and below text(12) or text(13), is chosen by whether the count
         // equals 1.
         g.drawString(""+owner.aufgaben +" " + (owner.aufgaben == 1 ? owner.text(10) : owner.text(11)), 20, 20);
         g.drawString(""+owner.erfolg +" " + (owner.erfolg == 1 ? owner.text(12) : owner.text(13)), 20, 35);
      }
   }
}
