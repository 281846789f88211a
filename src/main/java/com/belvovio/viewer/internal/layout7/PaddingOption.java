/*
 * Padding insets built on Insets3 with the "padding-" prefix, copied and derived as PaddingOption
 * instances.
 */
package com.belvovio.viewer.internal.layout7;

final class PaddingOption
extends Insets3 {
    PaddingOption() {
        super("padding-");
    }

    private PaddingOption(PaddingOption source) {
        super(source);
    }

    @Override
    public final Object copy() {
        return new PaddingOption(this);
    }

    final PaddingOption deriveAt(int paragraph, boolean inherit) {
        // The cast expects rotate to return an instance of this class; any other result throws
        // ClassCastException.
        return (PaddingOption)rotate(paragraph, inherit);
    }
}
