/*
 * Holds the page state shared by the encoders and builds length-limited optimal Huffman tables
 * from symbol counts. Subclasses supply the counting and encoding passes. buildHuffmanTable turns
 * a 257-entry count array into per-length counts and a symbol list, then lets HuffmanTable derive
 * its lookup codes.
 */
package com.belvovio.viewer.internal.jpeg.huffman2;

import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.CodingBlock;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.HuffmanTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.PageState;

public abstract class HuffmanEncoderBase
{

    /**
     * The per-length tally is sized for codes of up to 32 bits before they are cut back to 16.
     */
    private static final int maxCodeLength = 32;
    protected static int maxCategory = 10;

    private PageState state;

    protected HuffmanEncoderBase(PageState scanState)
    {
        this.setState(scanState);
    }

    public PageState getState()
    {
        return state;
    }

    public void setState(PageState state)
    {
        this.state = state;
    }

    public abstract HuffmanTable[] buildTables();

    public abstract void encodeBlocks(CodingBlock[] coefs);

    public abstract void flushBits();

    public abstract void countFrequencies(CodingBlock[] coefs);

    public abstract void initEncodeTables();

    public abstract void allocateFrequencyTables();

    /**
     * Repeatedly merges the two least frequent live entries; others chains the symbols of each
     * merged subtree so that each of them gets one bit longer. Take counts A=1 and B=2 plus the
     * reserved 256=1: first 256 absorbs A, then 256 absorbs B, giving B length 1 and A and 256
     * length 2. The counts array is overwritten.
     */
    protected HuffmanTable buildHuffmanTable(long[] frequencies)
    {
        HuffmanTable table = new HuffmanTable();

        byte[] bits = new byte[maxCodeLength + 1];
        int[] codesize = new int[257];
        int[] others = new int[257];

        for (int i = 0; i < others.length; i++)
        {
            others[i] = -1;
        }

        // frequencies[256] is the dummy reference
        frequencies[256] = 1;

        // The reserved entry with count 1 takes part in the merging, and afterwards one code is
        // removed from the longest length, so the all-ones code of that length stays unused.
        while (true)
        {
            // find smallest non-zero weight
            int iMin1 = -1;
            long minimumValue = Long.MAX_VALUE;
            for (int i = 0; i <= 256; i++)
            {
                // Using <= means ties go to the highest index; the second search does the same
                // while skipping iMin1.
                if (frequencies[i] != 0 && frequencies[i] <= minimumValue)
                {
                    minimumValue = frequencies[i];
                    iMin1 = i;
                }
            }

            // find next smallest non-zero weight
            int iMin2 = -1;
            minimumValue = Long.MAX_VALUE;
            for (int i = 0; i <= 256; i++)
            {
                if (frequencies[i] != 0 && frequencies[i] <= minimumValue &&
                        i != iMin1)
                {
                    minimumValue = frequencies[i];
                    iMin2 = i;
                }
            }

            if (iMin2 < 0)
            {
                break;
            }

            // iMin1 absorbs iMin2's weight. The walks below add one bit to every symbol in both
            // chains and splice iMin2's chain onto the end of iMin1's.
            frequencies[iMin1] += frequencies[iMin2];
            frequencies[iMin2] = 0;
            codesize[iMin1]++;

            while (others[iMin1] >= 0)
            {
                iMin1 = others[iMin1];
                codesize[iMin1]++;
            }

            others[iMin1] = iMin2;
            codesize[iMin2]++;

            while (others[iMin2] >= 0)
            {
                iMin2 = others[iMin2];
                codesize[iMin2]++;
            }
        }

        for (int i = 0; i <= 256; i++)
        {
            if (codesize[i] != 0)
            {
                bits[codesize[i]]++;
            }
        }

        // ensures valid huffman code
        for (int i = maxCodeLength; i > 16; i--)
        {
            // Two codes at an over-long length i share a prefix: one moves up to length i-1, while
            // a shorter code at length j is split into two at j+1, which keeps the code complete.
            while ((bits[i] & 0xFF) > 0)
            {
                int j = i - 2;
                while ((bits[j] & 0xFF) == 0)
                {
                    j--;
                }

                bits[i] = (byte) ((bits[i] & 0xFF) - 2);
                bits[i - 1]++;
                bits[j + 1] = (byte) ((bits[j + 1] & 0xFF) + 2);
                bits[j]--;
            }
        }

        // Drops one code from the longest length in use, the share taken by the reserved entry.
        int temp = maxCodeLength;
        while ((bits[temp] & 0xFF) == 0)
        {
            temp--;
        }
        bits[temp]--;

        // Copies as many per-length counts as the table's array holds. Values then follow in order
        // of code length and then symbol, leaving out the reserved 256.
        System.arraycopy(bits, 0, table.getBitCounts(), 0, table.getBitCounts().length);
        int p = 0;

        for (int i = 1; i <= maxCodeLength; i++)
        {
            for (int j = 0; j <= 255; j++)
            {
                if (codesize[j] == i)
                {
                    table.getValues()[p] = (byte) j;
                    p++;
                }
            }
        }

        // Derives the lookup codes and lengths that encodeBlock reads.
        table.buildTables();
        return table;
    }
}
