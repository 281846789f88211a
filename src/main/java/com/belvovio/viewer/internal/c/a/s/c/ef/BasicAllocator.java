/*
 * Decodes Huffman-coded coefficient blocks of progressive scans: endScan sets up each scan, and
 * decodeBlock then sends every block to one of four decoders, first or refining passes for the DC
 * or the AC band. The decoders share the bit buffer. They pass it to the inherited helpers in a
 * one-element array and copy the result back after each call. eobRun counts the blocks an AC
 * end-of-band run still covers, and blocksUntilRestart counts down to the next restart marker when
 * context.getTop() is non-zero. Running DC sums live in componentOrder, and a decoder returns -1
 * as soon as a helper reports failure.
 */
package com.belvovio.viewer.internal.c.a.s.c.ef;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.jpeg8.DecoderState;
import com.belvovio.viewer.internal.jpeg8.HuffmanTable;
import com.belvovio.viewer.internal.jpeg8.RenderState;
import com.belvovio.viewer.internal.c.a.s.c.jpeg2.ZigZag;

public class BasicAllocator extends HuffmanDecoder2
{
    /**
     * DC tables by table number, filled only in the first DC pass. acTable holds a single table,
     * since the AC decoders read only coefficents[0].
     */
    private final HuffmanTable[] dcTables = new HuffmanTable[4];
    /**
     * Further blocks the current end-of-band run still covers; while it is zero, the next AC block
     * is read from the stream.
     */
    private int eobRun;
    private HuffmanTable acTable;
    /**
     * 0 is DC first, 1 AC first, 2 DC refine and 3 AC refine; endScan sets it and decodeBlock
     * reads it.
     */
    private int mode;
    private int blocksUntilRestart;
    private BitBuffer bitBuffer = new BitBuffer();

    public BasicAllocator(RenderState renderState)
    {
        super(renderState);


        // Ten rows of 64 entries start at -1. endScan later writes the successive-low value into
        // the entries of each scanned band, so -1 stays wherever no scan has written.
        final int[][] rows = new int[10][];
        for (int i = 0; i < rows.length; i++)
        {
            int[] row = new int[64];
            for (int k = 0; k < row.length; k++)
            {
                row[k] = -1;
            }
            rows[i] = row;
        }
        renderState.setPixelRows(rows);
    }

    public final int decodeACFirst(short[][] coefficents)
    {
        // The marker check comes before a block is read, so it fires on the first block of a new
        // interval rather than after the last block of the old one.
        if (context.getTop() != 0 && blocksUntilRestart == 0)
        {
            readRestartMarker();
        }

        int retVal = 0;

        // A block is read only when no end-of-band run is pending. Otherwise it is skipped with
        // retVal 0, and the run shrinks by one.
        if (eobRun <= 0)
        {

            final byte start = context.getFrame().spectralStart;
            final byte end = context.getFrame().spectralEnd;

            final short[] dctBlock = coefficents[0];
            final int shift = context.getFrame().getSuccessiveLow();


            for (int k = start & 0xFF; k <= (end & 0xFF); k++)
            {
                int value = 0;

                int zigZag2 = 0;
                final int[] symbolArg = new int[]{0};
                BitBuffer[] temp = new BitBuffer[]{bitBuffer};

                final boolean result = !decodeWithTable(acTable, symbolArg, temp);

                // The symbol's high nibble is the count of zero coefficients to skip, and its low
                // nibble is the bit size of the next value.
                int s = symbolArg[0];
                temp[0].copyTo(bitBuffer);

                if (result)
                {
                    return -1;
                }

                // Decode number of leading zeroes
                int r = s >> 4;

                // Decode zeroes and bits
                s &= 15;
                if (s == 0)
                {
                    if (r != 15)
                    {
                        // End-of-band: the run is 2^r plus r extra bits, less this block. For r =
                        // 2 with extra bits 3, the run is 4 + 3 = 7, leaving 6 later blocks to
                        // skip.
                        eobRun = 1 << r;
                        if (r != 0)
                        {
                            temp[0] = bitBuffer;
                            final boolean resultArg = !ensureBits(r, temp);
                            temp[0].copyTo(bitBuffer);
                            if (resultArg)
                            {
                                return -1;
                            }
                            temp[0] = bitBuffer;
                            zigZag2 = receiveBits(r, temp);
                            temp[0].copyTo(bitBuffer);
                            eobRun += zigZag2;

                        }
                        eobRun--;
                        break;
                    }
                    // Run of sixteen zeroes
                    k += 15;
                }
                else
                {
                    // Skips r zero positions, so the value lands r places past the current one.
                    k += r;


                    temp[0] = bitBuffer;
                    final boolean resultArg = !ensureBits(s, temp);
                    temp[0].copyTo(bitBuffer);
                    if (resultArg)
                    {
                        return -1;
                    }

                    temp[0] = bitBuffer;
                    value = receiveBits(s, temp);
                    temp[0].copyTo(bitBuffer);
                    value = extendSign(value, s);

                    // Decode AC coefficient (rest of the block)
                    if (k <= (end & 0xFF) && k < ZigZag.getNaturalOrder().length)
                    {
                        // The bounds check keeps a run that overshoots from writing past the band
                        // or the natural-order table. The value is scaled up by the successive-low
                        // shift.
                        dctBlock[ZigZag.getNaturalOrder()[k]] = (short) (value << shift);
                    }
                }

            }
            // 1 means the block carried data; a skipped block returns 0.
            retVal = 1;
        }
        else
        {
            eobRun--;
        }

        // Every block, whether read or skipped, counts toward the restart interval.
        blocksUntilRestart--;
        return retVal;
    }

    @Override
    public int decodeBlock(short[][] coefficents)
    {
        switch (mode)
        {
            case 0:
                return decodeDCFirst(coefficents);
            case 1:
                return decodeACFirst(coefficents);
            case 2:
                return decodeDCRefine(coefficents);
            case 3:
                return decodeACRefine(coefficents);
        }
        throw new ArgumentOutOfRangeException2();
    }

    /**
     * Prepares the component arrays, decoding mode and Huffman tables for the current scan.
     */

    @Override
    public void endScan()

    {
        // The arrays are grown first, so the scan's highest component index can be addressed
        // below.
        ensureComponents(context.getFrame().scanComponents);

        // With getTop() zero, the counter is not set, and the restart checks in the decoders never
        // fire.
        if (context.getTop() > 0)
        {
            blocksUntilRestart = context.getTop();
        }

        // A band starting at coefficient 0 is treated as a DC scan, and any other start as AC.
        final boolean dc = (context.getFrame().spectralStart & 0xFF) == 0;

        for (int k = 0; k < context.getFrame().scanComponents.length; k++)
        {
            final int component = context.getFrame().scanComponents[k];
            for (int j = context.getFrame().spectralStart & 0xFF; j <= (context.getFrame().spectralEnd & 0xFF); j++)
            {
                // Records the successive-low value for every coefficient of the band of each
                // scanned component, then resets that component's DC sum.
                context.getPixelRows()[component][j] = context.getFrame().getSuccessiveLow();
            }
            componentOrder[component] = 0;
        }

        // A successive-high of 0 marks a first pass; any other value refines bits from earlier
        // scans.
        if (context.getFrame().getSuccessiveHigh() == 0)
        {
            mode = dc ? 0 : 1;
        }
        else
        {
            mode = dc ? 2 : 3;
        }

        // Prepare Huffman tables for reading
        for (int k = 0; k < context.getFrame().getBitCount(); ++k)
        {
            int component = context.getFrame().getDcPredictors()[k];
            final DecoderState tableNumbers = context.getTransform().getComponents()[component];

            if (dc)
            {
                if (context.getFrame().getSuccessiveHigh() == 0)
                {
                    // Only first-pass DC needs tables, since the DC refine reads bare bits. AC
                    // tables sit under the key 0x10 | table number, apart from the bare DC keys.
                    dcTables[tableNumbers.getHighNibble() & 0xFF] = (HuffmanTable) context.getEntryCache().get_Item(tableNumbers.getHighNibble() & 0xFF);
                }
            }
            else
            {
                acTable = (HuffmanTable) context.getEntryCache().get_Item(0x10 | (tableNumbers.getLowNibble() & 0xFF));
            }
        }
        // The EOB run and the bit buffer start fresh for each scan.
        eobRun = 0;
        bitBuffer = new BitBuffer();
    }


    /*
    * Used for decoding/reading the huffman compressed AC stream of a refining scan.
    */


    public final int decodeACRefine(short[][] coefficents)
    {
        // Refinement adds one bit at position successiveLow. With successiveLow 2, p1 is 4 and m1
        // is -4, the two values a newly non-zero coefficient can take.
        final int successive = context.getFrame().getSuccessiveLow();
        final int p1 = 1 << successive;
        final int m1 = -1 << successive;

        if (context.getTop() != 0 && blocksUntilRestart == 0)
        {
            readRestartMarker();
        }
        int temp;
        final int[] symbolRef = new int[1];
        final BitBuffer[] localBitBuffer = new BitBuffer[1];

        // se is clamped to the last natural-order index, so ZigZag lookups stay in range.
        int k = context.getFrame().spectralStart & 0xFF;
        final int se = Math.min(context.getFrame().spectralEnd & 0xFF, ZigZag.getNaturalOrder().length - 1);
        int r = 0;

        int s = 0;

        short[] eob = new short[1];

        int eBlock = 0;
        // Symbols are read only when no end-of-band run is pending; a pending run goes straight to
        // the correction loop below.
        if (eobRun == 0)
        {
            for (; k <= se; k++)
            {
                final boolean result1;
                eBlock = 0;
                symbolRef[0] = 0;
                localBitBuffer[0] = bitBuffer;

                result1 = !decodeWithTable(acTable, symbolRef, localBitBuffer);
                eBlock = symbolRef[0];
                localBitBuffer[0].copyTo(bitBuffer);

                if (result1)
                {
                    return -1;
                }

                r = eBlock >> 4;
                s = eBlock & 15;


                // A non-zero size announces one new coefficient whose sign is a single bit: 1
                // gives p1 and 0 gives m1.
                if (s != 0)
                {
                    //Ensure we have a bit to read
                    localBitBuffer[0] = bitBuffer;
                    final boolean result2 = !ensureBits(1, localBitBuffer);
                    localBitBuffer[0].copyTo(bitBuffer);
                    if (result2)
                    {
                        return -1;
                    }


                    //Read sign bit
                    localBitBuffer[0] = bitBuffer;
                    temp = receiveBits(1, localBitBuffer);
                    localBitBuffer[0].copyTo(bitBuffer);

                    if (temp != 0)
                    {
                        s = p1;
                    }
                    else
                    {
                        s = m1;
                    }
                }
                else
                {
                    // Size 0 with r != 15 is end-of-band: a run of 2^r plus r extra bits that
                    // counts this block, which the loop below finishes. r = 15 falls through as a
                    // run of sixteen zeros.
                    if (r != 15)
                    {
                        eobRun = 1 << r;

                        if (r != 0)
                        {
                            localBitBuffer[0] = bitBuffer;
                            final boolean result3 = !ensureBits(r, localBitBuffer);
                            localBitBuffer[0].copyTo(bitBuffer);

                            if (result3)
                            {
                                return -1;
                            }
                            localBitBuffer[0] = bitBuffer;
                            temp = receiveBits(r, localBitBuffer);
                            localBitBuffer[0].copyTo(bitBuffer);
                            eobRun += temp;
                        }
                        break;
                    }
                }
                // Walks forward. Each already non-zero coefficient takes a correction bit, while
                // zero coefficients count r down. The walk stops on the zero coefficient reached
                // when r is 0, and the new value goes there.
                do
                {
                    final int coef = ZigZag.getNaturalOrder()[k];
                    short c = coefficents[0][coef];
                    temp = 0;


                    if (c != 0)
                    {
                        localBitBuffer[0] = bitBuffer;
                        final boolean result4 = !ensureBits(1, localBitBuffer);
                        localBitBuffer[0].copyTo(bitBuffer);

                        if (result4)
                        {
                            return -1;
                        }

                        localBitBuffer[0] = bitBuffer;
                        temp = receiveBits(1, localBitBuffer);
                        localBitBuffer[0].copyTo(bitBuffer);

                        if (temp != 0)
                        {
                            // A correction bit raises the magnitude only while bit p1 is clear,
                            // moving away from zero: with p1 = 2, 5 becomes 7, and a negative
                            // value gets m1 added.
                            if ((c & p1) == 0)
                            {
                                if (c >= 0)
                                {
                                    coefficents[0][coef] += p1;
                                }
                                else
                                {
                                    coefficents[0][coef] += m1;
                                }
                            }
                        }
                    }
                    else
                    {

                        if (r == 0)
                        {


                            break;

                        }
                        else
                        {
                            r--;
                        }

                    }
                } while (++k <= se);

                // k <= se covers the case where the walk ran past the band's end before finding a
                // position.
                if (s != 0 && k <= se)
                {
                    coefficents[0][ZigZag.getNaturalOrder()[k]] = (short) s;
                }
            }

        }

        // For an end-of-band run, whether pending from earlier blocks or just started, the rest of
        // the band only gets correction bits for non-zero coefficients, and one block of the run
        // is used up.
        if (eobRun > 0)
        {
            for (; k <= se; k++)
            {
                final int eobBlock = ZigZag.getNaturalOrder()[k];
                eob[0] = coefficents[0][eobBlock];

                if (eob[0] != 0)
                {
                    localBitBuffer[0] = bitBuffer;
                    final boolean isUp = !ensureBits(1, localBitBuffer);
                    localBitBuffer[0].copyTo(bitBuffer);

                    if (isUp)
                    {
                        return -1;
                    }

                    localBitBuffer[0] = bitBuffer;
                    temp = receiveBits(1, localBitBuffer);
                    localBitBuffer[0].copyTo(bitBuffer);
                    if (temp != 0)
                    {
                        if ((eob[0] & p1) == 0)
                        {
                            if (eob[0] >= 0)
                            {
                                coefficents[0][eobBlock] += p1;
                            }
                            else
                            {
                                coefficents[0][eobBlock] += m1;
                            }
                        }
                    }
                }

            }
            eobRun -= 1;
        }


        // Returns 1 after every finished block, even one inside a run.
        blocksUntilRestart--;
        return 1;

    }

    /*
        * Used for decoding/reading huffman compressed DC stream for only refining a scan. 
        */

    public final int decodeDCRefine(short[][] coefficents)
    {
        if (context.getTop() != 0 && blocksUntilRestart == 0)
        {
            readRestartMarker();
        }
        // total is the number of blocks read in this call and is also the return value.
        int total = context.getFrame().getBitCount();
        final int successive = context.getFrame().getSuccessiveLow();

        // One raw bit per block and no Huffman table: a 1 sets bit successiveLow of that block's
        // DC value, so with successiveLow 1 the value gains 2.
        for (int i = 0; i < total; i++)
        {
            final boolean readBitResult;
            final int readBit;
            final BitBuffer[] temp = new BitBuffer[]{bitBuffer};
            readBitResult = !ensureBits(1, temp);
            temp[0].copyTo(bitBuffer);
            if (readBitResult)
            {
                return -1;
            }
            temp[0] = bitBuffer;
            readBit = receiveBits(1, temp);
            temp[0].copyTo(bitBuffer);
            if (readBit != 0)
            {
                coefficents[i][0] |= (short) (1 << successive);
            }
        }
        blocksUntilRestart--;
        return total;
    }

    private int decodeDCFirst(short[][] coefficents)
    {
        if (context.getTop() != 0 && blocksUntilRestart == 0)
        {
            readRestartMarker();
        }

        final int total = context.getFrame().getBitCount();

        for (int i = 0; i < total; i++)
        {
            int componentNo = context.getFrame().getDcPredictors()[i];

            boolean result1;
            final int symbol;
            int c1 = 0;
            final int[] symbolArg = new int[]{0};
            final BitBuffer[] temp = new BitBuffer[]{bitBuffer};
            // The symbol from the component's DC table is the bit size of the difference; size 0
            // means a difference of 0, and no bits follow.
            result1 = !decodeWithTable(dcTables[context.getTransform().getComponents()[componentNo].getHighNibble() & 0xFF], symbolArg, temp);
            symbol = symbolArg[0];
            temp[0].copyTo(bitBuffer);
            if (result1)
            {
                return -1;
            }

            if (symbol != 0)
            {
                temp[0] = bitBuffer;
                result1 = !ensureBits(symbol, temp);
                temp[0].copyTo(bitBuffer);
                if (result1)
                {
                    return -1;
                }

                temp[0] = bitBuffer;
                c1 = receiveBits(symbol, temp);
                temp[0].copyTo(bitBuffer);
                c1 = extendSign(c1, symbol);
            }

            // The difference is added to the component's running sum, which is stored scaled by
            // successiveLow: sum 10, difference -3 and successiveLow 1 give 7, stored as 14.
            componentOrder[componentNo] = c1 + componentOrder[componentNo];
            coefficents[i][0] = (short) (componentOrder[componentNo] << context.getFrame().getSuccessiveLow());
        }
        blocksUntilRestart--;
        return total;
    }

    /*
        * Reads a restart marker and resets the DC predictors, the EOB run and the bit buffer.
        */

    private void readRestartMarker()
    {
        // The countdown restarts at the full interval before the marker is read.
        blocksUntilRestart = context.getTop();

        final byte marker = bitReader.readMarker();
        // Only RST0..RST7 (0xD0..0xD7) are accepted. The running sums, the EOB run and the bit
        // buffer are then cleared, because each restart interval is coded on its own.
        if ((marker & 0xFF) < 0xD0 || (marker & 0xFF) > 0xD7)
        {
            throw new InvalidStateException("Invalid jpeg marker");
        }

        for (int i = 0; i < componentOrder.length; i++)
        {
            componentOrder[i] = 0;
        }
        eobRun = 0;
        bitBuffer = new BitBuffer();
    }


    /**
     * Builds a fresh set of size rows, all -1, so values written by earlier scans are dropped.
     */
    private void ensureRows(final int size)
    {
        final int[][] rows = new int[size][];
        for (int i = 0; i < size; i++)
        {
            rows[i] = new int[64];
            for (int k = 0; k < 64; k++)
            {
                rows[i][k] = -1;
            }
        }
        context.setPixelRows(rows);
    }

    private void ensureComponents(int[] scanComponents)
    {
        final int maxIndex = maxComponentIndex(scanComponents);

        if (context.getPixelRows().length < maxIndex + 1)
        {
            ensureRows(maxIndex + 1);
        }
        // A new componentOrder array also zeroes every running DC sum.
        if (componentOrder.length < maxIndex + 1)
        {
            componentOrder = new int[maxIndex + 1];
        }
    }

    /**
     * Returns 0 for an empty array, so at least one row and one sum are kept.
     */
    private int maxComponentIndex(int[] scanComponents)
    {
        int max = 0;

        for (int index : scanComponents)
        {
            if (index > max)
            {
                max = index;
            }
        }
        return max;
    }
}
