/*
 * Decodes a byte array in the DICT encoding into a map from operator key to the list of numbers
 * that came before that operator. getDict calls readOperator until the cursor pos reaches the end
 * of the array. Each readOperator call either adds one decoded number to the pending operands list
 * or, on an operator byte, files that list under the operator's key and starts a new one. readReal
 * and readByte advance the same cursor, so each readOperator call consumes exactly the bytes of
 * one token.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.lib.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.formatting.InvariantFormat;

public class DictParser {
    private final byte[] data;
    private final Dictionary2<Integer, ItemList<Double>> dict;

    private int pos;
    private ItemList<Double> operands = new ItemList<Double>();

    public DictParser(byte[] data) {
        this.data = data;
        dict = new Dictionary2<Integer, ItemList<Double>>();
    }

    /**
     * Parses only the bytes not yet consumed, so a second call returns the same map without
     * parsing again. Numbers after the last operator byte are never stored. A token cut off at the
     * end of the array makes readByte throw ArrayIndexOutOfBoundsException.
     */
    public final Dictionary2<Integer, ItemList<Double>> getDict() {
        while (pos < data.length) readOperator();
        return dict;
    }

    private void readOperator() {
        byte[] b = new byte[5];
        b[0] = readByte();

        if ((b[0] & 0xff) >= 0 && (b[0] & 0xff) <= 21) {
            // Escaped two-byte operators are keyed as 1200 + second byte.
            if ((b[0] & 0xff) == 12) this.dict.addItem(1200 + (readByte() & 0xff), this.operands);
            else this.dict.addItem(b[0] & 0xff, this.operands);

            // The finished list now belongs to the map under that key, so the next operands must
            // go into a new list rather than being added to it.
            operands = new ItemList<Double>();
        } else if ((b[0] & 0xff) == 30) operands.addItem(readReal());
        else if (((b[0] & 0xff) >= 32) && (b[0] & 0xff) <= 246) operands.addItem((double) ((b[0] & 0xff) - 139));
        else {
            // One-byte integers in 32..246 were handled above as b - 139, so 139 gives 0. In the
            // two-byte forms, 247,0 gives 108 and 250,255 gives 3*256+255+108 = 1131, while 251,0
            // gives -108 and 254,255 gives -1131.
            b[1] = readByte();
            if (((b[0] & 0xff) >= 247) && (b[0] & 0xff) <= 250)
                operands.addItem((double) (((b[0] & 0xff) - 247) * 256 + (b[1] & 0xff) + 108));
            else if (((b[0] & 0xff) >= 251) && (b[0] & 0xff) <= 254)
                operands.addItem((double) (-1 * ((b[0] & 0xff) - 251) * 256 - (b[1] & 0xff) - 108));
            else {
                // Byte 28 takes two more bytes as a signed 16-bit value, so 28,0xFF,0xFF gives -1.
                b[2] = readByte();
                if ((b[0] & 0xff) == 28)
                    operands.addItem((double) (short) (((b[1] & 0xff) << 8) | (b[2] & 0xff)));
                else {
                    // Byte 29 reads a signed 32-bit big-endian value. Any other lead byte not
                    // matched above (22 to 27, 31 and 255) still consumes four more bytes before
                    // the exception is thrown.
                    b[3] = readByte();
                    b[4] = readByte();

                    if ((b[0] & 0xff) == 29)
                        operands.addItem((double) (((b[1] & 0xff) << 24) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 8) | (b[4] & 0xff)));
                    else
                        throw new ArgumentException2("DICT operand does not fall in either of acceptable values.");
                }
            }
        }
    }

    /**
     * Turns nibbles into text, high nibble first, and parses that text, so the bytes 0x1A 0x25
     * 0xFF become "1.25". Nibble 15 only stops the while loop, so the other nibble of the same
     * byte is still handled by the for loop.
     */
    private double readReal() {
        boolean exit = false;
        MutableString sb = new MutableString();

        while (!exit) {
            int b = readByte() & 0xFF;
            int[] nibbles = new int[] {(b & 0xf0) >> 4, b & 0xf};

            for (int i = 0; i < nibbles.length; i++) {
                if (nibbles[i] >= 0 && nibbles[i] <= 9) sb.appendString(InvariantFormat.formatInt(nibbles[i]));
                else {
                    switch (nibbles[i]) {
                        case 10:
                            sb.appendString(".");

                            break;
                        case 11:
                            sb.appendString("E");

                            break;
                        case 12:
                            sb.appendString("E-");

                            break;
                        case 13:
                            throw new ArgumentException2("Reserved nibble value.");
                        case 14:
                            sb.appendString("-");

                            break;
                        case 15:
                            exit = true;

                            break;
                    }
                }
            }
        }

        return InvariantFormat.parseDoubleOrZero(sb.toString());
    }

    private byte readByte() {
        return data[this.pos++];
    }
}
