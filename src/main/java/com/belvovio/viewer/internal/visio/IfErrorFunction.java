/*
 * A formula that renders its operands as IFERROR(...). The template joins them directly and adds
 * no separators of its own.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.platform.system.MessageFormatter;

class IfErrorFunction extends Formula {
    public IfErrorFunction() {
        super(3, 1);
    }

    @Override
    public String format(String... operands) {
        return MessageFormatter.format("IFERROR({0}{1}{2})", operands);
    }
}
