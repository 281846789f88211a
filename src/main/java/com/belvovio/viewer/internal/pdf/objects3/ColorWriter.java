/*
 * Appends a color as three space-separated numbers from 0 to 1, one per channel, through the
 * shared PDF number formatter.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Color;
import com.belvovio.viewer.internal.libraries.office.visio.pdf.common.OperatorValues;

public class ColorWriter {
    public static void appendNumber(float f, StringBuilder result) {
        // Magnitudes below 0.001 are passed 6 digits instead of 4.
        OperatorValues.appendNumber(f, Math.abs(f) < 0.001 ? 6 : 4, result);
    }

    public static void appendColor(Color color, StringBuilder result) {
        // Masking with 0xFF reads the channel unsigned, so a byte of -1 becomes 255 and writes as
        // 1.
        appendNumber((color.getR() & 0xFF) / 255f, result);
        result.append(' ');
        appendNumber((color.getG() & 0xFF) / 255f, result);
        result.append(' ');
        appendNumber((color.getB() & 0xFF) / 255f, result);
    }
}
