/*
 * Pair of integer bounds fixed at construction, since the setters are private. The no-argument
 * form gives 0 to 255, and bounds are stored without being ordered.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palettesettings;

public class IntRange {
    private int minimum;
    private int maximum;


    IntRange() {
        this(0, 255);
    }

    public IntRange(final int newMinimum, final int newMaximum) {
        setMinimum(newMinimum);
        setMaximum(newMaximum);
    }

    IntRange(final IntRange copy) {
        this(copy.getMinimum(), copy.getMaximum());
    }


    public final int getMinimum() {
        return minimum;
    }

    private void setMinimum(final int value) {
        minimum = value;
    }

    public final int getMaximum() {
        return maximum;
    }

    private void setMaximum(final int value) {
        maximum = value;
    }
}
