/*
 * Holds three ValueHolder3 slots and a level that starts at 3. Each getter creates its slot on
 * first call and returns that same instance afterwards, while direct field access can still see
 * null.
 */
package com.belvovio.viewer.internal.shapes;

class FormatHolder {
    ValueHolder3 primaryFormat;
    ValueHolder3 secondaryFormat;
    ValueHolder3 tertiaryFormat;
    int level = 3;

    ValueHolder3 getPrimaryFormat() {
        if (primaryFormat == null)
            primaryFormat = new ValueHolder3();

        return primaryFormat;
    }

    ValueHolder3 getSecondaryFormat() {
        if (secondaryFormat == null)
            secondaryFormat = new ValueHolder3();

        return secondaryFormat;
    }

    ValueHolder3 getTertiaryFormat() {
        if (tertiaryFormat == null)
            tertiaryFormat = new ValueHolder3();

        return tertiaryFormat;
    }
}
