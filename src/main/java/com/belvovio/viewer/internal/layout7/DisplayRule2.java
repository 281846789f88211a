package com.belvovio.viewer.internal.layout7;

/**
 * Represents a rule for text display.
 */
final class DisplayRule2 extends StyleRule {
    private int variant;

    /**
     * Only mode 2 adds a bottom margin. Every mode sets display.
     */
    DisplayRule2(int mode) {
        variant = mode;
    }

    @Override
    protected final void applyStyle(Element2 node, StringToken properties) {
        // Setting the display property:
        properties.addOrReplace(new NamedStyle2("display", CssValue.DISPLAY_VALUE));
        // Setting the bottom margin in mode 2:
        if (variant == 2) {
            // Replaces any bottom margin set earlier for this node.
            properties.addOrReplace(new NamedStyle2("margin-bottom", new Measure(1.0, 7)));
        }
    }
}
