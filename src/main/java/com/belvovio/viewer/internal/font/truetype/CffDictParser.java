/*
 * Decodes a CFF DICT byte array into a map from operator keys to the operands that came before
 * each operator. parseEntries calls readToken until the array is used up. readToken decodes one
 * operand or operator and hands nibble-encoded reals to readRealOperand. Every byte is read
 * through readByte, which advances the shared position.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.core.shared.render.font.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.NumberFormatter;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.core.shared.render.font.values.CoordinateList;

class CffDictParser {
    private final byte[] dictData;
    private int position;
    private final AttributeMap entries;
    /**
     * Holds the operands seen since the last operator. An operator stores this list as its value,
     * and a new list takes its place.
     */
    private CoordinateList operands = new CoordinateList();

    CffDictParser(byte[] dictData) {
        this.dictData = dictData;
        this.entries = new AttributeMap();
    }

    /**
     * Operands that follow the last operator are never stored.
     */
    AttributeMap parseEntries() {
        while (this.position < dictData.length) {
            readToken();
        }
        return entries;
    }

    private void readToken() {
        byte[] b = new byte[5];

        b[0] = readByte();
        if ((b[0] & 0xff) >= 0 && (b[0] & 0xff) <= 21) {
            // Operator 12 is an escape: the next byte picks the real operator, and the key becomes
            // 1200 plus that byte. For example, 12 then 7 gives 1207, which keeps two-byte
            // operators apart from the one-byte keys 0 to 21.
            if ((b[0] & 0xff) == 12) {
                entries.set(Integer.valueOf(1200 + (readByte() & 0xff)), operands);
            } else {
                entries.set(Integer.valueOf(b[0]), operands);
            }
            this.operands = new CoordinateList();
            return;
        }

        if ((b[0] & 0xff) == 30) // special encoding for real operands
        {
            operands.add(readRealOperand());
            return;
        }

        // One-byte integers span -107 to 107: byte 139 gives 0 and byte 32 gives -107.
        if ((b[0] & 0xff) >= 32 && (b[0] & 0xff) <= 246) {
            operands.add(((b[0] & 0xff) - 139.0));
            return;
        }

        b[1] = readByte();
        // Two-byte positives use (b0 - 247) * 256 + b1 + 108, so 247,0 gives 108 and 250,255 gives
        // 1131.
        if ((b[0] & 0xff) >= 247 && (b[0] & 0xff) <= 250) {
            operands.add((((b[0] & 0xff) - 247) * 256.0) + (b[1] & 0xff) + 108.0);
            return;
        }

        // Mirror of the case above: 251,0 gives -108 and 254,255 gives -1131.
        if ((b[0] & 0xff) >= 251 && (b[0] & 0xff) <= 254) {
            operands.add((-1.0 * ((b[0] & 0xff) - 251) * 256.0) - (b[1] & 0xff) - 108.0);
            return;
        }

        b[2] = readByte();
        if ((b[0] & 0xff) == 28) // 16-bit two's complement number
        {
            // The cast to short restores the sign, so bytes 0xFF 0xFE give -2.
            operands.add((double) ((short) (((b[1] & 0xff) << 8) | (b[2] & 0xff))));
            return;
        }

        b[3] = readByte();
        b[4] = readByte();
        if ((b[0] & 0xff) == 29) {
            operands.add((double) (((b[1] & 0xff) << 24) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 8) | (b[4] & 0xff)));
            return;
        }

        // Lead bytes 22 to 27, 31 and 255 land here after four more bytes have been consumed.
        throw new ArgumentException2(
                "DICT operand does not fall in either of acceptable values.");
    }

    /**
     * Builds the number as text from two nibbles per byte, high nibble first. Nibble 13 throws,
     * and 15 ends the loop once both nibbles of its byte are handled. For example, bytes E2 A2 5F
     * give "-2.25".
     */
    private double readRealOperand() {
        boolean endReached = false;
        StringBuilderWrapper sb = new StringBuilderWrapper();

        while (!endReached) {
            int b = readByte() & 0xff;
            int[] nibbles = new int[2];

            nibbles[0] = (b & 0xf0) >> 4;
            nibbles[1] = b & 0x0f;

            //Nibble meanings
            for (int i = 0; i < 2; ++i) {
                int nibble = nibbles[i];

                if (nibble >= 0 && nibble <= 9)
                    sb.append(NumberFormatter.formatInt(nibble));
                else {
                    switch (nibble) {
                        case 10:
                            sb.append(".");
                            break;
                        case 11:
                            sb.append("E");
                            break;
                        case 12:
                            sb.append("E-");
                            break;
                        case 13:
                            throw new ArgumentException2("Reserved nibble value.");

                        case 14:
                            sb.append("-");
                            break;
                        case 15:
                            endReached = true;
                            break;
                    }
                }
            }
        }

        String val = sb.toString();
        return NumberFormatter.parseDoubleOrZero(val);
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when a token runs past the end of dictData.
     */
    private byte readByte() {
        return dictData[position++];
    }
}
