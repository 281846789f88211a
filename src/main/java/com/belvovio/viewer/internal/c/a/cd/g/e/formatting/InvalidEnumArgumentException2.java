/*
 * Signals an argument outside the values an enumeration allows; the no-argument form uses a fixed
 * default text, the other the caller's message.
 */
package com.belvovio.viewer.internal.c.a.cd.g.e.formatting;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;

public class InvalidEnumArgumentException2 extends ArgumentException2 {
    public InvalidEnumArgumentException2() {
        super("Exception of type System.ComponentModel.InvalidEnumArgumentException was thrown.");
    }

    public InvalidEnumArgumentException2(String message) {
        super(message);
    }
}
