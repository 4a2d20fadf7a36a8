/*
 * Adds and divides decimal numbers stored as a sign byte with 0x80 for negative, a 14-digit mant
 * and an exp. fpadd and fpdiv each build a wider unrounded register and the exp its units stand
 * for. normalize then rounds, realigns and range-checks that register and writes the result into
 * the first argument with one set call.
 */
package com.ti.eps.calc.z80.math;

/**
 * The decimal arithmetic that fractions rest on. Each method changes its first argument in place;
 * results are 14-digit mantissas with the leading digit at 10^13, rounded half up, and their exp
 * stays within two digits.
 */
public class MathPack
{
    /**
     * Clears the sign.
     */
    public static void fpabs(Operand a) {
        a.sign = 0;
    }

    /**
     * a becomes a + b, both signs honoured; b stays as it was. A mant of 0 is zero whatever its
     * exp. The mantissas are aligned in 16-digit registers, two guard digits below the 14 kept.
     */
    public static void fpadd(Operand a, Operand b) throws MathException {
        // Zero plus zero becomes the canonical 0, 0, 0; a nonzero a plus zero keeps its fields as
        // stored, and a zero a below takes b's fields as they are.
        if (b.mant == 0) {
            if (a.mant == 0) {
                a.set(0, 0, 0L);
            }
            return;
        }
        if (a.mant == 0) {
            a.set(b.sign, b.exp, b.mant);
            return;
        }
        // x is the larger in magnitude, so x - y never goes below zero and x gives the sign.
        Operand x = a, y = b;
        if (b.exp > a.exp || (b.exp == a.exp && b.mant > a.mant)) {
            x = b;
            y = a;
        }
        boolean sub = ((a.sign ^ b.sign) & 0x80) != 0;
        // From 16 places on, every digit of y is shifted out of the register.
        int d = Math.min(x.exp - y.exp, 16);
        // Example: 1 + 5E-14 has d = 14, hi = 10^15 and lo = 50; normalize rounds 1000000000000050
        // to 10000000000001 at exp 0.
        long lo = y.mant * 100L / MathUtil.POW10[d + 1];
        // Digits shifted out of y are dropped from a sum but count as one more unit of a
        // difference, so that rounding the register rounds the exact result.
        if (sub && lo * MathUtil.POW10[d + 1] != y.mant * 100L) {
            lo++;
        }
        long hi = x.mant * 100L;
        normalize(a, x.sign, x.exp - 2, sub ? hi - lo : hi + lo);
    }

    /**
     * a becomes a / b to 14 significant digits, negative when exactly one side is. A zero b
     * throws.
     */
    public static void fpdiv(Operand a, Operand b) throws MathException {
        if (b.mant == 0) {
            throw new MathException("Division by zero");
        }
        // Long division, a digit a step: q holds 16 digits of a.mant / b.mant, the first of which
        // may be 0. The remainder left below them is dropped, which rounding half up allows.
        long q = 0, rem = a.mant;
        for (int i = 0; i < 16; i++) {
            q = q * 10L + rem / b.mant;
            rem = rem % b.mant * 10L;
        }
        // q is a.mant / b.mant times 10^15, hence the exp - 2; for 1 / 3, q is 0333333333333333,
        // which rounds to 33333333333333 with exp -1.
        normalize(a, (a.sign ^ b.sign) & 0x80, a.exp - b.exp - 2, q);
    }

    /**
     * Stores r / 10^13 * 10^exp in a, rounding r half up to 14 digits with its leading digit at
     * 10^13. An exp past 99 throws; an r of 0 or an exp below -99 gives the canonical zero.
     */
    private static void normalize(Operand a, int sign, int exp, long r) throws MathException {
        if (r == 0) {
            a.set(0, 0, 0L);
            return;
        }
        // n counts the digits r has beyond 14, which the division below strips with rounding.
        int n = 0;
        while (r / MathUtil.POW10[n + 1] >= 100000000000000L) {
            n++;
        }
        if (n > 0) {
            r = (r + MathUtil.FIVE_POW10[n]) / MathUtil.POW10[n + 1];
            exp += n;
            // Carry out of 14 digits: 99999999999999.5 becomes 10^13 with exp + 1.
            if (r >= 100000000000000L) {
                r /= 10L;
                exp++;
            }
        }
        // r is nonzero here, so shifting a short difference or quotient up always ends.
        while (r < 10000000000000L) {
            r *= 10L;
            exp--;
        }
        if (exp > 99) {
            throw new MathException("Overflow");
        }
        // 1E-100 and below become zero with a cleared sign.
        if (exp < -99) {
            a.set(0, 0, 0L);
        } else {
            a.set(sign, exp, r);
        }
    }
}
