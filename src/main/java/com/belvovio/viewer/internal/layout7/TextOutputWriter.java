/*
 * Renders generated content to a plain string. write creates a single-use writer, lets the source
 * push its events into it, and returns the collected text. Text events pass through the attribute
 * reader before appending, counter events are formatted from the counter store, and names are
 * appended unchanged.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class TextOutputWriter implements EventSink {
    private TableStyleOptions attributeReader;
    private CounterStore fieldSource;
    private StringBuilder output;

    private TextOutputWriter(CounterStore fieldSource, TableStyleOptions attributeReader) {
        this.fieldSource = fieldSource;
        this.attributeReader = attributeReader;
        this.output = new StringBuilder();
    }

    static String write(GeneratedContent source, CounterStore fieldSource, TableStyleOptions attributeReader) {
        TextOutputWriter emitter = new TextOutputWriter(fieldSource, attributeReader);
        source.render(emitter);
        return emitter.output.toString();
    }

    @Override
    public final void onText(String text) {
        // Text is replaced through getAttributeValue with an empty default before it is appended.
        text = this.attributeReader.getAttributeValue(text, "");
        ArchiveUtil.append(this.output, text);
    }

    @Override
    public final void onNumber(String counterName, int format) {
        String number = NumberFormatter.formatSimple(this.fieldSource.getCounter(counterName), format, true);
        ArchiveUtil.append(this.output, number);
    }

    @Override
    public final void onNumberList(String counterName, String separator, int format) {
        // Formatted counters get the separator between them and none after the last one. Three
        // counters give number, separator, number, separator, number; an empty array adds nothing.
        int[] counters = this.fieldSource.getCounters(counterName);
        for (int i = 0; i < counters.length; i++) {
            String number = NumberFormatter.formatSimple(counters[i], format, true);
            ArchiveUtil.append(this.output, number);
            if (i != counters.length - 1) {
                ArchiveUtil.append(this.output, separator);
            }
        }
    }

    @Override
    public final void onName(String text) { ArchiveUtil.append(this.output, text); }
}
