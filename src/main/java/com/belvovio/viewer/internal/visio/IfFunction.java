/*
 * Builds IF formula text from its operands; super(5, 1) is passed to Formula as given.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.core.drawing.visio.system.lang.MessageFormatter;

class IfFunction extends Formula {

    public IfFunction() {
        super(5, 1);
    }

    @Override
    public String format(String... operands) {
        // The pattern puts nothing between the placeholders, so any separators must already be
        // part of the operands.
        return MessageFormatter.format("IF({0}{1}{2}{3}{4})", (Object[])operands);
    }
}
