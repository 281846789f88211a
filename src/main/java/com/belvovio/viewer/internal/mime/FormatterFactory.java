/*
 * Maps code 1 to TaggedTextBuilder, 2 to HexFormatter and every other code to
 * PrefixedStringEncoder.
 */
package com.belvovio.viewer.internal.mime;

class FormatterFactory {
    public static Formatter3 create(int formatCode) {
        switch (formatCode) {
            case 1:
                return new TaggedTextBuilder();
            case 2:
                return new HexFormatter();
            default:
                return new PrefixedStringEncoder();
        }
    }
}
