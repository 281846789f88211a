/*
 * Builds a counter description from a parsed CSS counter() function, keeping the counter name and
 * a numbering depth derived from an optional style argument, and reports it to an event sink on
 * visit. parse returns null for any function it cannot read.
 */
package com.belvovio.viewer.internal.layout7;

final class CounterField extends CssCounterStyle {
    private CounterField(String ns, int level) {
        super(ns, level);
    }

    // Accepts counter(name) or counter(name, style); anything else yields null.
    static CounterField parse(CssFunction function) {
        boolean flag;
        // With three arguments only the first and third are read; the second is never inspected.
        if ((flag = "counter".equals(function.getName()) && isPairList(function.getArguments()) && (function.getArguments().getCount() == 1 || function.getArguments().getCount() == 3)) == false) {
            return null;
        } else {
            String name;
            if ((name = getStringValue(function.getArguments().get(0))) == null) {
                return null;
            } else {
                // The depth stays 0 when no style argument is given.
                int level = 0;
                if (function.getArguments().getCount() == 3) {
                    String levelText;
                    if ((levelText = getStringValue(function.getArguments().get(2))) == null) {
                        return null;
                    }

                    level = getNumberingDepth(levelText);
                }

                return new CounterField(name, level);
            }
        }
    }

    @Override
    final void visit(EventSink sink) {
        sink.onNumber(getName(), getKind());
    }
}
