/*
 * Checked exception for math failures; getText returns the message bare, while toString prefixes
 * "Math error: ".
 */
package com.ti.eps.calc.z80.math;

public class MathException extends Exception {
    private String message = "";

    public MathException(String message) {
        this.message = message;
    }

    public String toString() {
        return "Math error: " + getText();
    }

    public String getText() {
        return message;
    }
}
