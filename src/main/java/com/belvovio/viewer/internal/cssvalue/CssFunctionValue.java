/*
 * Function-call term that keeps its argument chain and maps its kind code to a function name for
 * getSourceText and toString.
 */
package com.belvovio.viewer.internal.cssvalue;

import com.belvovio.viewer.internal.encoding6.MutableString;

public class CssFunctionValue extends AbstractCssValue {

    private CssTerm argument;

    public CssFunctionValue(CssTerm previous, short type, CssTerm argument) {
        super(type, previous);
        this.argument = argument;
    }

    @Override
    public CssTerm getParent() {
        return this.argument;
    }

    @Override
    public String getSourceText() {
        // Only kinds 25, 26, 27 and 38 have names; others fall to the base accessor, which throws.
        switch (this.getType()) {
            case 25:
                return "counter";
            case 26:
                return "counters";
            case 27:
                return "rgb";
            case 38:
                return "rect";
        }
        return super.getSourceText();
    }

    @Override
    public String toString() {
        // Gives only the name and empty parentheses, such as "rgb()", without the argument.
        MutableString builder = new MutableString();

        builder.appendString(getSourceText());
        builder.appendString("()");

        return builder.toString();
    }
}
