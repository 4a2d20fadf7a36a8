/*
 * Turns an Operand into a double: isFrac picks between the fraction fields and the mant and exp,
 * and the 0x80 sign bit then negates the result.
 */
package com.ti.eps.calc.z80.math;

/**
 * Converts Operand values to Java types.
 */
public class VarConverter83
{
    /**
     * The value as a double. A real is read back from its digits and exp as decimal text in one
     * step, so it is exact wherever a double can hold it (113 stays 113, not 112.99999999999999).
     * A fraction is wholenum + numerator / denominator. The 0x80 bit of sign makes it negative.
     */
    public static double doubleFromMathPack2(Operand a) {
        double d;
        if (a.isFrac()) {
            d = a.wholenum + (double) a.numerator / a.denominator;
        } else {
            // 113 is mant 11300000000000 at exp 2, read as 11300000000000E-11.
            d = Double.parseDouble(a.mant + "E" + (a.exp - 13));
        }
        return ((a.sign & 0x80) == 0x80) ? -d : d;
    }
}
