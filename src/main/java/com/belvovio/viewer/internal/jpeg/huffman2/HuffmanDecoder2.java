/*
 * Decodes Huffman-coded scan data into coefficient blocks, one MCU per decodeBlock call. initScan
 * has to run first: it fills the DC and AC table slots for each block position from the page cache
 * and resets the bit buffer, the restart countdown and the stream's restart index. decodeBlock
 * then reads, for each block, a DC difference that is added to a per-selector prediction, followed
 * by a series of AC run/size symbols, all through the base class's bit reader. It performs a
 * restart reset whenever the countdown reaches zero.
 */
package com.belvovio.viewer.internal.jpeg.huffman2;

import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.CodingBlock;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.DecodeState;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.FrameComponent;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.HuffmanTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.McuBlock;
import com.belvovio.viewer.internal.imaging.core.image.internal.jpegtables.JpegConstants2;
import com.belvovio.viewer.internal.imaging.core.image.internal.jpegtables.ZigZag;
import com.belvovio.viewer.internal.collections.dictionary.ValueCollection;

/**
 * Decodes Huffman data
 */
public class HuffmanDecoder2 extends HuffmanDecoderBase
{

    /**
     * Indexed by block position within the MCU (0 to blockStride-1), not by table id; the slots
     * stay null until initScan assigns them.
     */
    private final HuffmanTable[] acTables;
    private final HuffmanTable[] dcTables;

    /**
     * Initializes a new instance of the HuffmanDecoder class
     * 
     * @param scan
     *            decode state
     */
    public HuffmanDecoder2(DecodeState scan)
    {
        super(scan);
        this.scan = scan;

        // Each class has ten slots, so a scan whose block stride exceeds ten would index past
        // these arrays in initScan and decodeBlock.
        this.dcTables = new HuffmanTable[10];
        this.acTables = new HuffmanTable[10];

        this.restartsRemaining = this.getScan().getColumnCount();
        this.bitBuffer = new BitBuffer();
    }

    @Override
    public boolean decodeBlock(McuBlock block)
    {
        CodingBlock[] blocks = block.getBlocks();

        // A column count of zero disables restart handling. Otherwise, a countdown of zero means a
        // restart marker precedes this MCU, so the buffer is realigned and the DC predictions are
        // cleared before decoding.
        if (this.getScan().getColumnCount() != 0 && this.restartsRemaining == 0)
        {
            this.resetForRestart();
        }

        // Once a marker has been hit mid-scan, nothing is decoded: the block's existing array is
        // stored back, the countdown still drops by one and true is returned.
        if (!this.markerReached)
        {
            for (int i = 0; i < this.getScan().getInfo().getBlockStride(); i++)
            {
                blocks[i] = new CodingBlock();

                int readVal = 0;
                int[] readValOut = { 0 };

                // DC
                int ec = decodeSymbol(this.dcTables[i], readValOut, new BitBuffer[] { this.bitBuffer }) ? 0 : 1;
                readVal = readValOut[0];
                this.bitBuffer.copyTo(this.bitBuffer);

                if (ec != 0)
                {
                    return false;
                }

                // The DC symbol is a bit count. Zero means a difference of zero with no extra
                // bits; otherwise that many amplitude bits are read and sign-extended, so category
                // 3 with bits 010 gives -5.
                int temp = readVal;
                if (temp != 0)
                {
                    BitBuffer[] bitBufferArr = new BitBuffer[] { this.bitBuffer };
                    ec = this.ensureBits(temp, bitBufferArr) ? 0 : 1;
                    bitBufferArr[0].copyTo(this.bitBuffer);

                    if (ec != 0)
                    {
                        return false;
                    }

                    temp = this.readBits(temp, bitBufferArr);
                    bitBufferArr[0].copyTo(this.bitBuffer);
                    temp = this.extendSign(temp, readVal);
                }

                // DC is coded as a difference from the previous block that shares the same Huffman
                // selector, so the running total is both the stored coefficient and the next
                // prediction.
                int block0 = temp + this.dcPredictions[this.getScan().getInfo().getHuffmanSelectors()[i]];
                this.dcPredictions[this.getScan().getInfo().getHuffmanSelectors()[i]] = block0;
                blocks[i].getCoefficients()[0] = (short) block0;

                // AC
                for (int j = 1; j < JpegConstants2.BLOCK_SIZE; j++)
                {
                    readVal = block0;

                    BitBuffer[] bufArr = new BitBuffer[] { this.bitBuffer };
                    readValOut[0] = readVal;
                    ec = decodeSymbol(this.acTables[i], readValOut, bufArr) ? 0 : 1;
                    readVal = readValOut[0];
                    bufArr[0].copyTo(this.bitBuffer);

                    if (ec != 0)
                    {
                        return false;
                    }

                    // The AC symbol packs a zero run into its high nibble and an amplitude size
                    // into its low nibble; 0x23, for instance, skips two positions and then reads
                    // three bits.
                    temp = readVal;
                    readVal = temp >> 4;
                    temp = temp & 0xF;
                    if (temp != 0)
                    {
                        j += readVal;

                        bufArr[0] = this.bitBuffer;
                        ec = this.ensureBits(temp, bufArr) ? 0 : 1;
                        bufArr[0].copyTo(this.bitBuffer);

                        if (ec != 0)
                        {
                            return false;
                        }

                        bufArr[0] = this.bitBuffer;
                        int bits = this.readBits(temp, bufArr);
                        bufArr[0].copyTo(this.bitBuffer);

                        temp = this.extendSign(bits, temp);
                        // Coefficients are placed in natural order through the zigzag table; a run
                        // that carries j beyond the block end is not written.
                        if (j < JpegConstants2.BLOCK_SIZE && j < ZigZag.order.length)
                        {
                            blocks[i].getCoefficients()[ZigZag.order[j]] = (short) temp;
                        }
                    }
                    else if (readVal != 15)
                    {
                        // Size zero with a run other than 15 is end-of-block, and the remaining
                        // coefficients are left as they are.
                        break;
                    }
                    else
                    {
                        // Run 15 with size 0 stands for sixteen zeros: 15 here plus the loop's own
                        // increment.
                        j += 15;
                    }
                }
            }
        }

        block.setBlocks(blocks);
        this.restartsRemaining--;

        return true;
    }

    @Override
    public void initScan()
    {
        int blockStride = this.getScan().getInfo().getBlockStride();
        int[] huffmanSelectors = this.getScan().getInfo().getHuffmanSelectors();
        FrameComponent[] components = this.getScan().getReader().getComponents();
        ValueCollection<HuffmanTable> cacheTables = this.getScan().getPageCache().getValues();

        for (int i = 0; i < blockStride; i++)
        {
            FrameComponent component = components[huffmanSelectors[i]];

            // Tables are matched by class and id against the component's sampling values: class 1
            // (AC) against horizontal sampling, any other class (DC) against vertical sampling.
            // When several tables match, the last one in the cache wins.
            for (HuffmanTable huffmanTable : cacheTables) // huffman tables
            {
                if ((huffmanTable.getTableClass() & 0xFF) == 1)
                {
                    if ((huffmanTable.getTableId() & 0xFF) == (component.getHorizontalSampling() & 0xFF))
                    {
                        this.acTables[i] = huffmanTable;
                    }
                }
                else
                {
                    if ((huffmanTable.getTableId() & 0xFF) == (component.getVerticalSampling() & 0xFF))
                    {
                        this.dcTables[i] = huffmanTable;
                    }
                }
            }
        }

        // A fresh buffer discards any bits left over from a previous scan.
        this.bitBuffer = new BitBuffer();
        this.restartsRemaining = this.getScan().getColumnCount();
        this.stream.resetRestartIndex();
    }
}
