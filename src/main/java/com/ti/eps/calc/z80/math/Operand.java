/*
 * Holds one calculator number, either as a real made of a sign byte (0 or 0x80), a decimal
 * exponent and a 14-digit mantissa, or as a fraction of whole part, numerator and denominator
 * tagged by a type code. Text enters through the String constructor, which parses decimal and E
 * notation itself and sends anything with a fraction separator to parseFraction. That builds three
 * real Operands and passes them to the three-Operand constructor, which keeps a fraction only
 * while the parts fit the display limits and otherwise stores the decimal value. The fraction
 * setters go through setFracType and chkValidFrac, which can turn the value into a decimal or set
 * NaN. equals compares fractions as decimals on copies.
 */
package com.ti.eps.calc.z80.math;

public class Operand
{
    /**
     * Accepted between numerator and denominator alongside '/'; MIXED_SEPARATOR, or a space,
     * separates the whole part from the fraction.
     */
    private final static char FRAC_SEPARATOR = '\uf01e';
    private final static char MIXED_SEPARATOR = '\u2423';

    /**
     * The four fraction codes are consecutive: isFrac tests the range 20 to 23, and setFracType
     * turns simple into mixed by adding 1.
     */
    public final byte REAL = 0;
    public final byte FRAC_REDUCED_SIMPLE = 20;
    public final int FRAC_REDUCED_MIXED = 21;
    public final int FRAC_UNREDUCED_SIMPLE = 22;
    public final int FRAC_UNREDUCED_MIXED = 23;

    /**
     * Real numbers use sign (0 or 0x80), exp and mant; fractions use sign with wholenum, numerator
     * and denominator.
     */
    public int type = REAL;
    public long mant = 0;
    public int sign = 0;
    public int exp = 0;

    /** The integer part for a fraction */
    public int wholenum = 0;

    /** The numerator for a fraction */
    public int numerator = 0;

    /** The denominator for a fraction */
    public int denominator = 1;

    /**
     * Set when a fraction has a zero denominator or a conversion or parse fails; toString then
     * prints NaN.
     */
    public boolean NaN = false;

    public Operand() {
    }

    public Operand(Operand clone) {
        set(clone);
    }

    public Operand(int sign, int exp, long mant) {
        set(sign, exp, mant);
    }

    public Operand(int sign, int wholenum, int numerator, int denominator) {
        set(sign, wholenum, numerator, denominator);
    }

    /**
     * Builds a value from whole + numerator / denominator. It keeps a fraction when the scaled
     * parts fit 999 for the whole part, 999 or 999999 for the numerator (999999 only with no whole
     * part) and 1000 for the denominator; otherwise it stores the decimal value. A zero
     * denominator in fraction form throws.
     */
    public Operand(Operand whole, Operand numerator, Operand denominator) throws IllegalArgumentException {
        int fracSign = whole.signFactor();
        // The numerator and denominator signs only count when the numerator is nonzero, so that
        // for example 5 0/-1 stays positive.
        if (numerator.mant != 0) {
            fracSign *= (numerator.signFactor() * denominator.signFactor());
        }
        MathPack.fpabs(whole);
        MathPack.fpabs(numerator);
        MathPack.fpabs(denominator);

        // ensure that all real components are really real, not fractions
        if (!MathUtil.strictchkint(whole) || whole.isFrac()
                || numerator.isFrac() || denominator.isFrac()) {
            throw new IllegalArgumentException("NAN");
        }

        boolean decOverflow = false;
        // A whole part above 999 can never be shown as a fraction, so the decimal route is chosen
        // before any scaling.
        if (whole.compare(999L) == 1) {
            decOverflow = true;
        }
        // Multiplies numerator and denominator by 10 together, keeping the ratio, until both are
        // integers. For 1 / 1.5 both rise one step to 10 / 15. The denominator stops driving the
        // loop once either exponent reaches 6.
        while (!MathUtil.chkint(numerator)
                || (!MathUtil.chkint(denominator) && numerator.exp < 6 && denominator.exp < 6)) {
            numerator.exp++;
            denominator.exp++;
        }

        // Compared against zero: with no whole part the numerator may reach 999999, otherwise only
        // 999.
        int numLimit = whole.compare(MathUtil._0_) == 0 ? 999999 : 999;
        if (numerator.compare(numLimit) == 1 || denominator.compare(1000L) == 1) {
            decOverflow = true;
        }
        // fracToDec works on the now-unsigned parts, so the combined sign is put back afterwards.
        if (decOverflow) {
            set(fracToDec(whole, numerator, denominator));
            if (fracSign < 0) {
                this.sign = 0x80;
            }
        } else {
            set(fracSign < 0 ? 0x80 : 0, whole.toInt(), numerator.toInt(), denominator.toInt());
            // set routes through setFracType, which marks NaN for a zero denominator instead of
            // throwing.
            if (NaN) {
                throw new IllegalArgumentException("NAN");
            }
        }
    }

    /**
     * Maps the 0x80 sign bit to -1 and anything else to +1.
     */
    private int signFactor() {
        return ((sign & 0x80) == 0x80) ? -1 : 1;
    }

    /**
     * Parses decimal or E notation into sign, exp and mant, and sends text with '/' or the
     * fraction separator after its first character to parseFraction. Every failure, an empty
     * string included, ends as IllegalArgumentException("NaN"). For example, "120.5" gives exp 2
     * and mant 12050000000000.
     */
    public Operand(String str) throws IllegalArgumentException
    {
        if (str.indexOf(FRAC_SEPARATOR) > 0 || str.indexOf('/') > 0) {
            parseFraction(str);
            return;
        }

        try {
            /* Stash the string in a StringBuffer, copying contents. */
            StringBuffer num = new StringBuffer(str);

            int length = num.length();

            // exp starts at -1 and each digit before the point adds 1. In "1e5" the exponent adds
            // 5 and the single digit adds 1, giving exp 5.
            exp = -1;
            mant = 0;

            // Double's parser rejects malformed text up front, so the hand-written scan below can
            // assume a well-formed number.
            try {
                // make sure the string contains a double
                new Double(num.toString());
            }
            catch (NumberFormatException e) {
                throw new IllegalArgumentException("NaN");
            }

            int i = 0;

            // find the exponent marker, if any
            for (i = 0; i < length; i++) {
                if (num.charAt(i) == 'e' || num.charAt(i) == 'E') {
                    break;
                }
            }

            // Set up Exponent.
            if (i < length) {
                int expStart = i;
                i++;
                // Integer.parseInt would also accept a leading '+', but skipping it keeps the
                // substring to the sign-free digits.
                if (num.charAt(i) == '+') {
                    i++;
                }
                String expstr = num.substring(i, length);
                exp += Integer.parseInt(expstr);

                // delete the exponent chars
                num.delete(expStart, length);
                length = expStart;
            }

            // grab the sign
            i = 0;
            // Only '-' sets the sign; a leading '+' reaches the digit loop and is rejected there
            // as not a digit.
            if (num.charAt(i) == '-') {
                sign = 0x80;
                i++;
            } else {
                sign = 0;
            }

            // skip past leading zeros
            for (; i < length; i++) {
                if (num.charAt(i) != '0') {
                    break;
                }
            }
            // All digits were zero, so the canonical zero (sign 0, exp 0) is stored.
            if (i == length) {  // must be zero
                sign = 0;
                mant = 0;
                exp = 0;
                return;
            }

            // A value below 1: each zero right after the point lowers the exponent, so "0.05"
            // gives exp -2 and mant 50000000000000.
            if (num.charAt(i) == '.') {
                // skip past leading zeros
                for (i++; i < length; i++) {
                    if (num.charAt(i) != '0') {
                        break;
                    }
                    exp--;
                }
                if (i == length) {  // must be zero
                    sign = 0;
                    mant = 0;
                    exp = 0;
                    return;
                }

                // nonzero after decimal
                if (i < length) {
                    // The first nonzero digit goes to the 10^13 place and later digits fill lower
                    // places; digits past the 14th add amounts below 1 and are lost.
                    long place = 13;
                    for (; i < length; i++) {
                        mant += (long) (num.charAt(i) - '0')
                                * Math.pow(10, place);
                        place--;
                    }
                }
            } else {
                long place = 13;
                boolean seendot = false;
                for (; i < length; i++) {
                    if (num.charAt(i) == '.') {
                        seendot = true;
                        continue;
                    }
                    char ch = num.charAt(i);
                    if (!Character.isDigit(ch)) {
                        throw new IllegalArgumentException("NaN");
                    }
                    mant += (long) (ch - '0')
                            * Math.pow(10, place);
                    place--;

                    // Only digits before the point move the exponent; digits after it only fill
                    // the mantissa.
                    if (!seendot) {
                        exp++;
                    }
                }
            }

            // Exponents are limited to two decimal digits.
            if (exp > 99 || exp < -99) {
                throw new IllegalArgumentException("NaN");
            }
        }
        catch (Throwable th) {
            // Any failure in the scan, including the exceptions thrown above, is reported the same
            // way.
            throw new IllegalArgumentException("NaN");
        }
    }

    /**
     * Copies both representations and the NaN flag, so the copy has the same type as the source.
     */
    public void set(Operand clone) {
        mant = clone.mant;
        exp = clone.exp;
        sign = clone.sign;
        NaN = clone.NaN;

        this.wholenum = clone.wholenum;
        this.numerator = clone.numerator;
        this.denominator = clone.denominator;
        this.type = clone.type;
    }

    public void set(int sign, int exp, long mant) {
        this.mant = mant;
        this.exp = exp;
        // A zero mantissa always gets sign 0, so equals sees only one zero. NaN and the fraction
        // fields are left as they were.
        this.sign = (this.mant == 0) ? 0 : sign;
        this.type = REAL;
    }

    /**
     * Setting a fraction may not leave a fraction: setFracType can turn it into a decimal or mark
     * NaN.
     */
    public void set(int sign, int wholenum, int numerator, int denominator) {
        this.wholenum = wholenum;
        this.numerator = numerator;
        this.denominator = denominator;
        this.sign = sign;
        setFracType();
    }

    /**
     * Takes the sign from a signed whole part and stores its absolute value.
     */
    public void set1(int whole, int numer, int denom) {
        int sign = 0;
        if (whole < 0) {
            sign = 0x80;
        }
        set(sign, Math.abs(whole), numer, denom);
    }

    public boolean isFrac() {
        if ((type >= FRAC_REDUCED_SIMPLE) && (type <= FRAC_UNREDUCED_MIXED)) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isReal() {
        if (type == REAL) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Classifies this fraction as reduced or unreduced and simple or mixed.
     * If it is not a valid fraction, it is converted to a decimal instead.
     */
    public void setFracType() {
        // A fraction type is set first so that fracToDec, which returns early for non-fractions,
        // really converts when chkValidFrac rejects the parts. After a zero denominator the type
        // stays at this value with NaN set.
        type = FRAC_REDUCED_MIXED;
        if (!chkValidFrac()) {
            return;
        }
        // chkValidFrac has already ruled out a zero numerator and a zero denominator. For 2/4 the
        // GCD is 2, giving FRAC_UNREDUCED_SIMPLE, and 1 1/2 ends as FRAC_REDUCED_MIXED.
        if (MathUtil.GCD(numerator, denominator) == 1) {
            type = FRAC_REDUCED_SIMPLE;
        } else {
            type = FRAC_UNREDUCED_SIMPLE;
        }
        if (wholenum != 0) {
            type += 1;
        }
    }

    /**
     * checks that the whole part, numerator and denominator are within the
     * fraction display limits; otherwise converts to a decimal.
     * @return true if result is a valid fraction
     */
    public boolean chkValidFrac() {
        if (denominator == 0) {
            NaN = true;
            return false;
        }

        // A zero numerator also forces the decimal form, so a bare whole number never stays a
        // fraction.
        if (wholenum > 999
                || denominator > 1000
                || (wholenum > 0 && numerator > 999)
                || (wholenum == 0 && numerator > 999999)
                || numerator == 0) {
            fracToDec();
            return false;
        }

        return true;
    }

    /**
     *
     * @param x Operand indicating integral part of fraction
     * @param y Operand indicating numerator
     * @param z Operand indicating denominator
     * @return a copy of the decimal value x + y / z
     */
    public Operand fracToDec(Operand x, Operand y, Operand z) {
        try {
            // All three signs multiply together here, unlike the three-Operand constructor, which
            // ignores the numerator and denominator signs when the numerator is zero.
            int sign = x.signFactor() * y.signFactor() * z.signFactor();
            MathPack.fpabs(x);
            MathPack.fpabs(y);
            MathPack.fpabs(z);

            // Computes y / z, then adds x. x and y are changed in place, and any arithmetic
            // exception marks x as NaN.
            MathPack.fpdiv(y, z);
            MathPack.fpadd(x, y);
            if (sign < 0) {
                x.sign = 0x80;
            }
        } catch (Exception e) {
            x.NaN = true;
        }
        // Returns a new Operand, so later changes to the working operand x do not reach the
        // result.
        return new Operand(x);
    }

    /**
     * Converts this fraction to a decimal in place; sets NaN on failure.
     */
    public Operand fracToDec() {
        // Reals are returned unchanged; only fraction types are converted.
        if (!isFrac()) {
            return this;
        }

        Operand x = new Operand();  // integral part
        Operand y = new Operand();  // numerator
        Operand z = new Operand();  // denominator
        MathUtil.longtoOperand(wholenum, x);
        MathUtil.longtoOperand(numerator, y);
        MathUtil.longtoOperand(denominator, z);
        // The decimal keeps the fraction's sign, and setting it as a real switches the type to
        // REAL. On failure the type stays a fraction and NaN is set.
        try {
            MathPack.fpdiv(y, z);
            MathPack.fpadd(x, y);
            set(sign, x.exp, x.mant);
        } catch (Exception e) {
            NaN = true;
        }
        return this;
    }

    /**
     * Converts through a double and narrows it to int.
     */
    public int toInt() {
        return (int) VarConverter83.doubleFromMathPack2(this);
    }

    /**
     * Copies the fields both ways through a temporary, so each object keeps its identity.
     */
    public void swap(Operand other) {
        Operand tmp = new Operand(this);
        this.set(other);
        other.set(tmp);
    }

    /**
     * Two reals are equal only when mantissa, exponent and low sign byte match exactly. When
     * either side is a fraction, both sides are converted to decimals on copies first.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Operand)) {
            return false;
        }
        Operand other = (Operand) obj;
        if (isReal() && other.isReal()) {
            if (other.mant == this.mant &&
                (other.sign & 0xFF) == (this.sign & 0xFF) &&
                other.exp == this.exp) {
                return true;
            } else {
                return false;
            }
        }
        else {
            // to deal with equality of fractions and decimal numbers
            Operand left = new Operand(this);
            // Working on copies keeps fracToDec from turning this or obj into decimals.
            Operand right = new Operand(other);
            return left.fracToDec().equals(right.fracToDec());
        }
    }

    /**
     * Only fractions produce text, using the special separators; a real number gives an empty
     * string.
     */
    public String toUniString() {
        StringBuffer buf = new StringBuffer(30);
        if (isFrac()) {
            if (sign != 0) {
                buf.append("-");
            }
            if (wholenum != 0) {
                buf.append(Integer.toString(wholenum));
                buf.append(MIXED_SEPARATOR);
            }
            buf.append(Integer.toString(numerator));
            buf.append(FRAC_SEPARATOR);
            buf.append(Integer.toString(denominator));
        }
        return buf.toString();
    }
    public String toString() {
        // NaN prints as Java's "NaN" whatever the other fields hold.
        if (NaN) {
            return Double.toString(Double.NaN);
        }
        StringBuffer buf = new StringBuffer(30);
        // handling fractions
        if (isFrac()) {
            if (wholenum != 0) {
                buf.append(Integer.toString(wholenum) + " ");
            }
            buf.append(Integer.toString(numerator) + "/" + Integer.toString(denominator));
        } else {
            // Positions below assume a full 14-digit mantissa; zero ("0") also works because the
            // trimming removes the lone point.
            String mantStr = Long.toString(mant);
            int le = 0;
            boolean eNotation = false;

            // Exponents 0 to 9 place the point after exp + 1 digits, so 12.5 becomes
            // "12.500000000000", which is trimmed to "12.5". Exponents of 10 or more switch to E
            // notation with one leading digit.
            if (exp > -1) {
                if (exp < 10) {
                    le = exp + 1;
                } else {
                    eNotation = true;
                    le = 1;
                }
                buf.append(mantStr);
                buf.insert(le, '.');
            } else if (exp > -4) {
                buf.append('.');
                le = Math.abs(exp + 1);
                for (; le > 0; le--) {
                    buf.append('0');
                }
                buf.append(mantStr);
            } else {
                // Exponents of -4 or less use E notation with the point after the first digit.
                eNotation = true;
                buf.append(mantStr);
                buf.insert(1, '.');
            }
            // Trims trailing zeros but stops at index 0 so that at least one character stays.
            int i = buf.length() - 1;
            for (; i > 0; i--) {
                if (buf.charAt(i) != '0') {
                    break;
                }
                buf.deleteCharAt(i);
            }
            // A point left at the end is dropped, so 3 prints as "3" rather than "3.".
            if (buf.charAt(i) == '.') {
                buf.deleteCharAt(i);
            }
            if (eNotation) {
                buf.append('E' + Integer.toString(exp));
            }
        }
        // Any nonzero sign adds a leading '-', for fractions as well as reals.
        if (sign == 0) {
            return buf.toString();
        } else {
            return "-" + buf.toString();
        }
    }

    /**
     * Compares with a long by converting it into a temporary Operand through longtoOperand.
     */
    public int compare(long b) {
        Operand other = new Operand();
        MathUtil.longtoOperand(b, other);
        return compare(other);
    }

    /**
     * Returns 0 when equals holds, otherwise -1 or 1, deciding first by sign, then by exponent,
     * then by mantissa. For negatives the larger magnitude is the smaller value, so -20 (exp 1)
     * compares below -5 (exp 0).
     */
    public int compare(Operand b) {
        if (this.equals(b)) {
            return 0;
        }
        // A negative this is below any zero or positive b.
        if (sign != 0) {
            if (b.mant == 0) {
                return -1;
            }
            if (b.sign == 0) {
                return -1;
            }
            if (exp > b.exp) {
                return -1;
            }
            if (exp < b.exp) {
                return 1;
            }
            if (mant > b.mant) {
                return -1;
            }
            return 1;
        } else {
            // A positive this is above any negative b.
            if (b.sign != 0) {
                return 1;
            }
            // A zero this that is not equal to b is below it, since b is then a positive number.
            if (mant == 0) {
                if (b.sign != 0) {
                    return 1;
                }
                return -1;
            }
            if (b.mant == 0) {
                return 1;
            }
            if (exp > b.exp) {
                return 1;
            }
            if (exp < b.exp) {
                return -1;
            }
            if (mant > b.mant) {
                return 1;
            }
            return -1;
        }
    }

    private final static String FRAC_SPLIT_PATTERN = "[/\uf01e]";
    private final static String MIXED_SPLIT_PATTERN = "[\\ \u2423]";

    /**
     * Splits "whole numerator/denominator" text and parses each part as a decimal Operand, then
     * lets the three-Operand constructor pick fraction or decimal. For example, "1 2/3" gives
     * whole 1, numerator 2, denominator 3. Any failure sets NaN and throws with the cause
     * attached.
     */
    private void parseFraction(String fracStr) {
        try {
            String wholeString = "0";
            String numString = "";
            String denString = "";

            // The limit of 2 splits only at the first separator, so any later '/' stays in the
            // denominator text.
            String[] parts = fracStr.split(FRAC_SPLIT_PATTERN, 2);
            // Without a space or mixed separator the whole left side is the numerator and the
            // whole part stays "0".
            String[] subParts = parts[0].split(MIXED_SPLIT_PATTERN, 2);

            if (subParts.length == 2) {
                wholeString = subParts[0];
                numString = subParts[1];
            }
            else {
                numString = parts[0];
            }
            denString = parts[1];

            // A second '/' in the denominator is rejected here, so the denominator never reaches
            // parseFraction again through the String constructor.
            if (denString.indexOf("/") > 0) {
                throw new IllegalArgumentException("NaN");
            }

            Operand whole = new Operand(wholeString);
            Operand numerator = new Operand(numString);
            Operand denominator = new Operand(denString);

            // The constructed value is copied in through set, so this takes on its type, sign and
            // parts.
            this.set(new Operand(whole, numerator, denominator));
        }
        catch (Throwable th) {
            // NaN is set before throwing, for callers that keep the object after catching.
            this.NaN = true;
            throw new IllegalArgumentException("NaN", th);
        }
    }
}
