/*
 * Builds a Swing window where the attack, parry, damage dice, damage bonus and armour (RS) of two
 * combatants are picked from combo boxes. On a button press it computes the expected damage per
 * round of both sides for every split of the attacker's AT between a Finte and a Wuchtschlag. The
 * button listener reads the choosers, turns their indices into game values and hands them to
 * damalyze, whose text replaces the output area. damalyze uses getProbability for hit and parry
 * chances, calculateDamage for average damage past armour, and niceNumber for fixed-width columns.
 * main builds everything on the Swing event thread.
 */
package FendaLix;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * <p>Ueberschrift: DSA Damalyzer</p>
 * <p>Beschreibung: Bestimmt ideale Mischung von Finte und Wuchtschlag fuer aktuelle Werte</p>
 */

public class FendaLix_2 {

    /**
     * Receives the full report from damalyze on each button press; it is created in
     * createComponents.
     */
    public JTextArea output;
    /**
     * Assigned only in createComponents and read by the button listener, which turns the selected
     * index into a value (index + 1 for AT and PA, giving 1 to 30).
     */
    public JComboBox atChooser, paChooser, oppAtChooser, oppPaChooser;
    /**
     * Dice map to index + 1 (1 to 3), bonus to index - 10 (-10 to +30) and RS to the index itself
     * (0 to 20), matching the items added in createComponents.
     */
    public JComboBox diceChooser, bonusChooser, rsChooser, oppDiceChooser, oppBonusChooser, oppRsChooser;
    public JLabel attackerLabel, defenderLabel, atLabel, paLabel, oppAtLabel, oppPaLabel, diceLabel, bonusLabel, rsLabel, oppDiceLabel, oppBonusLabel, oppRsLabel;
    public JButton startButton;

    /**
     * Source of trailing zeros in niceNumber, so at most twelve can be appended at once.
     */
    static final String ZEROES = "000000000000";
    /**
     * Source of padding in niceNumber, so a field can be widened by at most twelve characters.
     */
    static final String BLANKS = "            ";

    /**
     * Builds the grid panel, creates all choosers and labels, stores them in the fields and wires
     * the button; createAndShowGUI places the returned panel in the frame.
     */
    public Component createComponents() {
        int i;
        //Create panel
        JPanel pane = new JPanel(new GridBagLayout());
        //Create text area
        output = new JTextArea("DSA Damalyzer V0.1", 20, 60);
        //Create scroller
        JScrollPane outputPane = new JScrollPane(output, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        //Create button
        startButton = new JButton("  analysieren  ");
        // The listener is registered before the choosers exist, which works because it reads them
        // only when the button is clicked, after this method has returned.
        startButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Each index is turned back into the value its item shows, e.g. bonus index 14
                // gives 14 - 10 = +4; false asks for the full report with the table.
                output.setText(damalyze(atChooser.getSelectedIndex() + 1,
                                        paChooser.getSelectedIndex() + 1,
                                        diceChooser.getSelectedIndex() + 1,
                                        bonusChooser.getSelectedIndex() - 10,
                                        rsChooser.getSelectedIndex(),
                                        oppAtChooser.getSelectedIndex() + 1,
                                        oppPaChooser.getSelectedIndex() + 1,
                                        oppDiceChooser.getSelectedIndex() + 1,
                                        oppBonusChooser.getSelectedIndex() - 10,
                                        oppRsChooser.getSelectedIndex(),
                                        false));
                // Moves the caret to the start so the scroll pane shows the top of the new report
                // instead of its end.
                output.setCaretPosition(0);
            }
        });
        //Create choosers
        atChooser = new JComboBox();
        for (i = 1; i < 31; i++) {
            atChooser.addItem(new Integer(i));
        }
        // Index 14 selects AT 15; the PA index 9 below selects 10.
        atChooser.setSelectedIndex(14);
        paChooser = new JComboBox();
        for (i = 1; i < 31; i++) {
            paChooser.addItem(new Integer(i));
        }
        paChooser.setSelectedIndex(9);
        oppAtChooser = new JComboBox();
        for (i = 1; i < 31; i++) {
            oppAtChooser.addItem(new Integer(i));
        }
        oppAtChooser.setSelectedIndex(14);
        oppPaChooser = new JComboBox();
        for (i = 1; i < 31; i++) {
            oppPaChooser.addItem(new Integer(i));
        }
        oppPaChooser.setSelectedIndex(9);
        rsChooser = new JComboBox();
        for (i = 0; i < 21; i++) {
            rsChooser.addItem(new Integer(i));
        }
        rsChooser.setSelectedIndex(3);
        diceChooser = new JComboBox();
        for (i = 1; i < 4; i++) {
        diceChooser.addItem(new Integer(i));
        }
        diceChooser.setSelectedIndex(0);
        bonusChooser = new JComboBox();
        // Items run from -10 to +30; negatives already carry their sign from String.valueOf, and
        // non-negatives get an explicit plus.
        for (i = -10; i < 31; i++) {
            if (i < 0) {
                bonusChooser.addItem(String.valueOf(i));
            } else {
                bonusChooser.addItem("+" + i);
            }
        }
        // Index 14 is the item +4, since the list starts at -10.
        bonusChooser.setSelectedIndex(14);
        oppRsChooser = new JComboBox();
        for (i = 0; i < 21; i++) {
            oppRsChooser.addItem(new Integer(i));
        }
        oppRsChooser.setSelectedIndex(3);
        oppDiceChooser = new JComboBox();
        for (i = 1; i < 4; i++) {
        oppDiceChooser.addItem(new Integer(i));
        }
        oppDiceChooser.setSelectedIndex(0);
        oppBonusChooser = new JComboBox();
        for (i = -10; i < 31; i++) {
            if (i < 0) {
                oppBonusChooser.addItem(String.valueOf(i));
            } else {
                oppBonusChooser.addItem("+" + i);
            }
        }
        oppBonusChooser.setSelectedIndex(14);
        //Create Labels
        attackerLabel = new JLabel("Werte Angreifer:");
        defenderLabel = new JLabel("Werte Verteidiger:");
        atLabel = new JLabel("AT: ");
        paLabel = new JLabel("   PA: ");
        diceLabel = new JLabel("   Schaden: ");
        // Placed between the dice count and bonus choosers so that a row reads like 1 W +4.
        bonusLabel = new JLabel("W");
        rsLabel = new JLabel("   RS: ");
        oppAtLabel = new JLabel("AT: ");
        oppPaLabel = new JLabel("   PA: ");
        oppDiceLabel = new JLabel("   Schaden: ");
        oppBonusLabel = new JLabel("W");
        oppRsLabel = new JLabel("   RS: ");
        //Construct grid
        GridBagConstraints c = new GridBagConstraints();
        // Row 0 holds the attacker heading across three columns; row 1 lays its ten controls left
        // to right in columns 0 to 9.
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 3;
        c.anchor = GridBagConstraints.WEST;
        pane.add(attackerLabel, c);
        c.gridwidth = 1;
        c.gridy++;
        pane.add(atLabel, c);
        c.gridx++;
        pane.add(atChooser, c);
        c.gridx++;
        pane.add(paLabel, c);
        c.gridx++;
        pane.add(paChooser, c);
        c.gridx++;
        pane.add(diceLabel, c);
        c.gridx++;
        pane.add(diceChooser, c);
        c.gridx++;
        pane.add(bonusLabel, c);
        c.gridx++;
        pane.add(bonusChooser, c);
        c.gridx++;
        pane.add(rsLabel, c);
        c.gridx++;
        pane.add(rsChooser, c);

        // The defender block repeats the same layout in rows 2 and 3.
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 3;
        pane.add(defenderLabel, c);
        c.gridwidth = 1;
        c.gridy++;
        pane.add(oppAtLabel, c);
        c.gridx++;
        pane.add(oppAtChooser, c);
        c.gridx++;
        pane.add(oppPaLabel, c);
        c.gridx++;
        pane.add(oppPaChooser, c);
        c.gridx++;
        pane.add(oppDiceLabel, c);
        c.gridx++;
        pane.add(oppDiceChooser, c);
        c.gridx++;
        pane.add(oppBonusLabel, c);
        c.gridx++;
        pane.add(oppBonusChooser, c);
        c.gridx++;
        pane.add(oppRsLabel, c);
        c.gridx++;
        pane.add(oppRsChooser, c);

        // The button goes in row 4; the output pane in row 5 spans ten columns, the full width of
        // the chooser rows.
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 3;
        pane.add(startButton, c);
        c.gridy++;
        c.gridwidth = 10;
        pane.add(outputPane, c);

        return pane;
    }

    /**
     * Converts a TaW value into an approximative probability
     * @param _value int Talent- or Attributwert
     * @return double Erfolgswahrscheinlichkeit
     */
    public double getProbability( int _value ) {
        // Each point is worth 5 percent, e.g. 15 gives 0.75. Results of 1 or more (values from 20
        // up) become 0.95, and results of 0 or less become 0.05, so no roll is ever certain or
        // impossible.
        double ans = 0.05 * _value;
        return (ans < 1 ? (ans > 0 ? ans : 0.05) : 0.95);
    }

    /**
     * Berechnet den durchschnittlichen Schaden einer Waffe
     * @param _wuerfel int Anzahl der Schadenswuerfel
     * @param _bonus int Schadensbonus der Waffe
     * @param _rs int RS des Gegners
     * @return double durchschnittlicher Schaden
     */
    public double calculateDamage(int _wuerfel, int _bonus, int _rs) {
        // Averages the damage over every equally likely outcome of one, two or three six-sided
        // dice, counting rolls that do not beat the armour as 0 rather than as negative.
        double schaden = 0;
        switch (_wuerfel) {
        case 1:
            for (int i = 1; i < 7; i++) {
                double tmp = i + _bonus - _rs;
                if (tmp > 0) {
                    schaden = schaden + tmp;
                }
            }
            // Example: bonus 4 and RS 3 give 2, 3, 4, 5, 6 and 7, which sum to 27, so 27 / 6 =
            // 4.5.
            return schaden / 6;
        case 2:
            for (int i = 1; i < 7; i++) {
                for (int j = 1; j < 7; j++) {
                    double tmp = i + j + _bonus - _rs;
                    if (tmp > 0) {
                        schaden = schaden + tmp;
                    }
                }
            }
            return schaden / 36;
        case 3:
            for (int i = 1; i < 7; i++) {
                for (int j = 1; j < 7; j++) {
                    for (int k = 1; k < 7; k++) {
                        double tmp = i + j + k + _bonus - _rs;
                        if (tmp > 0) {
                            schaden = schaden + tmp;
                        }
                    }
                }
            }
            return schaden / 216;
        }
        // Dice counts other than 1 to 3 yield 0 damage.
        return 0;
    }

    /**
     * Analysiert eine Kampfsituation und gibt eine Darstellung der Optionen inklusive der idealen Aktion zurueck
     * @param _at int AT des Angreifer
     * @param _pa int PA des Angreifers
     * @param _dice int Schadenswuerfel des Angreifers
     * @param _bonus int Schadensbonus des Angreifers
     * @param _rs int RS des Angreifers
     * @param _oppAt int AT des Verteidigers
     * @param _oppPa int PA des Verteidigers
     * @param _oppDice int Schadenswuerfel des Verteidigers
     * @param _oppBonus int Schadensbonus des Verteidigers
     * @param _oppRs int RS des Verteidigers
     * @param _simple boolean wenn true, wird nur die ideale Strategie zurueckgegeben
     * @return String Ergebnis der Berechnung
     */
    public String damalyze(int _at, int _pa, int _dice, int _bonus, int _rs, int _oppAt, int _oppPa, int _oppDice, int _oppBonus, int _oppRs, boolean _simple) {
        String ans = "";
        String ans2 = "";
        String ans3 = "";

        int finte = 0;
        int wucht = 0;
        int bestFinte = 0;
        int bestWucht = 0;
        int i = 0;
        int j = 0;
        double baseDpr = 0;
        double oppBaseDpr = 0;
        double dpr = 0;
        double oppDpr = 0;
        double tmpDpr = 0;
        double oppTmpDpr = 0;
        double baseRatio = 0;
        double ratio = 0;
        double tmpRatio = 0;
        double bestDpr = 0;
        double bestRatio = 0;
        double prob = 0;
        double probPa = 0;
        // Base expected damage per round with no announcement: hit chance times the chance the
        // opponent's parry fails times average damage past the opponent's armour. The defender's
        // line mirrors it with the roles swapped.
        baseDpr = getProbability(_at)*(1 - getProbability(_oppPa))* calculateDamage(_dice, _bonus, _oppRs);
        oppBaseDpr = getProbability(_oppAt)*(1 - getProbability(_pa))* calculateDamage(_oppDice, _oppBonus, _rs);
        // Attacker DPR over defender DPR; when the defender's average damage is 0, this double
        // division gives Infinity or NaN.
        baseRatio = baseDpr/oppBaseDpr;
        // Both branches print the same stats. Only the full report adds the base line and seeds
        // the best values with the unmodified case; the simple one starts them at 0, so the first
        // loop step with positive damage takes over.
        if (_simple) {
            ans += "Angreifer: \tAT " + _at + ", PA " + _pa + ", Schaden " + _dice + "W";
            if (_bonus >= 0) {
                ans += "+";
            }
            ans += _bonus + ", RS: " + _rs + "\n";
            ans += "Verteidiger: \tAT " + _oppAt + ", PA " + _oppPa + ", Schaden " + _oppDice + "W";
            if (_oppBonus >= 0) {
                ans += "+";
            }
            ans += _oppBonus + ", RS: " + _oppRs + "\n";
        }else{
            ans += "Damalyse f\u00fcr\n";
            ans += "Angreifer: \tAT " + _at + ", PA " + _pa + ", Schaden " + _dice + "W";
            if (_bonus >= 0) {
                ans += "+";
            }
            ans += _bonus + ", RS: " + _rs + "\n";
            ans += "Verteidiger: \tAT " + _oppAt + ", PA " + _oppPa + ", Schaden " + _oppDice + "W";
            if (_oppBonus >= 0) {
                ans += "+";
            }
            ans += _oppBonus + ", RS: " + _oppRs + "\n";
            ans += "Unmodifizierter DPR: " + niceNumber(baseDpr, 6, 10) + " gegen " + niceNumber(oppBaseDpr, 6, 10) + ", Verh\u00e4ltnis: " + niceNumber(baseDpr/oppBaseDpr, 6, 10) + "\n";
            ans += "--------------------------------------------------\n";
            dpr = baseDpr;
            ratio = baseRatio;
            bestDpr = baseDpr;
            bestRatio = baseRatio;
        }

        // i is the Finte and j the Wuchtschlag. Both are paid from the attacker's AT, so only
        // pairs with i + j below AT are tried, e.g. AT 15 gives 15 * 16 / 2 = 120 pairs. The pair
        // i = j = 0 reproduces the base values exactly.
        for (i = 0; i < _at; i++) {
            for (j = 0; j < _at - i; j++) {
                prob = getProbability(_at - (i + j));
                // The Finte lowers the defender's parry by i, and the Wuchtschlag adds j to the
                // damage bonus.
                tmpDpr = prob*(1 - getProbability(_oppPa - i))* calculateDamage(_dice, _bonus + j, _oppRs);
                // The attacker's own parry keeps full PA if the attack succeeded and drops by i +
                // j if it failed, weighted by the hit chance.
                probPa = prob*getProbability(_pa) + (1 - prob)*getProbability(_pa - (i + j));
                oppTmpDpr = getProbability(_oppAt)*(1 - probPa)* calculateDamage(_oppDice, _oppBonus, _rs);
                tmpRatio = tmpDpr / oppTmpDpr;
                // Strict comparisons keep the first pair found on ties, so smaller Finte values
                // win first, then smaller Wuchtschlag values.
                if (tmpDpr > dpr) {
                    dpr = tmpDpr;
                    ratio = tmpRatio;
                    finte = i;
                    wucht = j;
                }
                // Tracked apart from the maximum DPR, so the two recommendations can name
                // different pairs.
                if (tmpRatio > bestRatio) {
                    bestDpr = tmpDpr;
                    bestRatio = tmpRatio;
                    bestFinte = i;
                    bestWucht = j;
                }
                if (!_simple) {
                    // Rows go into ans3 rather than ans so that they end up after the
                    // recommendations and table header, which are known only once the loop is
                    // done.
                    ans3 += "+" + niceNumber(i, 0, 2) + "\t +" + niceNumber(j, 0, 2) + "\t " + niceNumber(tmpDpr, 6, 10) + "\t " + niceNumber(oppTmpDpr, 6, 10) + "\t " + niceNumber(tmpRatio, 6, 10) + "\n";
                }
            }
        }
        // niceNumber with 0 decimals and width 2 right-aligns the modifiers, e.g. 3 becomes ' 3'.
        ans2 += "Beste Ansage f\u00fcr maximalen Output: Finte +" + niceNumber(finte, 0, 2) + ", Wuchtschlag +" + niceNumber(wucht, 0, 2) + ", DPR " + niceNumber(dpr, 6, 10) + ", Verh\u00e4ltnis " + niceNumber(ratio, 6, 10) + "\n";
        ans2 += "Beste Ansage f\u00fcr ideales Verh\u00e4ltnis: Finte +" + niceNumber(bestFinte, 0, 2) + ", Wuchtschlag +" + niceNumber(bestWucht, 0, 2) + ", DPR " + niceNumber(bestDpr, 6, 10) + ", Verh\u00e4ltnis " + niceNumber(bestRatio, 6, 10) + "\n";
        if (!_simple) {
            ans2 += "--------------------------------------------------\n";
            ans2 += "Finte:\t Wuchtschlag:\t Angreifer DPR:\t Vert. DPR:\t Verh\u00e4ltnis:\t\n";
        }

        ans3 += "==================================================\n";

        // The output order is the input summary, then the recommendations and table header, then
        // the rows and the closing rule.
        return ans + ans2 + ans3;
    }


    // Zeigt GUI an
    private static void createAndShowGUI() {
        //Create and set up the window.
        JFrame frame = new JFrame("DSA Damalyzer");
        // Closing the window ends the program.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        //Create and set up the content pane.
        FendaLix_2 app = new FendaLix_2();
        // The instance that owns the fields is created here, so all state lives in this one
        // window's object.
        Component contents = app.createComponents();
        frame.getContentPane().add(contents, BorderLayout.CENTER);
        //Display the window.
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Funktion fuegt nuetzlichen Padder um Stellen nach Komma bzw. vor dem Komma korrekt anzuzeigen.
     * @param val double zu rundende Zahl
     * @param n int Anzahl der Stellen nach dem Komma
     * @param w int Gesamtbreite der Anzeige inkl. Dezimalpunkt (hinzugefuegte Stellen an Anfang)
     * @return String Zahl als String-Repraesentation mit angegebener Breite und Stellen
     */
    public String niceNumber(double val, int n, int w) {
        // Zero is written out directly, without the rounding increment added below.
        if (Math.abs(val) < 0.00000000001) {
            // Builds '0' plus n decimal zeros, e.g. n 6 gives 0.000000, then pads it as the main
            // path does.
            String s = "0";
            if (n > 0) {
                s += ".";
                for (int i = 0; i < n; i++) {
                    s += "0";
                }
            }
            // Positive w pads on the left to right-align, and negative w pads on the right to
            // left-align; a width no larger than the text leaves it unchanged.
            if ((w > 0) & (w > s.length())) {
                 s = BLANKS.substring(0, w - s.length()) + s;
            } else if ((w < 0) & ((-w) > s.length())) {
                 w = -w;
                 s += BLANKS.substring(0, w - s.length());
            }

            return s;
        }
        // incr is half a unit in the n-th decimal place, e.g. 0.0000005 for n 6; adding it and
        // later cutting off the extra digits rounds to n places.
        double incr = 5.0 / 10.0;
        for (int j = n; j > 0; j--) {
            incr = incr / 10;
        }
        val = val + incr;
        String s = Double.toString(val);
        // Below 0.001 and from ten million on, Double.toString uses exponent form, which is
        // written out in plain digits here, so that the cutting at '.' below keeps the magnitude.
        if (s.indexOf('E') > 0) {
            // setScale with n + 1 places guarantees a '.' and at least one digit beyond the n
            // kept, so the cut below always has something to drop.
            s = new BigDecimal(s).setScale(n + 1, RoundingMode.DOWN).toPlainString();
        }
        // n2 counts the digits after the point. Example: 4.5 with n 6 becomes 4.5000005, n2 is 7,
        // so it is cut to 4.500000 and padded to width 10 with two blanks in front.
        int n1 = s.indexOf('.');
        int n2 = s.length() - n1 - 1;
        if ( n == 0) {
            // With n 0, everything from the point on is dropped, e.g. 3 + 0.5 = 3.5 becomes 3.
            s = s.substring(0, n1);
        } else if ( n>n2 ) {
            // When there are too few digits, as in Double.toString output like 2.0, zeros fill up
            // to n.
            s += ZEROES.substring(0, n - n2);
        } else if ( n2>n ) {
            s = s.substring(0, n1 + n + 1);

        }
        if ( (w>0) & (w>s.length()) )
             s = BLANKS.substring(0, w - s.length()) + s;
        else if ( (w<0) & (-w>s.length()) ) {
             w = -w;
             s += BLANKS.substring(0, w - s.length());
        }
        return s;
    }

    /**
     * Defers building the window to the Swing event thread through invokeLater.
     */
    public static void main(String[] args) {
        //Schedule a job for the event-dispatching thread:
        //creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI();
            }
        });
    }
}
