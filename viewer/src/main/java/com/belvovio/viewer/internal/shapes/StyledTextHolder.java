/*
 * Holder for text, a style object, a raw child list and a flag byte. Bits 2 and 8 are read and set
 * through paired accessors, and each setter clears its bit with the complement mask.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class StyledTextHolder {
    byte flags;

    String text;


    Measurable style;

    ArrayList children;


    boolean hasFlagTwo() {
        return (flags & 0xFF & (byte) 2) != 0;
    }

    void setFlagTwo(boolean value) {
        if (value) {
            flags |= (byte) 2;
        } else {
            flags &= (byte) 0xFD;
        };
    }

    boolean hasFlagEight() {
        return (flags & 0xFF & (byte) 8) != 0;
    }

    void setFlagEight(boolean value) {
        if (value) {
            flags |= (byte) 8;
        } else {
            flags &= (byte) 0xF7;
        };
    }
}
