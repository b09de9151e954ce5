/*
 * Tests that drive Umrechnung on the Swing event thread, as Start does. Each test gets a fresh
 * applet sized 600 by 420, with init and start run on that thread, and stop runs after the test.
 * The helpers answer and exact type a reply and read the task's exact result, so whole rounds can
 * be played. The last tests check conversions and number formats with the decimal comma.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Tests of Umrechnung, driven as the host drives it: first what a user does, then the rules it rests on.
 */
class UmrechnungTest {

   Umrechnung u;

   /**
    * invokeAndWait returns only after r has run, so the checks that follow see its effects; a
    * failed assertion inside r comes back to the test as an exception.
    */
   static void edt(Runnable r) throws Exception {
      SwingUtilities.invokeAndWait(r);
   }

   @BeforeEach
   void open() throws Exception {
      edt(() -> {
         u = new Umrechnung();
         // setSize stands in for a frame: MApplet.start reads getWidth and getHeight, so the
         // layout works with 600 and 420.
         u.setSize(600, 420);
         u.init();
         u.start();
      });
   }

   @AfterEach
   void close() throws Exception {
      edt(() -> u.stop());
   }

   void answer(String s) throws Exception {
      edt(() -> {
         u.tf.setText(s);
         // postActionEvent fires the action listeners as pressing Enter would.
         u.tf.postActionEvent();
      });
   }

   String exact() {
      // The exact answer is taken from big2 and turned into text by the same method the applet
      // uses, so it matches what is judged right.
      return u.bigToString(u.big2);
   }
//---------------------------------------------------------------------------------
   @Test
   void openShowsControlsAndNoTask() {
      assertEquals(1, u.status);
      assertEquals("Reset", u.bReset.getText());
      assertFalse(u.bReset.isEnabled());
      assertTrue(u.bStart.isEnabled());
      assertEquals("Länge", u.cbL.getText());
      assertTrue(u.cbL.isSelected());
      assertFalse(u.cbZ.isSelected());
      assertEquals(4, u.ch.getItemCount());
      assertEquals("", u.l1.getText());
      assertEquals("", u.l2.getText());
      assertFalse(u.tf.isEnabled());
      assertEquals(11, u.pan1.getComponentCount());
      // 600 - 420 = 180 is the applet's width minus its height.
      assertEquals(600 - 420, u.pan1.getWidth());
   }

   @Test
   void startGivesTaskAndLocksChoices() throws Exception {
      edt(() -> u.bStart.doClick());
      assertEquals(2, u.status);
      // One or two amount-and-unit pairs, each with an optional decimal comma, such as "80 km" or
      // "3 m 7 cm".
      assertTrue(u.l1.getText().matches("\\d+(,\\d+)? (mm|cm|dm|m|km)( \\d+(,\\d+)? (mm|cm|dm|m|km))?"),
                 u.l1.getText());
      assertTrue(Arrays.asList(u.ehL).contains(u.l2.getText()));
      assertFalse(u.bStart.isEnabled());
      assertTrue(u.bReset.isEnabled());
      assertFalse(u.cbL.isEnabled());
      assertFalse(u.ch.isEnabled());
   }

   @Test
   void answerCountsRightAndWrong() throws Exception {
      edt(() -> u.bStart.doClick());
      // Task, unit and exact answer are read before answering, because a right answer brings a new
      // task.
      String task = u.l1.getText(), unit = u.l2.getText(), exact = exact();
      answer(exact);
      assertEquals(1, u.aufgaben);
      assertEquals(1, u.erfolg);
      assertEquals(1, u.tMax);
      assertEquals(task + " = " + exact + " " + unit, u.chRes.getItemAt(0));
      answer("");
      // "" parses to NaN and a leading "1" changes the number, for example "3,07" to "13,07", so
      // both count as tasks but not as successes.
      answer("1" + exact);
      assertEquals(3, u.aufgaben);
      assertEquals(1, u.erfolg);
      assertEquals(2, u.status);
      assertFalse(u.l1.getText().isEmpty());
   }

   void win() throws Exception {
      edt(() -> u.bStart.doClick());
      // Ten exact answers in a row, starting from a fresh round.
      for(int i = 0; i < 10; i++)
         answer(exact());
   }

   @Test
   void tenthRightAnswerWins() throws Exception {
      win();
      assertEquals(3, u.status);
      assertEquals(10, u.erfolg);
      assertEquals("", u.l1.getText());
      assertEquals("", u.l2.getText());
      assertFalse(u.tf.isEnabled());
      assertEquals(60, u.tMax);
   }

   void assertReset() {
      assertEquals(1, u.status);
      assertEquals(0, u.erfolg);
      assertEquals(0, u.aufgaben);
      assertEquals(0, u.tMax);
      assertEquals("", u.l1.getText());
      assertTrue(u.bStart.isEnabled());
      assertFalse(u.bReset.isEnabled());
      assertFalse(u.tf.isEnabled());
      assertTrue(u.cbL.isEnabled());
      assertTrue(u.ch.isEnabled());
   }

   @Test
   void resetDuringRoundAndAfterWin() throws Exception {
      edt(() -> u.bStart.doClick());
      answer(exact());
      edt(() -> u.bReset.doClick());
      assertReset();
      // win starts a new round from the reset state, so this also shows that Start works again
      // after Reset.
      win();
      edt(() -> u.bReset.doClick());
      assertReset();
   }

   @Test
   void tasksComeFromTickedQuantities() throws Exception {
      edt(() -> {
         u.cbM.setSelected(true);
         u.cbL.setSelected(false);
         u.bStart.doClick();
      });
      assertTrue(Arrays.asList(u.ehM).contains(u.l2.getText()));
      edt(() -> {
         u.bReset.doClick();
         u.cbM.setSelected(false);
         u.bStart.doClick();
      });
      assertTrue(u.cbL.isSelected());
      assertTrue(Arrays.asList(u.ehL).contains(u.l2.getText()));
   }

   /**
    * Every task kind of every quantity at every difficulty returns, and its exact answer is the
    * one the answer is judged against.
    */
   @Test
   void everyKindMatchesItsExactAnswer() throws Exception {
      List<JCheckBox> boxes = List.of(u.cbL, u.cbF, u.cbV, u.cbM, u.cbZ);
      // Every difficulty index 0 to 3 is tried with each box ticked on its own.
      for(int sk = 0; sk < 4; sk++)
         for(JCheckBox box : boxes) {
            int k = sk;
            edt(() -> {
               u.ch.setSelectedIndex(k);
               box.setSelected(true);
               for(JCheckBox b : boxes)
                  if(b != box) b.setSelected(false);
               u.bStart.doClick();
            });
            Set<Integer> kinds = new HashSet<>();
            // Runs in a separate thread, so neueAufgabe is called here off the event thread; 300
            // tasks should meet each kind.
            assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
               for(int i = 0; i < 300; i++) {
                  u.neueAufgabe();
                  // Kinds are coded as typ1 * 10 + typ2; for example typ1 4 and typ2 2 give 42.
                  kinds.add(u.typ1 * 10 + u.typ2);
                  String task = box.getText() + " " + (k+1) + ": " + u.l1.getText() + " = " + exact() + " " + u.eh2;
                  // The allowed error is 1e-10 of n2, so when n2 is 0 the answer must match
                  // exactly.
                  assertEquals(u.n2, u.toDouble(exact()), Math.abs(u.n2) * 1E-10, task);
               }
            });
            // Index 0 expects 3 kinds, index 1 expects 5 and indexes 2 and 3 expect 8.
            assertEquals(k == 0 ? Set.of(11, 22, 41) : k == 1 ? Set.of(11, 12, 22, 41, 42)
                         : Set.of(11, 12, 13, 22, 23, 41, 42, 43), kinds);
            edt(() -> u.bReset.doClick());
         }
   }

   @Test
   void stopEndsWheelAndEmptiesWindow() throws Exception {
      // The thread is saved before stop so it can still be joined afterwards.
      Thread wheel = u.thr;
      edt(() -> u.stop());
      wheel.join(2000);
      assertFalse(wheel.isAlive());
      assertEquals(0, u.cp.getComponentCount());
   }
//---------------------------------------------------------------------------------
   @Test
   void exactConversions() throws Exception {
      edt(() -> {
         u.l1.setText("80 km");
         // calcBig1 reads the task from l1's text, so the text is set first.
         u.calcBig1();
         assertEquals("80000", u.bigToString(u.calcBigNumber(u.big1, "m")));
         u.l1.setText("3 m 7 cm");
         u.calcBig1();
         assertEquals("3,07", u.bigToString(u.calcBigNumber(u.big1, "m")));
         assertEquals("250000", u.bigToString(u.calcBigNumber(u.bigNumber("2,5", "km"), "cm")));
         assertEquals("0,003", u.bigToString(u.calcBigNumber(u.bigNumber(3, "mm"), "m")));
      });
   }

   @Test
   void numbersWithDecimalComma() {
      // These values rely on text(1) being a comma.
      assertEquals(0.7, u.toDouble("0,7"));
      assertTrue(Double.isNaN(u.toDouble("")));
      // A negative n is raised to 0 decimals; HALF_UP then rounds 7.0000001 to 7.
      assertEquals("7", u.toString(7.0000001, -2));
      assertEquals("12345678,9", u.toString(12345678.9, 1));
   }
}
