/*
 * Lays a string out into lines; a null string is replaced by the context's text, and preprocessing
 * may replace the characters first. layoutSegment is then called repeatedly, passing each segment
 * to a LineCollector that shares the pending and output builders. Text left after the last break
 * goes into pending, the final line is closed, and the collected output completes the layout.
 * transform normalizes values through MathUtil, and remapChars returns the characters unchanged.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.spreadsheet.shapes.platform.system.MathUtil;
import com.belvovio.viewer.internal.office.spreadsheet.shapes.platform.system.StringBuilderUtils;
import com.belvovio.viewer.internal.util.StringComparer;

class LineBreaker extends BaseTextLayout {
    @Override
    protected double transform(double value) {
        return MathUtil.normalize(value);
    }

    @Override
    protected char[] remapChars(char[] chars, int[] starts, int[] lengths) {
        return chars;
    }

    LineBreaker(FormatContext context, String text) {
        super(context);
        if (text == null) {
            text = context.getText();
        }

        this.applySettings(this.configProvider.getSettings());
        char[] chars = text.toCharArray();
        StringBuilder pending = new StringBuilder(chars.length);
        // The preprocessed text is used only when preprocessing reports a change and produced
        // characters; pending is then emptied so the collector starts with it empty.
        if (this.preprocess(chars, 0, chars.length, pending) && pending.length() > 0) {
            chars = StringComparer.toCharArray(pending);
            pending.setLength(0);
        }

        int position = 0;
        int length = chars.length;
        int segmentStart = 0;
        StringBuilder output = new StringBuilder(chars.length);
        LineCollector collector = new LineCollector(this.configProvider, pending, output);
        this.formatOptions.setLineIndex(-1);

        // a negative result marks a break; it encodes the position where the next segment starts
        while (position < length) {
            position = this.layoutSegment(chars, position, length, segmentStart, collector);
            if (position < 0) {
                // A return of -6 means the next segment starts at index 5.
                segmentStart = -position - 1;
                position = segmentStart;
            }
        }

        if (segmentStart < length) {
            pending.append(chars, segmentStart, length - segmentStart);
        }

        collector.endLine(false, 0);
        this.completeLayout(collector, StringBuilderUtils.asString(output));
    }
}
