/*
 * Checks how Operand reads, shows, compares and converts its two kinds of value: a real of sign,
 * exp and 14-digit mant, and a fraction of whole part, numerator and denominator. A fraction's
 * type says whether it is reduced and whether it has a whole part. The helpers below read text,
 * compare raw fields, and expect refused text to throw IllegalArgumentException with message NaN.
 */
package com.ti.eps.calc.z80.math;

import static org.junit.Assert.*;

import org.junit.Test;

public class OperandTest
{
    static Operand r(String s) {
        return new Operand(s);
    }

    static void assertFields(int sign, int exp, long mant, Operand a) {
        assertEquals("sign", sign, a.sign);
        assertEquals("exp", exp, a.exp);
        assertEquals("mant", mant, a.mant);
    }

    static void assertRefused(String s) {
        try {
            new Operand(s);
            fail(s + " was read");
        } catch (IllegalArgumentException e) {
            assertEquals("NaN", e.getMessage());
        }
    }

    @Test
    public void readsDecimals() {
        // exp is the power of ten of the leading digit, so 12.5 is mant 12500000000000 at exp 1.
        assertFields(0, 1, 12500000000000L, r("12.5"));
        assertFields(0x80, 4, 12500000000000L, r("-12.5E3"));
        assertFields(0, -3, 50000000000000L, r("0.005"));
        assertFields(0, -1, 50000000000000L, r(".5"));
        assertFields(0, 3, 15000000000000L, r("1.5E+3"));
        // past 14 digits the rest is cut, not rounded
        assertFields(0, 0, 12345678901234L, r("1.23456789012349"));
        assertRefused("abc");
        assertRefused("");
        // An exp of 100 falls outside the two-digit range.
        assertRefused("1E100");
    }

    @Test
    public void negativeZeroReadsAsZero() {
        // Minus zero reads as the canonical zero with sign 0, so equals and compare treat it as
        // plain 0.
        assertFields(0, 0, 0, r("-0"));
        assertEquals(r("0"), r("-0"));
        assertEquals(0, r("-00").compare(r("0")));
        assertFields(0, 0, 0, r("-0.0"));
    }

    @Test
    public void readsFractions() {
        Operand a = r("3/4");
        assertEquals("3/4", a.toString());
        assertEquals(a.FRAC_REDUCED_SIMPLE, a.type);
        assertEquals(a.FRAC_REDUCED_MIXED, r("1 1/2").type);
        assertEquals(a.FRAC_UNREDUCED_SIMPLE, r("2/4").type);
        assertEquals(a.FRAC_UNREDUCED_MIXED, r("2 2/4").type);
        // Decimal parts are scaled to whole numbers, 1.5/2.5 to 15/25, and left unreduced.
        assertEquals("15/25", r("1.5/2.5").toString());
        // The mixed separator and fraction bar that toUniString writes read the same as a space
        // and a slash.
        assertEquals("1 1/2", r("1\u24231\uf01e2").toString());
        assertEquals("-3/4", r("-3/4").toString());
        // A six-digit numerator stays a fraction, while 1000000/7 below turns into a decimal.
        assertEquals("999999/7", r("999999/7").toString());
        // past the display limits: a decimal
        assertEquals("5E-4", r("1/2000").toString());
        assertEquals("5.0005", r("5 1/2000").toString());
        assertEquals("1000.5", r("1000 1/2").toString());
        assertEquals("142857.14285714", r("1000000/7").toString());
        // A zero denominator after a whole part, or a part out of range, yields a NaN Operand,
        // while a plain 3/0 is refused.
        assertTrue(r("1000 1/0").NaN);
        assertTrue(r("1E99/1E-99").NaN);
        assertRefused("3/0");
        assertRefused("1/2/3");
        assertRefused("1/");
        assertRefused("1.5 1/2");
    }

    @Test
    public void buildsFractionFromRealParts() {
        // The whole part's sign, or the sign numerator and denominator give together, makes the
        // whole value negative; -0.5 over 2 scales to -5/20.
        assertEquals("-1 1/2", new Operand(r("-1"), r("1"), r("2")).toString());
        assertEquals("3/4", new Operand(r("0"), r("-3"), r("-4")).toString());
        assertEquals("-3/4", new Operand(r("0"), r("3"), r("-4")).toString());
        assertEquals("-5/20", new Operand(r("0"), r("-0.5"), r("2")).toString());
        // with a zero numerator only the whole part's sign counts
        assertEquals("-2", new Operand(r("-2"), r("0"), r("-5")).toString());
        // 1/4000 has too large a denominator, so -1 and 1/4000 shows as -1.00025.
        assertEquals("-1.00025", new Operand(r("-1"), r("1"), r("4000")).toString());
    }

    @Test
    public void buildsFractionFromInts() {
        // The int form takes sign, whole, numerator and denominator; set1 takes a signed whole
        // part instead of a sign.
        Operand a = new Operand(0, 1, 1, 2);
        assertEquals("1 1/2", a.toString());
        assertEquals(a.FRAC_REDUCED_MIXED, a.type);
        a.set(0x80, 0, 2, 4);
        assertEquals("-2/4", a.toString());
        assertEquals(a.FRAC_UNREDUCED_SIMPLE, a.type);
        a.set1(-1, 1, 3);
        assertEquals("-1 1/3", a.toString());
        a.numerator = 2;
        // setFracType recomputes type after numerator is written directly; -1 2/3 is reduced and
        // mixed.
        a.setFracType();
        assertEquals(a.FRAC_REDUCED_MIXED, a.type);
        // past the limits, or a zero numerator: a decimal
        assertEquals("1000.5", new Operand(0, 1000, 1, 2).toString());
        assertEquals("2.001", new Operand(0, 1, 1001, 1000).toString());
        assertEquals("1.0005", new Operand(0, 0, 2001, 2000).toString());
        assertEquals("0", new Operand(0, 0, 0, 5).toString());
        a = new Operand(0, 1, 1, 0);
        assertFalse(a.chkValidFrac());
        assertTrue(a.NaN);
        assertTrue(a.isFrac());
    }

    @Test
    public void turnsFractionsIntoDecimals() {
        assertEquals(".75", r("3/4").fracToDec().toString());
        assertEquals(".66666666666667", r("2/3").fracToDec().toString());
        assertEquals("-1.5", r("-1 1/2").fracToDec().toString());
        assertTrue(r("-1 1/2").fracToDec().isReal());
        Operand real = r("2.5");
        // fracToDec returns a real itself, unchanged.
        assertSame(real, real.fracToDec());
        assertEquals("2.5", real.toString());
        Operand x = r("1");
        // The three-argument form returns a new Operand; a negative numerator makes the whole
        // value negative, so 1 with -1/4 is -1.25.
        Operand d = new Operand().fracToDec(x, r("-1"), r("4"));
        assertEquals("-1.25", d.toString());
        assertNotSame(x, d);
        assertTrue(new Operand().fracToDec(r("1"), r("1"), r("0")).NaN);
    }

    @Test
    public void showsNumbers() {
        assertEquals("125", r("125").toString());
        assertEquals("1234567890", r("1234567890").toString());
        // 1500000000000 switches to scientific form where 1234567890 does not, as 2.5E-7 does
        // where .005 does not; no 0 precedes the point.
        assertEquals("1.5E12", r("1500000000000").toString());
        assertEquals(".005", r("0.005").toString());
        assertEquals("2.5E-7", r("0.00000025").toString());
        assertEquals("-.5", r("-0.5").toString());
        assertEquals("2 1/3", r("2 1/3").toString());
        assertEquals("NaN", r("1E99/1E-99").toString());
        assertEquals("-1\u24231\uf01e2", r("-1 1/2").toUniString());
        assertEquals("3\uf01e4", r("3/4").toUniString());
        assertEquals("", r("0.75").toUniString());
    }

    @Test
    public void comparesNumbers() {
        // compare gives -1, 0 or 1, and also takes a long.
        assertEquals(-1, r("2").compare(r("3")));
        assertEquals(1, r("30").compare(r("4")));
        assertEquals(1, r("2").compare(r("-3")));
        assertEquals(1, r("-2").compare(r("-30")));
        assertEquals(-1, r("-2.5").compare(r("-2")));
        assertEquals(-1, r("-2").compare(r("0")));
        assertEquals(-1, r("0").compare(r("2")));
        assertEquals(1, r("0").compare(r("-2")));
        assertEquals(1, r("2").compare(r("0")));
        assertEquals(0, r("999").compare(999L));
        assertEquals(1, r("1000").compare(999L));
        // A fraction and a real match by value in compare and equals.
        assertEquals(0, r("1/2").compare(r("0.5")));
        assertTrue(r("0.5").equals(r("2/4")));
        assertFalse(r("1/2").equals(r("0.25")));
        // reals match field by field
        assertFalse(new Operand(0, 0, 10000000000000L).equals(new Operand(0, 1, 1000000000000L)));
        assertFalse(r("2").equals("2"));
    }

    @Test
    public void truncatesToInt() {
        String[] in = {"113", "118", "999999", "-12.7", "0.5", "1.5E3", "7/2", "-1 1/2"};
        // toInt truncates toward zero, fractions included: -12.7 gives -12 and 7/2 gives 3.
        int[] out = {113, 118, 999999, -12, 0, 1500, 3, -1};
        for (int i = 0; i < in.length; i++) {
            assertEquals(in[i], out[i], r(in[i]).toInt());
        }
    }

    @Test
    public void swapsNumbers() {
        Operand a = r("1 1/2");
        Operand b = r("-2.5");
        // swap exchanges the values, kind included, so a becomes a real.
        a.swap(b);
        assertEquals("-2.5", a.toString());
        assertTrue(a.isReal());
        assertEquals("1 1/2", b.toString());
    }
}
