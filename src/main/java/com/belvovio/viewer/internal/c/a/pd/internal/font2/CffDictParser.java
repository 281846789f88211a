/*
 * Decodes a CFF DICT byte array into a map from operator code to the operands that came before it.
 * parse calls parseToken until position reaches the end of data. Operand tokens append a Double to
 * the shared operands list, and operator tokens store that list under their code and start a new
 * one. position is never reset, so a second parse call returns the same map without reading
 * anything.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class provides parsing for CFF DICT structure.
 */
public class CffDictParser
{
    private final byte[] data;
    private int position;
    /**
     * Keys are operator bytes 0 to 21, or 1200 plus the next byte after the escape byte 12 (12, 7
     * gives 1207); a repeated operator replaces the earlier entry.
     */
    private final Map<Integer, List<Double>> operators;
    /**
     * Operands read since the last operator; any left after the final operator never reach the
     * map.
     */
    private List<Double> operands = new LinkedList<Double>();

    public CffDictParser(byte[] rawData)
    {
        data = rawData;
        operators = new HashMap<Integer, List<Double>>();
    }

    public Map<Integer, List<Double>> parse()
    {
        while (position < data.length)
        {
            parseToken();
        }
        return operators;
    }

    /**
     * The lead byte decides how many more bytes are read; lead bytes 22 to 27, 31 and 255 match no
     * branch, consume five bytes and reach the exception.
     */
    private void parseToken()
    {
        byte[] buffer = new byte[5];
        buffer[0] = readByte();

        if ((buffer[0] & 0xFF) >= 0 && (buffer[0] & 0xFF) <= 21)
        {
            // This is an operator

            // Check for escaped operator
            if (buffer[0] == 12)
            {
                operators.put(1200 + (readByte() & 0xFF), operands);
            }
            else
            {
                operators.put((int) (buffer[0] & 0xFF), operands);
            }

            // The stored list now belongs to the map, so a new list is made rather than clearing
            // it.
            operands = new LinkedList<Double>();
            return;
        }
        else if (buffer[0] == 30)
        {
            // Real number
            operands.add(readRealNumber());
            return;
        }

        // This is an operand
        if ((buffer[0] & 0xFF) >= 32 && (buffer[0] & 0xFF) <= 246)
        {
            // Single byte operand 32 to 246
            operands.add((double) (buffer[0] & 0xFF) - 139);
            return;
        }

        // Lead bytes 32 to 246 were handled above as value minus 139, e.g. 139 gives 0; every
        // remaining form needs a second byte.
        buffer[1] = readByte();

        // 247 to 250 gives (b0 - 247) * 256 + b1 + 108, e.g. 250, 255 is 1131; 251 to 254 mirrors
        // this negatively, so 254, 255 is -1131.
        if ((buffer[0] & 0xFF) >= 247 && (buffer[0] & 0xFF) <= 250)
        {
            // Positive integer 108 to 1131
            operands.add((double) ((buffer[0] & 0xFF) - 247) * 256
                    + (buffer[1] & 0xFF)
                    + 108);
            return;
        }
        else if ((buffer[0] & 0xFF) >= 251 && (buffer[0] & 0xFF) <= 254)
        {
            // Negative integer -1131 to -108
            operands.add(-1 * ((double) (buffer[0] & 0xFF) - 251)
                    * 256 - (buffer[1] & 0xFF) - 108);
            return;
        }

        buffer[2] = readByte();

        // The short cast sign-extends the big-endian pair, so 28, 0xFF, 0xFF gives -1.
        if (buffer[0] == 28)
        {
            // 16-bit integer
            operands.add((double) (short) ((buffer[1] & 0xFF) << 8
                    | (buffer[2] & 0xFF)));
            return;
        }

        buffer[3] = readByte();
        buffer[4] = readByte();

        if (buffer[0] == 29)
        {
            // 32-bit integer
            operands.add((double) ((buffer[1] & 0xFF) << 24
                    | (buffer[2] & 0xFF) << 16
                    | (buffer[3] & 0xFF) << 8
                    | (buffer[4] & 0xFF)));
            return;
        }

        throw new ArgumentException3("DICT operand does not fall in either of acceptable values.");
    }

    private final static short OP_RESERVED_10 = 10;
    private final static short OP_RESERVED_11 = 11;
    private final static short OP_RESERVED_12 = 12;
    private final static short OP_RESERVED_13 = 13;
    private final static short OP_RESERVED_14 = 14;
    private final static short OP_RESERVED_15 = 15;

    /**
     * Appends one token per nibble, high nibble first, and parses the string with
     * ValueFormatter.parseDouble; e.g. after lead byte 30, the bytes 0xE2 0xA5 0xFF build "-2.5".
     */
    private double readRealNumber()
    {
        boolean isLastByte = false;
        TextBuilder tb = new TextBuilder();

        while (!isLastByte)
        {
            int buffer = readByte() & 0xFF;
            int[] nibbleBuffer = new int[2];
            nibbleBuffer[0] = (buffer & 0xF0) >> 4;
            nibbleBuffer[1] = (buffer & 0xF);

            for (int i = 0; i < 2; i++)
            {
                if (nibbleBuffer[i] >= 0 && nibbleBuffer[i] <= 9)
                {
                    tb.append(ValueFormatter.formatIntegerDefault(nibbleBuffer[i]));
                }
                else
                {
                    switch (nibbleBuffer[i])
                    {
                        case OP_RESERVED_10:
                            tb.append(".");
                            break;
                        case OP_RESERVED_11:
                            tb.append("E");
                            break;
                        case OP_RESERVED_12:
                            tb.append("E-");
                            break;
                        case OP_RESERVED_13:
                            throw new ArgumentException3("Reserved nibble value.");
                        case OP_RESERVED_14:
                            tb.append("-");
                            break;
                        case OP_RESERVED_15:
                            // This only ends the outer loop, so the other nibble of the same byte
                            // is still processed.
                            isLastByte = true;
                            break;
                    }
                }
            }
        }
        return ValueFormatter.parseDouble(tb.toString());
    }

    private byte readByte()
    {
        return data[position++];
    }
}
