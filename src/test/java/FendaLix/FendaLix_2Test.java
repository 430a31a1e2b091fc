package FendaLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FendaLix_2Test {

    private final FendaLix_2 app = new FendaLix_2();

    // Attacker AT 12, PA 21, 2W+6, RS 0; defender AT 8, PA 14, 3W-3, RS 7. No roll is cut by RS,
    // so the attacker's damage is 7 + 6 - 7 + j = 6 + j and the defender's 10.5 - 3 = 7.5.
    // Attacker DPR = 0.05 (12 - i - j) * 0.05 (6 + i) * (6 + j): largest at i = j = 2, 8 * 8 * 8
    // / 400 = 1.28. Attacker PA after a miss: 0.95 for i + j <= 2, so the defender's DPR there is
    // 0.4 * 0.05 * 7.5 = 0.15; at i + j = 4 it is 0.4 * (1 - (0.4 * 0.95 + 0.6 * 0.85)) * 7.5 = 0.33.
    // Best ratio: i = j = 1, DPR 10 * 7 * 7 / 400 = 1.225, ratio 1.225 / 0.15.
    private static final String ATTACKER = "Angreifer: \tAT 12, PA 21, Schaden 2W+6, RS: 0\n";
    private static final String DEFENDER = "Verteidiger: \tAT 8, PA 14, Schaden 3W-3, RS: 7\n";
    private static final String BEST =
            "Beste Ansage f\u00fcr maximalen Output: Finte + 2, Wuchtschlag + 2, DPR   1.280000, Verh\u00e4ltnis   3.878788\n"
            + "Beste Ansage f\u00fcr ideales Verh\u00e4ltnis: Finte + 1, Wuchtschlag + 1, DPR   1.225000, Verh\u00e4ltnis   8.166667\n";

    @Test
    public void analyseFromWindow() {
        app.createComponents();
        app.atChooser.setSelectedItem(12);
        app.paChooser.setSelectedItem(21);
        app.diceChooser.setSelectedItem(2);
        app.bonusChooser.setSelectedItem("+6");
        app.rsChooser.setSelectedItem(0);
        app.oppAtChooser.setSelectedItem(8);
        app.oppPaChooser.setSelectedItem(14);
        app.oppDiceChooser.setSelectedItem(3);
        app.oppBonusChooser.setSelectedItem("-3");
        app.oppRsChooser.setSelectedItem(7);
        app.startButton.doClick();

        String out = app.output.getText();
        // Base: 0.6 * 0.3 * 6 = 1.08 against 0.4 * 0.05 * 7.5 = 0.15.
        assertTrue(out.startsWith("Damalyse f\u00fcr\n" + ATTACKER + DEFENDER
                + "Unmodifizierter DPR:   1.080000 gegen   0.150000, Verh\u00e4ltnis:   7.200000\n"));
        String header = "Finte:\t Wuchtschlag:\t Angreifer DPR:\t Vert. DPR:\t Verh\u00e4ltnis:\t\n";
        assertTrue(out.contains(BEST + "--------------------------------------------------\n"
                + header + "+ 0\t + 0\t   1.080000\t   0.150000\t   7.200000\n"));
        assertTrue(out.contains("+ 2\t + 2\t   1.280000\t   0.330000\t   3.878788\n"));
        // Last row, i = 11: 0.05 * 0.85 * 6 = 0.255 against 0.4 * (1 - (0.05 * 0.95 + 0.95 * 0.5)) * 7.5 = 1.4325.
        assertTrue(out.endsWith("+11\t + 0\t   0.255000\t   1.432500\t   0.178010\n"
                + "==================================================\n"));
        assertEquals(0, app.output.getCaretPosition());
    }

    @Test
    public void shortAnalysis() {
        assertEquals(ATTACKER + DEFENDER + BEST + "==================================================\n",
                app.damalyze(12, 21, 2, 6, 0, 8, 14, 3, -3, 7, true));
        // AT 1 against PA 20 with 1W-5: 0.05 * 0.05 / 6 = 0.000417 against 0.5 * 0.5 * 3.5 = 0.875.
        assertTrue(app.damalyze(1, 10, 1, -5, 0, 10, 20, 1, 0, 0, true)
                .contains("DPR   0.000417, Verh\u00e4ltnis   0.000476\n"));
    }

    @Test
    public void probability() {
        assertEquals(0.75, app.getProbability(15), 1e-9);
        assertEquals(0.05, app.getProbability(0), 1e-9);
        assertEquals(0.95, app.getProbability(20), 1e-9);
    }

    @Test
    public void damage() {
        assertEquals(4.5, app.calculateDamage(1, 4, 3), 1e-9);
        // 2W against RS 4: sums 5 to 12 leave 4*1 + 5*2 + 6*3 + 5*4 + 4*5 + 3*6 + 2*7 + 1*8 = 112.
        assertEquals(112.0 / 36, app.calculateDamage(2, 0, 4), 1e-9);
        assertEquals(11.5, app.calculateDamage(3, 2, 1), 1e-9);
        assertEquals(0, app.calculateDamage(1, 0, 6), 1e-9);
        assertEquals(0, app.calculateDamage(4, 5, 0), 1e-9);
    }

    @Test
    public void noAnnouncementStaysBestAndSplitsStayBelowAt() {
        // Defender PA 1 makes Finte useless; with 1W+20 against RS 3 each Wucht point costs more
        // than it adds (5 * 20.5 > 4 * 21.5), and every split lowers the attacker's PA.
        String out = app.damalyze(5, 10, 1, 20, 0, 10, 1, 1, 0, 3, false);
        assertTrue(out.contains("maximalen Output: Finte + 0, Wuchtschlag + 0,"));
        assertTrue(out.contains("ideales Verh\u00e4ltnis: Finte + 0, Wuchtschlag + 0,"));
        int rows = 0;
        for (String line : out.split("\n")) {
            if (line.startsWith("+")) {
                rows++;
            }
        }
        assertEquals(5 * 6 / 2, rows);
        assertFalse(out.contains("+ 0\t + 5\t"));
    }

    @Test
    public void niceNumber() {
        assertEquals("1.3", app.niceNumber(1.25, 1, 0));
        assertEquals("3", app.niceNumber(2.5, 0, 0));
        assertEquals("0.000000", app.niceNumber(0, 6, 0));
        assertEquals("  1.5", app.niceNumber(1.5, 1, 5));
        assertEquals("1.5  ", app.niceNumber(1.5, 1, -5));
    }
}
