/*
 * Formats two operands as an addition; for example, "A" and "B" give "A+B".
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;

class PlusFormula extends Formula {
    public PlusFormula() {
        super(2, 1);
    }

    @Override
    public String format(String... args) {
        return MessageFormatter.format("{0}+{1}", args);
    }
}
