/*
 * Maps a string of 'n' and 'w' characters to a digit string, using one code pair at even positions
 * and another at odd positions. Any other character raises a BarcodeException.
 */
package com.belvovio.viewer.internal.c.a.a.c.codec;

import com.belvovio.viewer.internal.vendor.barcode.engine.BarcodeException;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;

public class NwEncoder {
    /**
     * @metadoc Encodes an n,w sequence
     */
    public static String encodeNWSequence(String nwSeq) {
        TextBuffer builder = new TextBuffer();
        // even is true at index 0, 2, 4 and so on, so "nwwn" becomes "1*20", and an empty input
        // returns an empty string.
        boolean even = true;
        for (int i = 0; i < nwSeq.length(); i++) {
            char current = nwSeq.charAt(i);
            if (even) {
                switch (current) {
                    case 'n':
                        builder.appendChar('1');
                        break;
                    case 'w':
                        builder.appendChar('2');
                        break;
                    default:
                        throw new BarcodeException("Invalid NW Sequence.Please Report.");
                }
            } else {
                switch (current) {
                    case 'n':
                        builder.appendChar('0');
                        break;
                    case 'w':
                        builder.appendChar('*');
                        break;
                    default:
                        throw new BarcodeException("Invalid NW Sequence.Please Report.");
                }
            }
            even = !even;
        }
        return builder.toString();
    }
}
