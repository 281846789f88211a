/*
 * Formats the display text of the inherited Interleaved2Of5Symbology as groups of 5, 3, 3 and 2
 * characters separated by dots, followed by a space and the rest.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.engine.core.render.common.options.BaseOptions;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;

/**
 * Text symbologies.
 *
 */
public class TextSymbology extends Interleaved2Of5Symbology {

    /**
     * Initializes a new instance.
     *
     * @param options the options.
     */
    public TextSymbology(BaseOptions options) {
        super(options);
    }

    @Override
    protected String formatDisplay(String displayText) {
        // StringUtils.substring takes a start and a length here, so "1234567890123456" becomes
        // "12345.678.901.23 456". The extra capacity of 5 covers the four separators.
        TextBuffer sb = new TextBuffer(displayText.length() + 5);
        sb.append(StringUtils.substring(displayText, 0, 5));
        sb.appendChar('.');
        sb.append(StringUtils.substring(displayText, 5, 3));
        sb.appendChar('.');
        sb.append(StringUtils.substring(displayText, 8, 3));
        sb.appendChar('.');
        sb.append(StringUtils.substring(displayText, 11, 2));
        sb.appendChar(' ');
        sb.append(StringUtils.substringFrom(displayText, 13));
        return sb.toString();
    }
}
