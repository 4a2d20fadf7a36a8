/*
 * Pins down MathUtil's helpers by example: rounding, integer and parity checks, truncation,
 * conversion from long, digit-register arithmetic returning its carry, borrow or shifted-out
 * digit, and GCD.
 */
package com.ti.eps.calc.z80.math;

import static com.ti.eps.calc.z80.math.OperandTest.assertFields;
import static com.ti.eps.calc.z80.math.OperandTest.r;
import static org.junit.Assert.*;

import org.junit.Test;

public class MathUtilTest
{
    static Operand round(String s, int n) {
        Operand a = r(s);
        MathUtil.round(a, n);
        return a;
    }

    @Test
    public void rounds() {
        assertEquals("3.14", round("3.14159", 2).toString());
        // 9.996 to two places is 10.00, so the carry moves the leading digit to exp 1.
        assertFields(0, 1, 10000000000000L, round("9.996", 2));
        assertEquals(".12", round("0.12345", 2).toString());
        assertEquals("1", round("0.996", 2).toString());
        // Rounding away every digit gives the canonical zero, its sign cleared.
        assertFields(0, 0, 0, round("-0.004", 2));
        assertFields(0, 0, 0, round("0.0006", 2));
        assertEquals("1.5", round("1.5", 20).toString());

        // rndguard rounds off the four lowest digits half up, so 1234567890 with 5000 below
        // becomes 1234567891 and four zeros, and a carry out of 14 digits raises exp.
        Operand a = new Operand(0, 0, 12345678905000L);
        MathUtil.rndguard(a);
        assertFields(0, 0, 12345678910000L, a);
        a.set(0, 0, 99999999995000L);
        MathUtil.rndguard(a);
        assertFields(0, 1, 10000000000000L, a);
        // rnd13 rounds off the lowest digit half up, so 12345678901235 becomes 12345678901240.
        a.set(0, 0, 12345678901235L);
        MathUtil.rnd13(a);
        assertFields(0, 0, 12345678901240L, a);
        a.set(0, 0, 99999999999995L);
        MathUtil.rnd13(a);
        assertFields(0, 1, 10000000000000L, a);
        a.set(0, 3, 0L);
        MathUtil.rnd13(a);
        MathUtil.rndguard(a);
        assertFields(0, 3, 0, a);
    }

    @Test
    public void testsAndTruncatesIntegers() {
        assertTrue(MathUtil.chkint(r("12")));
        assertFalse(MathUtil.chkint(r("12.5")));
        assertFalse(MathUtil.chkint(r("0.5")));
        assertTrue(MathUtil.chkint(r("1.5E13")));
        // This form takes exp and mant directly; 3 at exp 0 is whole.
        assertTrue(MathUtil.chkint(0, 30000000000000L));
        assertTrue(MathUtil.strictchkint(r("12")));
        assertFalse(MathUtil.strictchkint(r("12.5")));
        assertTrue(MathUtil.chkodd(r("13")));
        assertFalse(MathUtil.chkodd(r("12")));
        assertTrue(MathUtil.chkodd(-3L));
        assertFalse(MathUtil.chkodd(4L));

        Operand a = r("-12.5");
        // trunc returns the magnitude of the whole part and leaves the signed whole part in a.
        assertEquals(12L, MathUtil.trunc(a));
        assertEquals("-12", a.toString());
        // 0.5 truncates to the canonical zero.
        a = r("0.5");
        assertEquals(0L, MathUtil.trunc(a));
        assertFields(0, 0, 0, a);
    }

    @Test
    public void turnsLongIntoOperand() {
        Operand a = r("-1");
        MathUtil.longtoOperand(125, a);
        assertFields(0, 2, 12500000000000L, a);
        MathUtil.longtoOperand(0, a);
        // Unlike fpadd's result, longtoOperand stores zero with exp -1.
        assertFields(0, -1, 0, a);
    }

    @Test
    public void computesOnDigitRegisters() {
        Operand t = new Operand();
        // subreg_14 returns the borrow and wraps the mant to 14 digits: 1 - 2 gives
        // 99999999999999.
        assertEquals(1, MathUtil.subreg_14(1, 2, t));
        assertEquals(99999999999999L, t.mant);
        assertEquals(0, MathUtil.subreg_14(5, 2, t));
        assertEquals(3L, t.mant);
        // addreg_14 keeps 14 digits and returns the carry: 99999999999999 + 3 gives 2 with carry
        // 1, while the 16-digit form below holds the same sum without a carry.
        assertEquals(1, MathUtil.addreg_14(99999999999999L, 3, t));
        assertEquals(2L, t.mant);
        assertEquals(0, MathUtil.addreg_14(4, 3, t));
        assertEquals(7L, t.mant);
        assertEquals(1, MathUtil.subreg_16(1, 2, t));
        assertEquals(9999999999999999L, t.mant);
        assertEquals(0, MathUtil.subreg_16(5, 2, t));
        assertEquals(1, MathUtil.addreg_16(9999999999999999L, 3, t));
        assertEquals(2L, t.mant);
        assertEquals(0, MathUtil.addreg_16(99999999999999L, 3, t));
        assertEquals(100000000000002L, t.mant);
        // Shifting left returns the digit pushed out of the top: 1 from 16 digits, 9 from 14.
        assertEquals(1, MathUtil.shiftregleft_16(1234567890123456L, t));
        assertEquals(2345678901234560L, t.mant);
        assertEquals(9, MathUtil.shiftregleft_14(91234567890123L, t));
        assertEquals(12345678901230L, t.mant);

        int[] x = {1, 0, 0, 5};
        int[] y = {0, 0, 0, 7};
        // subreg_2 works on arrays of single digits: 1005 - 7 is 0998 with no borrow, then 0998 -
        // 1000 wraps to 9998 and returns 1.
        assertEquals(0, MathUtil.subreg_2(x, y, 3, 3, 4));
        assertArrayEquals(new int[] {0, 9, 9, 8}, x);
        assertEquals(1, MathUtil.subreg_2(x, new int[] {1, 0, 0, 0}, 3, 3, 4));
        assertArrayEquals(new int[] {9, 9, 9, 8}, x);

        int[] op = new int[21];
        java.util.Arrays.fill(op, 7);
        // zeroop cleared index 19 and left index 20 alone.
        MathUtil.zeroop(op);
        assertEquals(0, op[19]);
        assertEquals(7, op[20]);
    }

    @Test
    public void findsGreatestCommonDivisor() {
        assertEquals(2L, MathUtil.GCD(6, 4));
        assertEquals(6L, MathUtil.GCD(12, 18));
        assertEquals(1L, MathUtil.GCD(7, 3));
        assertEquals(5L, MathUtil.GCD(0, 5));
    }
}
