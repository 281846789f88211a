/*
 * Formats a double read from binary data as text: the value goes through DrawingUtils.yardsToFeet
 * with 4, is formatted, then gets the suffix FT.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.formats.diagram.visio.common.text.MessageFormatter;

class FeetFormatter extends DoubleNumber {

    public FeetFormatter(byte[] data, int offset) throws Exception {
        super(data, offset);
    }

    @Override
    public String format(String... items) {
        double feet = DrawingUtils.yardsToFeet(getValue(), 4);
        return MessageFormatter.format("{0}{1}",
                new Object[]{DrawingUtils.formatDouble(feet),
                        "FT"});
    }
}
