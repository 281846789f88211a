/*
 * Decodes a CFF DICT byte array into an AttributeMap keyed by operator. readDict calls readEntry
 * until the array is used up. Each entry either pushes one decoded number onto the pending operand
 * list, or, on an operator byte, stores that list under the operator key and starts a new one.
 * readByte advances the single shared position, so entries are decoded strictly in order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Transform2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.ValueFormatter;

/// <summary>
/// DICT reader. Parses DICT and computes double precision values.
/// </summary>
class DictReader {
    private final byte[] data;
    private final AttributeMap charset;

    /**
     * Index of the next byte to read; it only grows.
     */
    private int position;
    /**
     * Operands collected since the last operator; after each operator it is replaced rather than
     * cleared, so the lists already stored stay intact.
     */
    private Transform2 operands = new Transform2();

    private static final short NIBBLE_DECIMAL = 0xa;
    private static final short NIBBLE_EXPONENT = 0xb;
    private static final short NIBBLE_EXPONENT_NEGATIVE = 0xc;
    private static final short NIBBLE_RESERVED = 0xd;
    private static final short NIBBLE_MINUS = 0xe;
    private static final short NIBBLE_END = 0xf;

    /**
     * Initializes a new instance of the <see cref="DictReader" /> class.
     *
     * @param data DICT data.
     */
    DictReader(byte[] data) {
        this.data = data;

        this.charset = new AttributeMap();
    }

    /**
     * Reads full dictionary.
     */
    AttributeMap readDict() {
        // Operands that come after the last operator are never stored.
        while (this.position < this.data.length) {
            this.readEntry();
        }

        return this.charset;
    }

    private void readEntry() {
        byte[] bytes = new byte[5];
        bytes[0] = this.readByte();

        // Bytes 0 to 21 are operators; 12 is an escape whose next byte b gives key 1200 + b, e.g.
        // 12 7 gives 1207.
        if ((bytes[0] & 255) >= 0x00 && (bytes[0] & 255) <= 21) {
            if ((bytes[0] & 255) == 12) {
                this.charset.add(1200 + (this.readByte() & 255), this.operands);
            } else {
                this.charset.add((int) bytes[0], this.operands);
            }

            this.operands = new Transform2();

            return;
        }

        if ((bytes[0] & 255) == 30) {
            this.operands.push(this.readReal());

            return;
        }

        // One-byte integers map b to b - 139, so 32 gives -107 and 139 gives 0.
        if ((bytes[0] & 255) >= 32 && (bytes[0] & 255) <= 246) {
            this.operands.push((bytes[0] & 255) - 139);

            return;
        }

        bytes[1] = this.readByte();

        // Two-byte positive form: 247 0 gives 108 and 250 255 gives 1131.
        if ((bytes[0] & 255) >= 247 && (bytes[0] & 255) <= 250) {
            this.operands.push(((bytes[0] & 255) - 247) * 256 + (bytes[1] & 255) + 108);
            return;
        }

        // Two-byte negative form: 251 0 gives -108 and 254 255 gives -1131.
        if ((bytes[0] & 255) >= 251 && (bytes[0] & 255) <= 254) {
            this.operands.push(-1 * ((bytes[0] & 255) - 251) * 256 - (bytes[1] & 255) - 108);

            return;
        }

        bytes[2] = this.readByte();

        // 28 introduces a signed 16-bit value; the short cast keeps the sign, so 28 0xff 0xff
        // gives -1.
        if ((bytes[0] & 255) == 28) {
            this.operands.push((short) (((bytes[1] & 255) << 8) | (bytes[2] & 255)));

            return;
        }

        // Bytes 22 to 27, 31 and 255 reach this point only after four extra bytes have been read,
        // and then fail below.
        bytes[3] = this.readByte();
        bytes[4] = this.readByte();

        if ((bytes[0] & 255) == 29) {
            this.operands.push((((bytes[1] & 255) << 24) | ((bytes[2] & 255) << 16) | ((bytes[3] & 255) << 8) |
                    (bytes[4] & 255)));

            return;
        }

        throw new ArgumentException("DICT operand does not fall in either of acceptable values.");
    }

    /**
     * Each byte holds two nibbles, high first. Digits are appended as text, and codes 0xa to 0xf
     * add a point, an exponent, a minus sign or the end; e.g. 0x1a 0x25 0xff builds 1.25.
     */
    private double readReal() {
        boolean finished = false;

        TextBuilder builder = new TextBuilder();

        while (!finished) {
            final int b = this.readByte() & 255;

            int[] nibbles = new int[2];
            nibbles[0] = (b & 0xf0) >> 4;
            nibbles[1] = b & 0xf;

            for (int j = 0; j < 2; j++) {
                if (nibbles[j] >= 0 && nibbles[j] <= 9) {
                    builder.append(ValueFormatter.formatIntegerInvariant(nibbles[j]));

                    continue;
                }

                switch (nibbles[j]) {
                    case NIBBLE_DECIMAL:
                        builder.append(".");
                        break;
                    case NIBBLE_EXPONENT:
                        builder.append("E");
                        break;
                    case NIBBLE_EXPONENT_NEGATIVE:
                        builder.append("E-");
                        break;
                    case NIBBLE_RESERVED:
                        throw new ArgumentException("Reserved nibble value.");
                    case NIBBLE_MINUS:
                        builder.append("-");
                        break;
                    case NIBBLE_END:
                        finished = true;
                        break;
                }
            }
        }

        return ValueFormatter.parseDoubleOrZero(builder.toString());
    }

    private byte readByte() {
        // Running off either end of the array raises an ArgumentException instead of an index
        // error.
        if (this.position < 0 || this.position >= this.data.length) {
            throw new ArgumentException("Unexpected end of DICT data.");
        }
        return this.data[this.position++];
    }
}
