/*
 * Holds eight boolean flags; flagSeven and flagEight start true and the rest false, and flagSix
 * alone has a setter, with package-private getter and setter.
 */
package com.belvovio.viewer.internal.layout7;

public class StyleFlags4 {
    private boolean flagOne;
    private boolean flagTwo;
    private boolean flagThree;
    private boolean flagFour;
    private boolean flagFive;
    private boolean flagSix;
    private boolean flagSeven = true;
    private boolean flagEight = true;

    public boolean getFlagOne() {
        return flagOne;
    }

    public boolean getFlagTwo() {
        return flagTwo;
    }

    public boolean getFlagSeven() {
        return flagSeven;
    }

    public boolean getFlagEight() {
        return flagEight;
    }

    public boolean getFlagThree() {
        return flagThree;
    }

    public boolean getFlagFour() {
        return flagFour;
    }

    public boolean getFlagFive() {
        return flagFive;
    }

    final boolean getFlagSix() {
        return flagSix;
    }

    final void setFlagSix(final boolean value) {
        flagSix = value;
    }
}
