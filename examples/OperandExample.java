/*
 * Parses each argument into an Operand and prints its shown form, the decimal fracToDec makes from
 * a copy, and toInt; text the constructor rejects with IllegalArgumentException prints a note
 * instead.
 */
import com.ti.eps.calc.z80.math.Operand;

/**
 * Reads each argument as a number and prints it as read, its decimal and its whole-number value.
 */
public class OperandExample
{
    public static void main(String[] args) {
        for (String arg : args) {
            try {
                Operand a = new Operand(arg);
                System.out.println(arg + ": " + a + ", decimal " + new Operand(a).fracToDec()
                        + ", int " + a.toInt());
            } catch (IllegalArgumentException e) {
                System.out.println(arg + ": not a number");
            }
        }
    }
}
