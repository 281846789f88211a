/*
 * Turns a GeneratedContent's render callbacks into text plus two placeholder maps, packaged as a
 * PropertyEntry. build creates a fresh instance and lets units.render drive onText, onNumber,
 * onCounters and onName, then reads the accumulated state. The first wordsLeft numbers met are
 * written inline as formatted text. Every later number is replaced by one placeholder character,
 * starting at nextChar, whose code maps to the number in indexMapA and to its width in indexMapB.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.render.html.css.internal.IndexMap;
import com.belvovio.viewer.internal.render.html.css.internal.ObjectUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Builds property entry by interpreting content units within the context.
 */
final class ValueParser implements EventSink {
    private CounterStore source;
    private TableStyleOptions context;
    /**
     * Budget of numbers still to format inline; each inline number uses up one.
     */
    private int wordsLeft;
    /**
     * Code of the next placeholder character, bumped after each use so that placeholders differ
     * within one build.
     */
    private int nextChar;
    private StringBuilder output;
    private IndexMap indexMapA;
    private IndexMap indexMapB;

    private ValueParser(CounterStore source, TableStyleOptions context, int wordsLeft, int nextChar) {
        this.source = source;
        this.context = context;
        this.wordsLeft = wordsLeft;
        this.nextChar = nextChar;
        this.output = new StringBuilder();
        this.indexMapA = new IndexMap();
        this.indexMapB = new IndexMap();
    }

    /**
     * Builds property entry by interpreting content units within the context.
     *
     * @param units content units.
     * @param source the source
     * @param context the context.
     * @param wordsLeft the words left.
     * @param nextChar the next char.
     * @return property entry.
     */
    static PropertyEntry build(GeneratedContent units, CounterStore source, TableStyleOptions context, int wordsLeft,
                               int nextChar) {
        ValueParser builder = new ValueParser(source, context, wordsLeft, nextChar);
        units.render(builder);
        return new PropertyEntry(builder.output.toString(), builder.indexMapA, builder.indexMapB);
    }

    @Override
    public final void onText(String text) {
        // Looks the text up through context.getAttributeValue with an empty-string fallback, so
        // digits inside the found value are handled as numbers too.
        this.appendValue(this.context.getAttributeValue(text, ""));
    }

    @Override
    public final void onNumber(String id, int width) {
        int counter = this.source.getCounter(id);
        if (this.wordsLeft > 0) {
            this.appendSubstituted(counter, width);
        } else {
            this.appendRaw(counter, width);
        }
    }

    @Override
    public final void onCounters(String name, String separator, int width) {
        int[] counters = this.source.getCounters(name);
        // Example: counters [1, 2, 3], wordsLeft 2 and separator "." give formatted 1, ".",
        // formatted 2, ".", then one placeholder for 3, leaving wordsLeft at 0.
        int limit = Math.min(this.wordsLeft, counters.length);
        for (int i = 0; i < limit; i++) {
            this.appendSubstituted(counters[i], width);
            // The separator goes between items only, never after the last counter of the list,
            // even across the switch to placeholders.
            if (i != counters.length - 1) {
                ObjectUtil.append(this.output, separator);
            }
        }
        for (int i = limit; i < counters.length; i++) {
            this.appendRaw(counters[i], width);
            if (i != counters.length - 1) {
                ObjectUtil.append(this.output, separator);
            }
        }
    }

    @Override
    public final void onName(String name) {
        this.appendValue(name);
    }

    /**
     * Alternates digit runs and non-digit runs: each digit run becomes a number with width 0, and
     * other characters are copied as they are. With wordsLeft 1, "a12b3" gives "a", formatted 12,
     * "b", then a placeholder for 3.
     */
    private void appendValue(String value) {
        int i = 0;
        while (i < value.length()) {
            int start = i;
            while (i < value.length() && StringUtils.isDigit(value.charAt(i))) {
                ++i;
            }
            int length;
            if ((length = i - start) > 0) {
                String str;
                int num = ObjectUtil.parseInt(str = value.substring(start + 0, start + length));
                if (this.wordsLeft > 0) {
                    this.appendSubstituted(num, 0);
                } else {
                    this.appendRaw(num, 0);
                }
            }
            while (i < value.length() && !StringUtils.isDigit(value.charAt(i))) {
                this.output.append(value.charAt(i++));
            }
        }
    }

    private void appendSubstituted(int value, int width) {
        String formatted = NumberFormatter.formatSimple(value, width, true);
        ObjectUtil.append(this.output, formatted);
        --this.wordsLeft;
    }

    private void appendRaw(int value, int width) {
        this.output.append((char) this.nextChar);
        this.indexMapA.put(this.nextChar, value);
        this.indexMapB.put(this.nextChar, width);
        ++this.nextChar;
    }
}
