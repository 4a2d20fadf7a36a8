/*
 * Checks fpadd and fpdiv through helpers that return the changed first argument, covering signs,
 * half-up rounding at the 14th digit, the canonical zero and the two-digit exp limit.
 */
package com.ti.eps.calc.z80.math;

import static com.ti.eps.calc.z80.math.OperandTest.assertFields;
import static com.ti.eps.calc.z80.math.OperandTest.r;
import static org.junit.Assert.*;

import org.junit.Test;

public class MathPackTest
{
    static Operand add(Operand a, Operand b) throws MathException {
        MathPack.fpadd(a, b);
        return a;
    }

    static Operand div(Operand a, Operand b) throws MathException {
        MathPack.fpdiv(a, b);
        return a;
    }

    @Test
    public void sumsAndDivides() throws MathException {
        Operand a = r("-2.5");
        MathPack.fpabs(a);
        assertEquals("2.5", a.toString());
        Operand b = r("-7");
        assertEquals("-2", add(r("5"), b).toString());
        assertEquals("-7", b.toString());
        // Decimal digits make 0.1 + 0.2 exactly 3 at exp -1, with no binary rounding error.
        assertFields(0, -1, 30000000000000L, add(r("0.1"), r("0.2")));
        assertEquals(".33333333333333", div(r("1"), r("3")).toString());
        assertEquals("-1.5", div(r("-6"), r("4")).toString());
        assertEquals("1.5", div(r("-6"), r("-4")).toString());
        try {
            div(r("1"), r("0"));
            fail("divided by zero");
        } catch (MathException e) {
            assertTrue(e.getText(), e.getText().toLowerCase().contains("zero"));
        }
    }

    @Test
    public void roundsHalfUp() throws MathException {
        assertEquals("1.0000000000001", add(r("1"), r("5E-14")).toString());
        assertEquals("2", add(r("2"), r("-5E-14")).toString());
        // the digits below the register still count in a difference
        assertEquals("1.9999999999999", add(r("2"), r("-5.0000000000001E-14")).toString());
        // Half up carries 99999999999999.5 out of 14 digits into 1 at exp 14.
        assertFields(0, 14, 10000000000000L, add(r("99999999999999"), r("0.5")));
        // 1E-20 lies past the 16-digit register, so it vanishes from the sum, and in the next line
        // the difference 999999999999999 rounds back up to 1.
        assertEquals("1", add(r("1E-20"), r("1")).toString());
        assertEquals("1", add(r("1"), r("-1E-20")).toString());
        assertEquals(".66666666666667", div(r("2"), r("3")).toString());
    }

    @Test
    public void givesCanonicalZero() throws MathException {
        assertFields(0, 0, 0, add(r("1"), r("-1")));
        Operand z = new Operand();
        MathUtil.longtoOperand(0, z);
        // z from longtoOperand(0) has exp -1, yet zero plus zero comes out as 0, 0, 0.
        assertFields(0, 0, 0, add(new Operand(z), z));
        assertFields(0x80, -4, 50000000000000L, add(new Operand(z), r("-5E-4")));
        // A zero b leaves a as stored.
        assertFields(0, 2, 12500000000000L, add(r("125"), z));
        assertFields(0, 0, 0, div(new Operand(z), r("-7")));
    }

    @Test
    public void keepsExpWithinTwoDigits() throws MathException {
        try {
            add(r("1E99"), r("9E99"));
            fail("exp past 99");
        } catch (MathException e) {
        }
        try {
            div(r("1E99"), r("0.1"));
            fail("exp past 99");
        } catch (MathException e) {
        }
        assertFields(0, 0, 0, div(r("-1E-99"), r("10")));
        // The difference keeps exp -99, just inside the range, with the sign of the larger side.
        assertEquals("-8.9E-99", add(r("1E-99"), r("-9.9E-99")).toString());
    }
}
