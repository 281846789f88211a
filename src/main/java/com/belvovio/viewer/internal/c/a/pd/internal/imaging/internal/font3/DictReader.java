/*
 * Decodes a CFF DICT byte sequence into an AttributeMap from operator keys to the operand lists
 * that came before them. parse reads tokens until the data ends. readToken either appends an
 * operand to the pending list or, on an operator, stores that list and starts a new one. readReal
 * handles the nibble-packed real operands.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fontio.StrokeStyle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;

public class DictReader {

    private final byte[] data;
    private int offset;
    private final AttributeMap entries;
    /**
     * Operands read since the last operator; a fresh list is created after each operator, so
     * stored lists are never shared.
     */
    private ItemList<Double> operands = new ItemList<>();
    private static final short NIBBLE_DECIMAL = 10;
    private static final short NIBBLE_E = 11;
    private static final short NIBBLE_E_MINUS = 12;
    private static final short NIBBLE_RESERVED = 13;
    private static final short NIBBLE_MINUS = 14;
    private static final short NIBBLE_END = 15;

    public DictReader(byte[] data) {
        this.data = data;
        entries = new AttributeMap();
    }

    public final AttributeMap parse() {
        while (offset < data.length) {
            readToken();
        }
        return entries;
    }

    private void readToken() {
        byte[] code = new byte[5];
        code[0] = readByte();
        // Bytes 0 to 21 are operators; for a two-byte operator the key is 1200 plus its second
        // byte, so 12 followed by 7 gives key 1207.
        if ((code[0] & 0xFF) >= 0 && (code[0] & 0xFF) <= 21) {
            int key;
            // Operator 12 is followed by a second byte (two-byte operator).
            if ((code[0] & 0xFF) == 12) {
                int tmp = readByte() & 0xFF;
                key = 1200 + tmp;
            } else {
                key = code[0] & 0xFF;
            }
            // Operands left after the final operator are never stored.
            entries.add(key, operands);
            operands = new ItemList<>();
        } else if ((code[0] & 0xFF) == 30) {
            operands.addItem(readReal());
        } else if ((code[0] & 0xFF) >= 32 && (code[0] & 0xFF) <= 246) {
            // One-byte integers: byte 139 gives 0, 32 gives -107 and 246 gives 107.
            operands.addItem((double) (code[0] & 0xFF) - 139);
        } else {
            code[1] = readByte();
            if ((code[0] & 0xFF) >= 247 && (code[0] & 0xFF) <= 250) {
                // Bytes 247 to 250 with one more byte cover 108 to 1131; for example, 250 then 255
                // gives 3*256+255+108 = 1131.
                operands.addItem((double) ((code[0] & 0xFF) - 247) * 256
                    + (code[1] & 0xFF) + 108);
            } else if ((code[0] & 0xFF) >= 251 && (code[0] & 0xFF) <= 254) {
                // Negative mirror of the range above: 251 then 0 gives -108, and 254 then 255
                // gives -1131.
                operands.addItem(-1d * ((code[0] & 0xFF) - 251) * 256 - (code[1] & 0xFF) - 108);
            } else {
                code[2] = readByte();
                if ((code[0] & 0xFF) == 28) {
                    // Lead byte 28: the next two bytes form a big-endian value cast to short, so
                    // 0xFF 0xFF gives -1.
                    operands.addItem((double) (short) ((code[1] & 0xFF) << 8 | code[2] & 0xFF));
                } else {
                    code[3] = readByte();
                    code[4] = readByte();
                    if ((code[0] & 0xFF) == 29) {
                        // Lead byte 29: the next four bytes are read big-endian as a signed int.
                        operands.addItem((double) ((code[1] & 0xFF) << 24 | (code[2] & 0xFF) << 16 | (code[3] & 0xFF) << 8 | code[4] & 0xFF));
                    } else {
                        // Any other lead byte (22 to 27, 31 or 255) throws after reading up to
                        // four more bytes; if the data runs out first, the end-of-data error is
                        // thrown instead.
                        throw new ArgumentException("DICT operand does not fall in either of acceptable values.");
                    }
                }
            }
        }
    }

    // Reads a real number packed as nibbles until the end nibble.
    private double readReal() {
        boolean done = false;
        TextBuilder text = new TextBuilder();
        while (!done) {
            int b = readByte() & 0xFF;
            // The high nibble is handled first, and digits and markers are joined into text; for
            // example, bytes 0x2A 0x5F build "2.5" before parseReal sees it.
            final int[] nibbles = new int[]{(b & 0xf0) >> 4, b & 0x0f};
            for (int nibble : nibbles) {
                if (nibble >= 0 && nibble <= 9) {
                    text.append(StrokeStyle2.digitToString(nibble));
                } else {
                    switch (nibble) {
                        case NIBBLE_DECIMAL:
                            text.append(".");
                            break;
                        case NIBBLE_E:
                            text.append("E");
                            break;
                        case NIBBLE_E_MINUS:
                            text.append("E-");
                            break;
                        case NIBBLE_RESERVED:
                            throw new ArgumentException("Reserved nibble value.");
                        case NIBBLE_MINUS:
                            text.append("-");
                            break;
                        case NIBBLE_END:
                            done = true;
                            break;
                    }
                }
            }
        }
        return StrokeStyle2.parseReal(text.toString());
    }

    private byte readByte() {
        if (offset >= data.length) {
            // Every read is bounds-checked, so truncated data raises ArgumentException rather than
            // an array index error.
            throw new ArgumentException("Unexpected end of DICT data.");
        }
        return data[offset++];
    }


}
