/*
 * A formula that wraps its single formatted operand in parentheses. It has type 1 and count 1, and
 * the operand fills {0}, so "a+b" becomes "(a+b)".
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.lang.MessageFormatter;

class ParenthesizedFormula extends Formula {

    public ParenthesizedFormula() {
        super(1, 1);
    }

    @Override
    public String format(String... args) {
        return MessageFormatter.format("({0})", args);
    }
}
