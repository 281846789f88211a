/*
 * Base for JPEG entropy encoders: holds the scan context and the bit writer shared with
 * subclasses, a finished flag, and per-depth bit limits, and declares the counting, table
 * building, scan setup and encoding steps. buildHuffmanTable turns a 257-entry symbol tally into a
 * HuffmanTable whose code lengths are capped at 16 bits.
 */
package com.belvovio.viewer.internal.jpeg.huffman;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.lib.imaging.core.system.jpeg.BitWriter;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegScanContext;

/**
 * Encodes entropy data.
 */
public abstract class EntropyEncoder
{
    /**
     * The dc coefficient max bits.
     */
    protected static int dcMaxBits8 = 11;

    /**
     * The ac coefficient max bits.
     */
    protected static int acMaxBits8 = 10;

    /**
     * The dc coefficient max bits.
     */
    protected static int dcMaxBits12 = 15;

    /**
     * The ac coefficient max bits.
     */
    protected static int acMaxBits12 = 14;

    /**
     * The encoder state.
     */
    private JpegScanContext encoderState;

    /**
     * The raw data writer.
     */
    protected BitWriter rawWriter;

    /**
     * The finished
     */
    private boolean finished = false;

    protected EntropyEncoder(JpegScanContext context, BitWriter writer)
    {
        if (context == null)
        {
            throw new ArgumentNullException2("encoderState");
        }

        if (writer == null)
        {
            throw new ArgumentNullException2("rawDataWriter");
        }

        this.encoderState = context;
        this.rawWriter = writer;
    }

    public boolean isFinished()
    {
        return finished;
    }

    public void setFinished(boolean finished)
    {
        this.finished = finished;
    }

    public JpegScanContext getEncoderState()
    {
        return encoderState;
    }

    /**
     * Creates the Huffman tables.
     *
     * @return Returns table.
     */
    public abstract HuffmanTable[] createTables();

    /**
     * Encodes the coefficient block.
     *
     * @param quantBlocks The quantization blocks.
     */
    public abstract void encodeBlocks(short[][] quantBlocks);

    /**
     * Flushes this instance.
     */
    public abstract void flush();

    /**
     * Counts the frequencies.
     *
     * @param quantBlocks The quant blocks.
     */
    public abstract void countFrequencies(short[][] quantBlocks);

    /**
     * Prepares the scan.
     */
    public abstract void prepareScan();

    /**
     * Starts the scan.
     */
    public abstract void startScan();

    /**
     * Builds code lengths by repeatedly merging the two least frequent live entries. It mutates
     * frequencies: afterwards all counts sit in one entry, so the array cannot be reused.
     */
    static HuffmanTable buildHuffmanTable(long[] frequencies)
    {
        byte[] countArray = new byte[33];
        int[] CodeSizes = new int[257];
        int[] parent = new int[257];

        HuffmanTable table = new HuffmanTable();

        for (int i = 0; i < 257; i++)
        {
            parent[i] = -1;
        }

        // Symbol 256 gets a count of 1 so that it holds one code at the longest length; that code
        // is given up below.
        frequencies[256] = 1;

        while (true)
        {
            long min = Long.MAX_VALUE;
            int v1 = -1;

            // Because of <=, ties go to the highest index.
            for (int i = 0; i <= 256; i++)
            {
                if ((frequencies[i] != 0) && (frequencies[i] <= min))
                {
                    min = frequencies[i];
                    v1 = i;
                }
            }

            min = Long.MAX_VALUE;
            int v2 = -1;

            for (int i = 0; i <= 256; i++)
            {
                if ((frequencies[i] != 0) && (frequencies[i] <= min) && (i != v1))
                {
                    min = frequencies[i];
                    v2 = i;
                }
            }

            // Stops when only one live entry remains.
            if (v2 < 0)
            {
                break;
            }

            // v2's count moves into v1, and every entry on both chains gets one bit longer. v1's
            // chain is then linked onto v2's, so later merges lengthen both groups.
            frequencies[v1] += frequencies[v2];
            frequencies[v2] = 0;
            CodeSizes[v1]++;

            while (parent[v1] >= 0)
            {
                v1 = parent[v1];
                CodeSizes[v1]++;
            }

            parent[v1] = v2;
            CodeSizes[v2]++;

            while (parent[v2] >= 0)
            {
                v2 = parent[v2];
                CodeSizes[v2]++;
            }
        }

        for (int i = 0; i <= 256; i++)
        {
            if (CodeSizes[i] != 0)
            {
                countArray[CodeSizes[i]]++;
            }
        }

        int j = 0;
        int i;

        // Codes longer than 16 bits are pulled in two at a time: the pair at length i becomes one
        // code at i - 1, and a shorter code at j splits into two at j + 1. Counts of 1 at 15 bits
        // and 2 at 17 bits become 3 at 16 bits.
        for (i = 32; i > 16; i--)
        {
            while ((countArray[i] & 0xFF) > 0)
            {
                j = i - 2;

                while ((countArray[j] & 0xFF) == 0)
                {
                    j--;
                }

                countArray[i] = (byte)((countArray[i] & 0xFF) - 2);
                countArray[i - 1]++;
                countArray[j + 1] = (byte)((countArray[j + 1] & 0xFF) + 2);
                countArray[j]--;
            }
        }

        // i is 16 here; the longest remaining length gives up the code held by symbol 256.
        int l = i;

        while ((countArray[l] & 0xFF) == 0)
        {
            l--;
        }

        countArray[l]--;
        table.setLengthCounts(countArray);
        int k = 0;

        // Symbols are listed by code length, then by value within a length; symbol 256 is left out
        // because j stops at 255.
        for (i = 1; i <= 32; i++)
        {
            for (j = 0; j <= 255; j++)
            {
                if (CodeSizes[j] == i)
                {
                    table.getSymbols()[k] = (byte)j;
                    k++;
                }
            }
        }

        table.buildTables();

        return table;
    }
}
