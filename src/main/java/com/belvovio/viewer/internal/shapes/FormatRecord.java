package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.util.ByteConverter2;
import com.belvovio.viewer.internal.shapes.common.util.StringUtils;

/**
 * Represents Excel Format Record.
 */
class FormatRecord extends DataRecord2
{
    /**
     * Gets the text.
     *
     * @return The text.
     */
    String getText() {
        // Decoded text is cached, but a null or empty text is decoded again from data on each
        // call.
        if (!StringUtils.isNullOrEmpty(text)) {
            return text;
        }
        else if (data != null && data.length >= 5) {
            // Data layout: bytes 0-1 index, 2-3 length, byte 4 a flag (0 means one byte per
            // character, otherwise two), text from byte 5.
            if (data[4] == 0) {
                // widen single-byte characters to two bytes each
                byte[] b = new byte[data.length * 2 - 10];
                for (int i = 0; i < data.length - 5; i++) {
                    b[i * 2] = data[i + 5];
                }
                text = Encoding2.forUnicode().decode3(b);
            }
            else {
                text = Encoding2.forUnicode().decode2(data, 5, data.length - 5);
            }

            return text;
        }
        else {
            // Data shorter than the 5-byte header yields "" without caching.
            return "";
        }
    }

    /**
     * Gets the index.
     *
     * @return The index.
     */
    int getIndex() {
        // -1 means not yet read; the mask keeps a read index in 0..65535.
        if (index < 0) {
            if (data != null && data.length >= 2) {
                index = (ByteConverter2.toInt16(data, 0) & 0xFFFF);
                return index;
            }
            else {
                return 0;
            }
        }
        else {
            return index;
        }
    }

    private String text;
    private int index = -1;

    /**
     * Initializes a new instance of the FormatRecord class.
     */
    FormatRecord() {
        super();
        setTypeFromInt(1054);
    }

    /**
     * Populates the record with the given format text and index.
     *
     * @param t The format text.
     * @param i The format index.
     */
    void populate(final String t, final int i) {
        text = t;
        index = (i & 0xFFFF);
        // 5 header bytes plus 2 per character; "ab" gives 9.
        setDataLength((short)(5 + (2 * text.length())));
        data = new byte[getDataLength()];
        System.arraycopy(ByteConverter2.getBytes(i), 0, data, 0, 2);
        System.arraycopy(ByteConverter2.getBytes(text.length()), 0, data, 2, 2);
        // Always writes the two-byte form.
        data[4] = (byte)0x1;
        final byte[] temp = Encoding2.forUnicode().encode4(text);
        System.arraycopy(temp, 0, data, 5, getDataLength() - 5);
    }

    /**
     * Copies the record data, text and index from another record.
     *
     * @param src The source record.
     */
    void copyFrom(final FormatRecord src) {
        super.copyFrom(src);
        text = src.text;
        index = src.index;
    }
}
