/*
 * Huffman-decodes JPEG scan data into 64-entry coefficient blocks, getBlockRow() blocks per
 * decodeBlocks call, and undoes DC prediction per component. loadTables must run first: it binds a
 * DC and an AC table to each block position from the decoder state's table list, then resets the
 * restart countdown and bit buffer. Bits are read through the ScanDecoder helpers on a copy of the
 * shared BitState, and that copy is written back before every return. When getEnd() is non-zero, a
 * countdown of calls triggers reading and checking an RST marker, which zeroes the DC predictors.
 */
package com.belvovio.viewer.internal.jpeg.huffman;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegDecoderState2;
import com.belvovio.viewer.internal.lib.imaging.core.system.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Arrays;
import java.util.Iterator;

public class AcScanDecoder extends ScanDecoder
{
    /**
     * Indexed by block position within a call, not by table id; loadTables fills them.
     */
    private final HuffmanTable[] acTables;
    private final HuffmanTable[] dcTables;
    /**
     * Calls left before the next restart marker, reloaded from scanState.getEnd(); a zero reload
     * value turns the marker check off.
     */
    private int restartInterval;
    private BitState bitState;

    public AcScanDecoder(JpegDecoderState2 state)
    {
        super(state);
        this.scanState = state;
        this.dcTables = new HuffmanTable[10];
        this.acTables = new HuffmanTable[10];
        this.restartInterval = this.scanState.getEnd();
        this.bitState = new BitState();
    }

    @Override
    public int decodeBlocks(short[][] blocks)
    {
        int block0 = 0;
        int r = 0;
        int t = 0;
        int blockIndex = 0;
        int componentIndex = 0;
        boolean isError = false;

        // The marker is read before decoding once the countdown reaches 0. With an interval of 4,
        // calls one to four read none, the fifth reads one and reloads the countdown.
        if ((this.scanState.getEnd() != 0) && (restartInterval == 0))
        {
            this.handleRestartMarker();
        }

        int[] coefficientComponentIndexes = this.scanState.getSegment().getCoefficients();
        int blockLength = this.scanState.getSegment().getBlockRow();
        int[] zigZagTable = com.belvovio.viewer.internal.c.a.cd.g.jpeg2.ZigZag.naturalOrder;
        BitState localBitState = this.bitState.copyState();
        int[] symbol = new int[1];

        //-------------------------------------------------
        //----- Decode
        //-------------------------------------------------
        for (blockIndex = 0; blockIndex < blockLength; blockIndex++)
        {
            short[] block = blocks[blockIndex];

            symbol[0] = 0;
            // The DC symbol is the bit count t of the difference; t = 0 means a difference of 0
            // with no extra bits.
            isError = !this.decodeSymbol(this.dcTables[blockIndex], symbol, localBitState);
            t = symbol[0];

            if (isError)
            {
                localBitState.copyTo(this.bitState);

                return -1;
            }

            if (t != 0)
            {
                isError = !this.ensureBits(t, localBitState);

                if (isError)
                {
                    localBitState.copyTo(this.bitState);

                    return -1;
                }

                r = this.receiveBits(t, localBitState);
                // For example, t = 3 and bits 010 give r = 2, which extendValue turns into -5.
                t = extendValue(r, t);
            }

            {
                componentIndex = coefficientComponentIndexes[blockIndex];
                // Differences accumulate per component index, not per block position, so several
                // blocks of one component in a call chain through one predictor.
                t += this.dcPredictors[componentIndex];
                this.dcPredictors[componentIndex] = t;

                block0 = t;
                block[0] = (short)block0;
            }

            // Only non-zero AC coefficients are written, at their natural-order positions; other
            // entries keep whatever the caller's array held.
            for (int k = 1; k < 64; k++)
            {
                symbol[0] = block0;
                isError = !this.decodeSymbol(this.acTables[blockIndex], symbol, localBitState);
                block0 = symbol[0];

                if (isError)
                {
                    localBitState.copyTo(this.bitState);

                    return -1;
                }

                // The AC symbol packs a zero-run length in the high nibble and a bit count in the
                // low nibble, so 0x23 means skip two zeros, then read a 3-bit value.
                r = (block0 >> 4);
                t = (block0 & 0xF);

                if (t == 0)
                {
                    // Size 0 with run 15 skips 16 zeros (15 here plus the loop step); size 0 with
                    // any other run ends the block.
                    if (r != 15)
                    {
                        break;
                    }

                    k += 15;
                }
                else
                {
                    k += r;
                    isError = !this.ensureBits(t, localBitState);

                    if (isError)
                    {
                        localBitState.copyTo(this.bitState);

                        return -1;
                    }

                    r = this.receiveBits(t, localBitState);
                    t = extendValue(r, t);
                    block0 = t;

                    // A run that pushes k past 63 skips the write, and the loop then ends.
                    if (k < 64)
                    {
                        block[zigZagTable[k]] = (short)t;
                    }
                }
            }
        }

        localBitState.copyTo(this.bitState);
        this.restartInterval--;

        return blockLength;
    }

    @Override
    public void loadTables()
    {
        int blockLength = this.scanState.getSegment().getBlockRow();
        int[] coefficientComponentIndexes = this.getScanState().getSegment().getCoefficients();
        FrameComponent[] frameComponents = this.scanState.getFrameHeader().getComponents();

        for (int i = 0; i < blockLength; i++)
        {
            int componentIndex = coefficientComponentIndexes[i];
            FrameComponent component = frameComponents[componentIndex];

            Iterator<HuffmanTable> it = this.scanState.getItems().getValues().iterator();

            try
            {
                while (it.hasNext())
                {
                    HuffmanTable node = it.next();

                    // Class 1 tables are AC and match the component's low coding flags; all others
                    // are DC and match the high flags. A later match in the list overwrites an
                    // earlier one.
                    if ((((int)node.getTableClass()) & 0xFF) == 1)
                    {
                        if ((((int)node.getTableId()) & 0xFF) == (((int)component.getCodingFlagsLow()) & 0xFF))
                        {
                            this.acTables[i] = node;
                        }
                    }
                    else
                    {
                        if ((((int)node.getTableId()) & 0xFF) == (((int)component.getCodingFlagsHigh()) & 0xFF))
                        {
                            this.dcTables[i] = node;
                        }
                    }
                }
            }
            finally
            {
                if (TypeHelper.isInstanceOf(it, Disposable.class))
                {
                    ((Disposable)it).dispose();
                }
            }
        }

        this.restartInterval = this.scanState.getEnd();
        this.bitState = new BitState();
    }

    /**
     * Drops buffered bits, reloads the countdown and requires the next marker to be 0xD0 to 0xD7;
     * any other marker throws.
     */
    private void handleRestartMarker()
    {
        this.bitState.bitCount = 0;
        this.restartInterval = this.scanState.getEnd();

        final byte b = this.reader.readMarker();

        if ((((int)b) & 0xFF) >= 0xD0 && (((int)b) & 0xFF) <= 0xD7)
        {
            Arrays.fill(this.dcPredictors, 0);
        }
        else
        {
            throw new BaseException("Invalid jpeg marker");
        }
    }
}
