/*
 * Static helpers for the decimal number format Operand uses, where a 14-digit mantissa has its
 * leading digit worth 10^exp. They round the mantissa to 10 or 13 digits or to n decimal places,
 * turn a long into that form, test for integers and parity, take the integer part, add or subtract
 * 14- and 16-digit registers with carry or borrow, shift a register by one digit, subtract digit
 * arrays and compute a GCD. Several helpers write their result into an Operand argument's fields
 * instead of returning it, and chkodd(Operand) cuts down the mantissa it tests.
 */
package com.ti.eps.calc.z80.math;

public class MathUtil
{
    final static int CODE_0 = 0;
    final static int CODE_1 = 1;
    final static int CODE_2 = 2;
    final static int CODE_3 = 3;
    final static int CODE_5 = 5;
    final static int CODE_8 = 8;
    final static int CODE_9 = 9;
    final static int CODE_10 = 10;
    final static int CODE_11 = 11;
    final static int CODE_15 = 15;
    final static int CODE_16 = 16;
    final static int CODE_17 = 17;
    final static int CODE_18 = 18;
    final static int CODE_19 = 19;
    final static int CODE_N = 0;
    final static int CODE_NEG1 = -1;

    public final static int const_RADDEG = 0, const_PI2 = 1, const_PI4 = 2, const_LOGE = 3, const_PI = 4, const_DEGRAD = 5, const_LN10 = 6;

    /**
     * Zero and one in the mantissa encoding: one is 1 followed by 13 zeros at exponent 0, so a
     * value is mant / 10^13 * 10^exp.
     */
    public final static Operand _0_ = new Operand(0, 0, 0L);
    public final static Operand _1_ = new Operand(0, 0, 10000000000000L);

    /**
     * Shifted by one place: POW10[k] is 10^(k-1), so POW10[14 - exp] is the divisor that drops
     * every digit below the units place of a 14-digit mantissa.
     */
    static final long POW10[] = {
            0, 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000,
            1000000000, 10000000000L, 100000000000L, 1000000000000L,
            10000000000000L, 100000000000000L, 1000000000000000L,
            10000000000000000L};

    /**
     * Same indexing as POW10: FIVE_POW10[k] is 5 * 10^(k-1).
     */
    static final long FIVE_POW10[] = {
            0, 5, 50, 500, 5000, 50000, 500000, 5000000, 50000000, 500000000,
            5000000000L, 50000000000L, 500000000000L, 5000000000000L,
            50000000000000L, 500000000000000L, 5000000000000000L,
            50000000000000000L};


    static final long[] CONSTANTS =
            {
                    5729577951308232L, 1570796326794897L, 7853981633974483L,
                    4342944819032518L, 3141592653589800L, 1745329251994330L,
                    2302585092994046L };

    static final int[] EXP_ADJUST = {1, 0, -1, -1, 0, -2, 0};


    static final long[] LOG10_TABLE =
            {
                    3010299956639812L, 413926851582250L, 43213737826426L,
                    4340774793186L, 434272768627L, 43429231045L, 4342942648L,
                    434294460L, 43429448L, 4342945L, 434294L, 43429L, 4343L,
                    434L, 43L, 4L };

    static final long[] TABLE_NINES =
            {
                    9509852944837202L, 9994951019996980L, 9999949495102035L,
                    9999999494949510L, 9999999994949495L, 9999999999949495L,
                    9999999999999495L, 9999999999999995L };

    static final long[] TABLE_HIGH =
            {
                    1052066951895592L, 1000505203081330L, 1000005050520305L,
                    1000000050505052L, 1000000000505051L, 1000000000005051L,
                    1000000000000051L, 1000000000000001L };

    static final long[] TABLE_LOW =
            {
                    996686524911620L, 999966668666524L, 999999666666867L,
                    999999996666667L, 999999999966667L, 999999999999667L,
                    999999999999997L, 1000000000000000L };

    static final long[] TABLE_MID =
            {
                    1003353477310756L, 1000033335333476L, 1000000333333533L,
                    1000000003333333L, 1000000000033333L, 1000000000000333L,
                    1000000000000003L, 1000000000000000L };

    // mantissas of 2*pi, pi, pi/2 and pi/4
    static final long TWO_PI_MANT = 62831853071796L;
    static final long PI_MANT = 31415926535898L;
    static final long HALF_PI_MANT = 15707963267949L;
    static final long QUARTER_PI_MANT = 78539816339745L;

    /**
     * Rounds half up to 10 significant digits, dropping the 4 low digits and then scaling back to
     * 14. Zero is left as it is, so its exponent stays unchanged.
     */
    public static void rndguard(Operand a) {
        if (a.mant == 0) return;
        a.mant += 5000L;
        a.mant /= 10000L;
        // A carry out of 10 digits (99999999995000 + 5000 becomes 10000000000 after the division)
        // is turned into 1000000000 with the exponent raised, so the mantissa keeps its width.
        if (a.mant >= 10000000000L) {
            a.mant = 1000000000L;
            a.exp++;
        }
        a.mant *= 10000L;
        return;
    }

    /**
     * Rounds half up at the last mantissa digit, leaving 13 significant digits and a trailing 0.
     * For example, 99999999999995 carries over and becomes 10000000000000 with exp + 1.
     */
    public static void rnd13(Operand a) {
        if (a.mant == 0) return;
        a.mant += 5L;
        a.mant /= 10L;
        if (a.mant >= 10000000000000L) {
            a.mant = 1000000000000L;
            a.exp++;
        }
        a.mant *= 10L;
        return;
    }

    /**
     * Writes x into a as a positive real: exp becomes the digit count minus 1 and the digits are
     * shifted to the top of the 14-digit mantissa. For example, 123 gives exp 2 and mant
     * 12300000000000. x may have at most 15 digits, because POW10 needs an index of 0 or more.
     * Zero gives exp -1 and mant 0.
     */
    public static void longtoOperand(long x, Operand a) {
        a.exp = -1;
        long y = x;
        while (y != 0) {
            y /= 10L;
            a.exp++;
        }
        // POW10[14 - exp] is 10^(13 - exp), which moves the leading digit up to the 10^13 place.
        a.mant = x * POW10[14 - a.exp];
        a.sign = 0;
        return;
    }

    /**
     * Tells whether the integer part is odd. This overwrites a.mant with that integer part, so
     * callers that still need the value must pass a copy. Any exp above 13 is reported as odd.
     */
    public static boolean chkodd(Operand a) {
        if (a.exp > 13) {
            return true;
        } else {
            // For 3 (exp 0, mant 30000000000000) this divides by 10^13 and leaves 3, which is odd.
            a.mant /= POW10[14 - a.exp];
            if (a.mant == 2 * (a.mant / 2))
                return false;
            else
                return true;
        }
    }

    /**
     * Returns the integer part and also clears a's fraction digits in place. For 12.75 (exp 1) the
     * result is 12 and mant becomes 12000000000000. A negative exponent sets a to zero, and exp 13
     * or more returns the mantissa unchanged.
     */
    public static long trunc(Operand a) {
        if (a.exp >= 13) {
            return a.mant;
        } else if (a.exp < 0) {
            a.set(0, 0, 0);
            return 0L;
        } else {
            a.mant /= POW10[14 - a.exp];
            long m = a.mant;
            a.mant *= POW10[14 - a.exp];
            return m;
        }
    }

    /**
     * Rounds half up to n digits after the decimal point by dropping e = 13 - n - exp low digits:
     * e - 1 are removed by division, then +5 and /10 round off the last one. For 2.345 with n = 2,
     * e = 11 and the result is 23500000000000, which is 2.35.
     */
    public static void round(Operand a, int n) {
        int e;
        if (a.exp < 0) {
            // Values whose leading digit lies more than one place right of the last kept decimal
            // can never round up, so they become zero. For 0.0004 with n = 2, exp + n + 1 is -1.
            if (a.exp < -15) {
                a.set(0, 0, 0);
                return;
            } else if ((a.exp + n + 1) < 0) {
                a.set(0, 0, 0);
                return;
            }
            // This equals 13 - n - exp, the same count as the branch below; it is split out only
            // so the zero checks come first.
            e = 14 - (a.exp + (n + 1));
        } else {
            e = 13 - (n + a.exp);
            // The mantissa already holds no more than n decimals, so there is nothing to round.
            if (e < 1) {
                return;
            }
        }
        // For 0.006 with n = 2 (exp -3, e = 14) this leaves 6, rounding gives 1, and the carry
        // below makes it exp -2, mant 10000000000000, which is 0.01.
        a.mant /= POW10[e];
        a.mant += 5L;
        a.mant /= 10L;

        if (a.mant == 0) {
            a.set(0, 0, 0);
        } else {
            a.mant *= 10L;
            a.mant *= POW10[e];
            // A carry into a 15th digit, as in 9.996 rounding to 10.00, is shifted back down with
            // the exponent raised.
            if (a.mant >= 100000000000000L) {
                a.mant /= 10L;
                a.exp++;
            }
        }
    }

    public static boolean chkint(Operand a) {
        return chkint(a.exp, a.mant);
    }

    /**
     * Like chkint, except that exp 13 and up count as not an integer, while exp 12 counts as an
     * integer without checking the last mantissa digit.
     */
    public static boolean strictchkint(Operand a) {
        if (a.exp >= 13) return false;
        else if (a.exp >= 12) return true;
        else return chkint(a);
    }

    /**
     * True when every mantissa digit below the units place is zero. For 12.0 (exp 1),
     * 12000000000000 % 10^12 is 0. Any negative exponent gives false, zero with exp -1 included.
     */
    public static boolean chkint(int exp, long mant) {
        if (exp < 0) return false;
        if (exp >= 13) return true;
        if ((mant % POW10[14 - exp]) == 0)
            return true;
        else
            return false;
    }

    /**
     * Parity test by truncating division; it also works for negatives, since -3 / 2 * 2 is -2.
     */
    public static boolean chkodd(long a) {
        if (a != ((a / 2) * 2))
            return true;
        else
            return false;
    }

    /**
     * Subtracts two 14-digit registers modulo 10^14, stores the difference in z.mant and returns
     * the borrow, 1 or 0.
     */
    public static int subreg_14(long x, long y, Operand z) {
        z.mant = x - y;
        if (z.mant < 0) {
            z.mant += 100000000000000L;
            return 1;
        } else
            return 0;
    }

    /**
     * Adds modulo 10^14 and returns the carry. For example, 9e13 + 2e13 leaves 1e13 with carry 1.
     */
    public static int addreg_14(long x, long y, Operand z) {
        z.mant = x + y;
        if (z.mant >= 100000000000000L) {
            z.mant -= 100000000000000L;
            return 1;
        } else
            return 0;
    }

    /**
     * Same as subreg_14 for 16-digit registers modulo 10^16.
     */
    public static int subreg_16(long x, long y, Operand z) {
        z.mant = x - y;
        if (z.mant < 0) {
            z.mant += 10000000000000000L;
            return 1;
        } else
            return 0;
    }

    /**
     * Same as addreg_14 for 16-digit registers modulo 10^16.
     */
    public static int addreg_16(long x, long y, Operand z) {
        z.mant = x + y;
        if (z.mant >= 10000000000000000L) {
            z.mant -= 10000000000000000L;
            return 1;
        } else
            return 0;
    }

    /**
     * Removes the top digit of a 16-digit register and returns it, and stores the remaining 15
     * digits shifted left one place in t.mant. For example, 5000000000000001 returns 5 and stores
     * 10.
     */
    public static int shiftregleft_16(long a, Operand t) {
        long b = a / 1000000000000000L;
        t.mant = (a - (b * 1000000000000000L)) * 10L;
        return (int) b;
    }

    /**
     * The 14-digit version: the digit at the 10^13 place is returned and the rest is shifted left
     * into t.mant.
     */
    public static int shiftregleft_14(long a, Operand t) {
        long b = a / 10000000000000L;
        t.mant = (a - (b * 10000000000000L)) * 10L;
        return (int) b;
    }

    /**
     * Subtracts n digits of y from x in place, one decimal digit per element, walking down from
     * xoff and yoff (lowest digit at the highest index), and returns the final borrow. For
     * example, digits {3,0} minus {0,5} leave {2,5}.
     */
    public static int subreg_2(int x[], int y[], int xoff, int yoff, int n) {
        int digit, borrow = 0;
        for (int i = 0; i < n; i++) {
            digit = x[xoff] - y[yoff--] - borrow;
            if (digit < 0) {
                borrow = 1;
                digit += 10;
            } else
                borrow = 0;
            x[xoff--] = digit;
        }
        return borrow;
    }

    /**
     * Clears indices 0 to 19, so op needs at least 20 elements.
     */
    public static void zeroop(int[] op) {
        for (int i = 0; i <= 19; i++) op[i] = 0;
    }

    /**
     * Euclid's algorithm using remainders. For GCD(12, 18) the remainders go 12, 6, 0 and the
     * result is 6. b must be nonzero, since a % 0 throws ArithmeticException.
     */
    public static long GCD(long a, long b) {
        long dividend = 0;
        long rem = a % b;
        while (rem != 0) {
            dividend = b;
            b = rem;
            rem = dividend % b;
        }
        return b;
    }
}
