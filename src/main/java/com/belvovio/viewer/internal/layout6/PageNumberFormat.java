package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.layout6.system.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

/// <summary>
/// Represents style of <see cref="Page"/> numbering.
/// </summary>
public class PageNumberFormat {
    private byte width;
    private int pageNumber;
    private int style;
    private String prefix = StringDecoder.decode(new byte[]{});

    /// <summary>
    /// Initializes a new <see cref="PageNumberFormat"/> instance with default parameters.
    /// </summary>
    public PageNumberFormat() {
        setStyle(0);
    }

    private char getDigitSymbol() {
        switch (getStyle()) {
            case 1:
                return 'A';

            case 2:
                return 'a';

            case 3:
                return '*';

            default:
                return '1';

        }
    }

    /// <summary>
    /// Gets minumum width of a string representing page number.
    /// </summary>
    /// <value>
    /// An unsigned <see langword="byte"/> value representing minimum width of a string, representing <see cref="Page"/> number.
    /// </value>
    public final byte getWidth() {
        return width;
    }

    /// <summary>
    /// Sets minumum width of a string representing page number.
    /// </summary>
    /// <param name="value">
    /// An unsigned <see langword="byte"/> value representing minimum width of a string, representing <see cref="Page"/> number.
    /// </param>
    public final void setWidth(byte value) {
        width = value;
    }

    /// <summary>
    /// Gets a <see cref="Page"/> number, associated with current <see cref="PageNumberFormat"/> instance.
    /// </summary>
    /// <value>
    /// An integer value representing <see cref="Page"/> number, associated with current <see cref="PageNumberFormat"/>
    /// instance.
    /// </value>
    public final int getPageNumber() {
        return pageNumber;
    }

    final void setPageNumber(int value) {
        pageNumber = value;
    }

    private int getRadix() {
        switch (getStyle()) {
            case 1:
            case 2:
                return 26;

            case 3:
                return 52;
            default:
                return 10;

        }
    }

    /// <summary>
    /// Gets or sets a string to precede number, specified by current <see cref="PageNumberFormat"/>. The string length
    /// does not exceed 1 character.
    /// </summary>
    /// <value>
    /// A string that precedes number, specified by current <see cref="PageNumberFormat"/>.
    /// </value>
    public final String getPrefix() {
        return prefix;
    }

    public final void setPrefix(String value) {
        value = (value == null) ? StringHelper.EMPTY : value;
        prefix = value;
        if (prefix.length() > 1) {
            prefix = StringHelper.substring(prefix, 0, 1);
        }
    }

    /// <summary>
    /// Gets style of a <see cref="Page"/> numbering.
    /// </summary>
    /// <value cref="NumberingStyle">
    /// Style of a <see cref="Page"/> numbering.
    /// </value>
    public final int getStyle() {
        return style;
    }

    /// <summary>
    /// Sets style of a <see cref="Page"/> numbering.
    /// </summary>
    /// <value cref="NumberingStyle">
    /// Style of a <see cref="Page"/> numbering.
    /// </value>
    public final void setStyle(int value) {
        style = value;
    }

    private long getMaxLength() {
        if ((getWidth() & 0xFF) == 0) {
            return Long.MAX_VALUE;
        }

        switch (getStyle()) {
            default:
            case 1:
            case 2:
            {
                return TypeHelper.toLong(MathHelper.pow(26.0, getWidth() & 0xFF), 14);
            }

            case 3:
            {
                return TypeHelper.toLong(MathHelper.pow(52.0, getWidth() & 0xFF), 14);
            }

            case 0:
            {
                return TypeHelper.toLong(MathHelper.pow(10.0, getWidth() & 0xFF) - 1.0, 14);
            }
        }
    }

    // Inserts the character at the front; the count is read as an unsigned byte.
    private void appendRepeated(TextBuilder builder, char c, byte count) {
        while ((count-- & 0xFF) > 0) {
            builder.insertChar(0, c);
        }
    }

    final String format(int pageNumber) {
        long maxNumber = getMaxLength();
        if (maxNumber > 0 && pageNumber > maxNumber) {
            throw new LinkException(StringDecoder.decode(new byte[]{}));
        }

        TextBuilder builder = new TextBuilder();

        char digitSymbol = getDigitSymbol();
        if (getStyle() == 3) {
            appendRepeated(builder, digitSymbol, (byte) ((getWidth() & 0xFF) > 0 ? getWidth() : 1));
            return builder.toString();
        }

        int base = getRadix();
        // Digits are prepended, least significant first.
        while (pageNumber > 0) {
            builder.insertChar(0, (char) (pageNumber % base + digitSymbol - 1));
            pageNumber /= base;
        }

        if ((getWidth() & 0xFF) > 0) {
            appendRepeated(builder, getStyle() == 0 ? '0' : digitSymbol, (byte) ((getWidth() & 0xFF) - builder.getLength()));
        }

        return builder.toString();
    }
}
