/*
 * Decodes a CFF DICT byte array into a Dictionary2 that maps operator keys to the operand lists
 * before them. parseDictionary calls parseOperand until the data runs out. Operands build up in
 * the shared operands list, and each operator stores that list under its key and then starts a
 * fresh one. readByte advances the shared position and throws if it passes the end.
 */
package com.belvovio.viewer.internal.c.a.s.c.opentype;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.common.dotnet.system.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.render.path.io.NumberParser;
import com.belvovio.viewer.internal.encoding6.MutableString;

public class DictParser {
    private final byte[] data;
    private int position;
    private final Dictionary2 dictionary;
    /**
     * Holds the operands collected since the last operator; the dictionary takes this list as it
     * is, and the field then gets a new list instead of clearing it.
     */
    private ItemList<Double> operands = new ItemList<Double>();

    public DictParser(byte[] data) {
        this.data = data;
        dictionary = new Dictionary2();
    }

    public final Dictionary2 parseDictionary() {
        while (position < data.length) {
            parseOperand();
        }
        return dictionary;
    }

    private void parseOperand() {
        byte[] code = new byte[5];
        code[0] = readByte();

        // Bytes 0 to 21 are operators. Byte 12 is an escape, so a following byte x gives key
        // 1200+x; for example, 12 30 gives 1230. Any other byte b gives key b.
        if ((0xFF & code[0]) >= 0 && (0xFF & code[0]) <= 21) {
            if ((0xFF & code[0]) == 12) {
                dictionary.addItem(1200 + (0x00FF & readByte()), operands);
            } else {
                dictionary.addItem(0xFF & code[0], operands);
            }
            operands = new ItemList<Double>();
            return;
        }

        if ((0xFF & code[0]) == 30) {
            operands.addItem(parseRealNumber());
            return;
        }

        // One-byte integers have the value b-139, so 32 gives -107 and 246 gives 107.
        if ((0xFF & code[0]) >= 32 && (0xFF & code[0]) <= 246) {
            operands.addItem((double) ((0xFF & code[0]) - 139));
            return;
        }

        code[1] = readByte();

        // Two-byte positive form is (b0-247)*256+b1+108; for example, 247 0 gives 108 and 250 255
        // gives 1131.
        if ((0xFF & code[0]) >= 247 && (0xFF & code[0]) <= 250) {
            operands.addItem((double) ((((0xFF & code[0]) - 247) * 256 + (0xFF & code[1])) + 108));
            return;
        }

        // Two-byte negative form is -(b0-251)*256-b1-108; for example, 251 0 gives -108 and 254
        // 255 gives -1131.
        if ((0xFF & code[0]) >= 251 && (0xFF & code[0]) <= 254) {
            operands.addItem((double) ((-1 * ((0xFF & code[0]) - 251) * 256) - (0xFF & code[1]) - 108));
            return;
        }

        code[2] = readByte();
        // After byte 28, the next two bytes form a big-endian value cast to short, so 0xFF 0xFF
        // gives -1.
        if ((0xFF & code[0]) == 28) {
            operands.addItem((double) (short) (((0xFF & code[1]) << 8) | (0xFF & code[2])));
            return;
        }

        code[3] = readByte();
        code[4] = readByte();

        // After byte 29, the next four bytes form a big-endian signed 32-bit int.
        if ((0xFF & code[0]) == 29) {
            operands.addItem((double) (((0xFF & code[1]) << 24) | ((0xFF & code[2]) << 16) | ((0xFF & code[3]) << 8) | (0xFF & code[4])));
            return;
        }
        // Any other first byte (22 to 27, 31 or 255) reaches this point after four more bytes were
        // consumed, or fails earlier in readByte if the data runs out.
        throw new ArgumentException2("DICT operand does not fall in either of acceptable values.");

    }

    /**
     * Reads each byte as two nibbles, high first, and maps digits, '.', 'E', 'E-' and '-' into a
     * string until a 0xF nibble, then parses it. For example, 0x1A 0x25 0xFF gives "1.25". The
     * byte holding the 0xF is still finished, so its other nibble is handled too, and nibble 0xD
     * throws.
     */
    private double parseRealNumber() {
        boolean done = false;
        MutableString sb = new MutableString();
        while (!done) {
            int code = readByte() & 0xFF;
            int[] nibbles = new int[2];
            nibbles[0] = (code & 0xF0) >> 4;
            nibbles[1] = (code & 0x0F);
            for (int i = 0; i < 2; i++) {
                {
                    if (nibbles[i] >= 0 && nibbles[i] <= 9) {
                        sb.appendString(NumberParser.digitToString(nibbles[i]));
                    } else {
                        switch (nibbles[i]) {
                            case 0x0A:
                                sb.appendString(".");
                                break;
                            case 0xB:
                                sb.appendString("E");
                                break;
                            case 0x0C:
                                sb.appendString("E-");
                                break;
                            case 0x0D:
                                throw new ArgumentException2("Reserved nibble value.");
                            case 0x0E:
                                sb.appendString("-");
                                break;
                            case 0x0F:
                                done = true;
                                break;
                        }
                    }
                }
            }
        }
        return NumberParser.parseDouble(sb.toString());
    }

    private byte readByte() {
        if (position >= data.length) {
            throw new ArgumentException2("Unexpected end of DICT data.");
        }
        return data[position++];
    }
}
