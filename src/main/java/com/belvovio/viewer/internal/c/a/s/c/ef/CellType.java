/*
 * Base type for the scan encoders. It keeps the frame state, the raw BitWriter2 and a skipped
 * flag, and leaves table lookup, block encoding and the scan lifecycle to subclasses. Its static
 * buildTable turns a 257-entry frequency array into a HuffmanTable with code lengths limited to 16
 * bits, and ANSI_ENCODING.buildTables calls it.
 */
package com.belvovio.viewer.internal.c.a.s.c.ef;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.jpeg8.BitWriter2;
import com.belvovio.viewer.internal.jpeg8.FrameState;
import com.belvovio.viewer.internal.jpeg8.HuffmanTable;

public abstract class CellType
{
    protected static int wideBits = 11;
    protected static int narrowBits = 10;
    protected static int fullMask = 15;
    protected static int shortBits = 14;
    protected BitWriter2 rawWriter;
    private boolean skipped = false;
    private FrameState encoderState;

    protected CellType(FrameState encoderState, BitWriter2 rawDataWriter)
    {
        if (encoderState == null)
        {
            throw new ArgumentNullException3("encoderState");
        }
        if (rawDataWriter == null)
        {
            throw new ArgumentNullException3("rawDataWriter");
        }

        setEncoderState(encoderState);
        rawWriter = rawDataWriter;

    }

    public final boolean isSkipped()
    {
        return skipped;
    }

    public final void setSkipped(boolean skipped)
    {
        this.skipped = skipped;
    }

    public final FrameState getEncoderState()
    {
        return encoderState;
    }

    public final void setEncoderState(FrameState encoderState)
    {
        this.encoderState = encoderState;
    }

    public abstract HuffmanTable[] getHuffmanTables();

    public abstract void encodeBlock(short[][] block);

    public abstract void endScan();

    public abstract void encodeScanBlock(short[][] block);

    public abstract void resetState();

    public abstract void finishScan();


    static HuffmanTable buildTable(final long[] freqTable)
    {
        final HuffmanTable table = new HuffmanTable();
        final byte[] huffcodes = new byte[33];
        final int[] codesizes = new int[257];
        final int[] others = new int[257];
        for (int i = 0; i < 257; i++)
        {
            others[i] = -1;
        }

        // Index 256 is a reserved symbol with count 1, so one code is set aside and later removed
        // from the longest length. It also means two symbols take part whenever any real count is
        // non-zero. The caller's array is changed in place.
        freqTable[256] = (long) 1;
        while (true)
        {

            // This finds the smallest and the second smallest frequency

            int c1 = -1;
            int c2 = -1;
            long value1 = Long.MAX_VALUE;
            // Ties choose the higher index, since the <= comparison keeps the last match.
            for (int s = 0; s <= 256; s++)
            {
                if (freqTable[s] == 0)
                {
                    continue;
                }
                if (freqTable[s] <= value1)
                {
                    value1 = freqTable[s];
                    c1 = s;
                }
            }

            value1 = Long.MAX_VALUE;
            for (int s = 0; s <= 256; s++)
            {
                if (freqTable[s] == 0)
                {
                    continue;
                }
                if (freqTable[s] <= value1 && s != c1)
                {
                    value1 = freqTable[s];
                    c2 = s;
                }
            }
            // Merging stops once a single non-zero entry is left.
            if (c2 < 0)
            {
                break;
            }
            // c2's group merges into c1: every symbol on the chain through others from c1 and from
            // c2 gains one bit, and c2's chain is appended to c1's. With counts 0:3, 1:1 and
            // 256:1, symbols 256 and 1 merge first, then 256's group joins 0. That gives length 1
            // for symbol 0 and length 2 for symbols 1 and 256.
            freqTable[c1] += freqTable[c2];

            freqTable[c2] = 0;

            codesizes[c1]++;

            while (others[c1] >= 0)
            {
                c1 = others[c1];
                codesizes[c1]++;
            }
            others[c1] = c2;
            codesizes[c2]++;

            while (others[c2] >= 0)
            {
                c2 = others[c2];
                codesizes[c2]++;
            }

        }
        // Count the number of codes of each length
        for (int s = 0; s <= 256; s++)
        {
            if (codesizes[s] == 0)
            {
                continue;
            }
            huffcodes[codesizes[s]]++;
        }

        int size;
        // Limit code lengths to 16 bits
        for (int i1 = 32; i1 > 16; i1--)
        {

            // A length above 16 is shortened by taking two codes from length i1 and putting one at
            // i1 - 1. One shorter code at length k is then split into two at k + 1, which keeps
            // the code complete.
            while ((huffcodes[i1] & 0xFF) > 0)
            {

                int k;
                for (k = i1 - 2; (huffcodes[k] & 0xFF) == 0; k--)
                {
                }

                huffcodes[i1] -= 2;
                huffcodes[i1 - 1]++;
                huffcodes[k + 1] = (byte) ((huffcodes[k + 1] & 0xFF) + 2);
                huffcodes[k]--;

            }
        }
        // Remove the reserved code from the longest code length in use.
        for (size = 32; (huffcodes[size] & 0xFF) == 0; size--)
        {
        }
        // In the example above, counts 1:1 and 2:2 become 1:1 and 2:1.
        huffcodes[size]--;

        // set the tables huffcode counts
        table.setCodeLengthCounts(huffcodes);

        //Sort them by code size
        int p = 0;
        // Symbol values are listed by length, then by value; index 256 is left out because the
        // inner loop stops at 255.
        for (int i = 1; i <= 32; i++)
        {
            for (int s = 0; s <= 255; s++)
            {
                if (codesizes[s] == i)
                {
                    table.getSymbolValues()[p] = (byte) (s);
                    p++;
                }
            }
        }
        table.build();
        return table;
    }
}
