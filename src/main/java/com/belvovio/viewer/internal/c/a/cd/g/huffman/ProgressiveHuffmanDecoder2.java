package com.belvovio.viewer.internal.c.a.cd.g.huffman;

import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.DecoderLimits;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.ZigZagOrder;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.jpeg2.ComponentArray;
import com.belvovio.viewer.internal.jpeg2.DecodeState;
import com.belvovio.viewer.internal.jpeg2.FrameHeader;
import com.belvovio.viewer.internal.jpeg2.HuffmanTable;
import com.belvovio.viewer.internal.jpeg2.ScanHeader;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

/**
 * Progressive JPEG entropy decoder. `initTables` chooses one of four scan kinds from the scan
 * header, and `decodeBlock` then dispatches every block of that scan to it.
 */
public class ProgressiveHuffmanDecoder2 extends JpegEntropyDecoder2 {
    private final HuffmanTable[] dcTables = new HuffmanTable[DecoderLimits.huffBits];
    /**
     * Count of further blocks that end inside the current end-of-block run. It is reset to 0 by
     * `initTables` and by `resetAfterRestart`.
     */
    private int eobRun;
    private HuffmanTable acTable;
    private int mode;

    /// <summary>
    /// Initializes a new instance of the <see cref="ProgressiveHuffmanDecoder2"/> class.
    /// </summary>
    /// <param name="scanDecoder">The scan decoder.</param>
    public ProgressiveHuffmanDecoder2(final DecodeState scanDecoder) {
        super(scanDecoder);
        this.allocateSampleTables(DecoderLimits.tileCount);
    }

    /// <summary>
    /// Decodes the AC coefficients of the first scan.
    /// </summary>
    /// <param name="quantTable">The block.</param>
    /// <returns></returns>
    public boolean decodeAcFirst(final ComponentArray quantTable) {
        // A non-zero `getTileHeight()` turns on the restart counter. When the counter reaches 0,
        // the decoder state is reset before this block is read.
        if (source.getTileHeight() != 0 && restartCounter == 0) {
            this.resetAfterRestart();
        }

        if (!markerHit) {

            if (eobRun > 0) {

                // Continue the current end of block run
                eobRun--;
            } else {

                // Loop through all spectral coefficients within the zigzag range
                int k = source.getScan().spectralStart & 0xff;
                while (k <= (source.getScan().spectralEnd & 0xff)) {

                    // Get the next huffman symbol and its result (success or fail).
                    int value = 0;
                    // The bit reader returns its results through one-element arrays. Afterwards
                    // the buffer is copied back into `bitBuffer` so that the read position carries
                    // over to the next call.
                    int[] intRef0 = new int[]{value};
                    BitBuffer buffer = bitBuffer;
                    final BitBuffer[] bitRef0 = new BitBuffer[]{buffer};

                    boolean notSuccess = !decodeSymbol(acTable, intRef0, bitRef0);
                    value = intRef0[0];
                    buffer = bitRef0[0];

                    buffer.copyTo(bitBuffer);

                    if (notSuccess) {
                        return false;
                    }

                    // Number of zeros to skip
                    int r = value >> 4;

                    // Bit size of the coefficient
                    int bitCount = value & 15;

                    if (bitCount != 0) {

                        // Skip the zeros
                        k += r;

                        // A run that lands past the spectral end or past the zigzag table ends the
                        // block quietly instead of failing.
                        if (k > (source.getScan().spectralEnd & 0xff) || k >= ZigZagOrder.order.length) {
                            break;
                        }

                        // Read bitCount bits and extend it to a word
                        buffer = bitBuffer;
                        final BitBuffer[] bitRef1 = new BitBuffer[]{buffer};

                        boolean notHas = !hasBits(bitCount, bitRef1);

                        buffer = bitRef1[0];
                        buffer.copyTo(bitBuffer);

                        if (notHas) {
                            return false;
                        }

                        final BitBuffer[] bitRef2 = new BitBuffer[]{bitBuffer};

                        int bits = readBits(bitCount, bitRef2);

                        buffer = bitRef2[0];
                        buffer.copyTo(bitBuffer);

                        bits = extend(bits, bitCount);

                        short[] values = quantTable.getSegments()[0].getValues();

                        // Save the value and reverse the zigzag ordering
                        values[ZigZagOrder.order[k]] = (short) (bits << source.getScan().getApproxLow());

                    } else if (r == 15) // This is a ZRL, so we skip 16 zeros
                    {
                        // k is incremented once more at the end of the loop
                        k += 15;
                    } else // This is the end of block marker, so set the end of block run and break out the the loop
                    {
                        if (r != 0) {
                            // The run length is 2^r plus the next r bits. For example, r=2
                            // followed by the bits 01 gives 4+1=5 blocks.
                            eobRun = 1 << r;

                            // Read r bits and add it to the end of block run values
                            buffer = bitBuffer;
                            bitRef0[0] = buffer;

                            notSuccess = !hasBits(r, bitRef0);

                            buffer = bitRef0[0];
                            buffer.copyTo(bitBuffer);

                            if (notSuccess) {
                                return false;
                            }

                            final BitBuffer[] bitRef3 = new BitBuffer[]{bitBuffer};

                            int bits = readBits(r, bitRef3);

                            buffer = bitRef3[0];
                            buffer.copyTo(bitBuffer);

                            eobRun += bits;

                            // The current block is the first block of the run
                            eobRun--;
                        }

                        break;
                    }

                    k++;
                }
            }
        }

        // The counter drops once per block. This happens even when the block was covered by an EOB
        // run or a marker was already hit.
        restartCounter = restartCounter - 1;

        return true;
    }

    /// <summary>
    /// Decodes the block.
    /// </summary>
    /// <param name="block">The block.</param>
    /// <returns></returns>
    @Override
    public boolean decodeBlock(final ComponentArray block) {
        // The mode is set in `initTables`: 0/1 are DC/AC first scans (`getApproxHigh()` is 0), and
        // 2/3 are DC/AC refinement scans.
        switch (mode) {
            /// Decodes the DC coefficients of the first scan.
            case 0:
                return decodeDcFirst(block);
            /// Decodes the AC coefficients of the first scan.
            case 1:
                return decodeAcFirst(block);
            /// Decodes the DC coefficients refining scan.
            case 2:
                return decodeDcRefine(block);
            /// Decodes the AC coefficients refining scan.
            case 3:
                return decodeAcRefine(block);
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    @Override
    public void initTables() {
        final ScanHeader scanHead = source.getScan();

        /// Make sure the tables are big enough
        this.resizeTables(scanHead.componentIds);

        if (source.getTileHeight() > 0) {
            restartCounter = source.getTileHeight();
        }

        final boolean dc = (scanHead.spectralStart & 0xff) == 0;

        for (int i = 0; i < scanHead.componentIds.length; i++) {
            final int comp = scanHead.componentIds[i];

            // Set the approximation level for every coefficient in the spectral range
            for (int z = (scanHead.spectralStart & 0xFF); z <= (scanHead.spectralEnd & 0xFF); z++) {
                // Records, per component, the bit level reached by every coefficient in this
                // scan's spectral range. Entries start at -1, which no scan writes here.
                source.getSamples()[comp][z] = scanHead.getApproxLow();
            }

            // Reset the dc predictions
            dcPredictors[comp] = 0;
        }

        if (scanHead.getApproxHigh() == 0) {
            mode = dc ? 0 : 1;
        } else {
            mode = dc ? 2 : 3;
        }

        final int count = scanHead.getDcPredictorThird();
        final int[] components = scanHead.getCoefficients();

        final FrameHeader[] _comps = source.getFrameHeader().getComponents();
        final Dictionary2 pages = source.getPages();

        for (int i = 0; i < count; i++) {
            final FrameHeader comp = _comps[components[i]];

            if (dc) {
                // DC refinement scans read raw bits and never use a Huffman table, so only first
                // DC scans load DC tables.
                if (scanHead.getApproxHigh() == 0) {
                    this.dcTables[(comp.getNibbleHigh()) & 0xFF] = (HuffmanTable) pages.get_Item((comp.getNibbleHigh()) & 0xFF);
                }
            } else {
                // AC tables are keyed by 0x10 | id, the same key the encoder uses when writing.
                // `&` binds tighter than `|`. Every component overwrites `acTable`, so the last
                // component's table is the one used.
                acTable = (HuffmanTable) pages.get_Item(0x10 | (comp.getNibbleLow()) & 0xFF);
            }
        }

        this.eobRun = 0;
        bitBuffer = new BitBuffer();
        restartCounter = source.getTileHeight();

        // Entropy-coded data starts on a byte boundary.
        input.alignToByte();
    }

    /// <summary>
    /// Refines the DC level for a block.
    /// </summary>
    /// <param name="quantTable">The block.</param>
    /// <returns></returns>
    public boolean decodeDcRefine(final ComponentArray quantTable) {
        if (source.getTileHeight() != 0 && restartCounter == 0) {
            this.resetAfterRestart();
        }

        // One raw bit per component. No Huffman symbol is involved.
        for (int i = 0; i < source.getScan().getDcPredictorThird(); i++) {
            // Refine the existing level with one bit

            BitBuffer buffer = bitBuffer;
            final BitBuffer[] bitRef0 = new BitBuffer[]{buffer};

            boolean notHasBits = !hasBits(1, bitRef0);

            buffer = bitRef0[0];
            buffer.copyTo(bitBuffer);

            if (notHasBits) {// Bail if we don't have enough bits in the buffer
                return false;
            }

            bitRef0[0] = bitBuffer;
            int bits = readBits(1, bitRef0);

            buffer = bitRef0[0];
            buffer.copyTo(bitBuffer);

            if (bits != 0) {

                // Set the refined DC bit
                quantTable.getSegments()[i].getValues()[0] |= (short) (1 << source.getScan().getApproxLow());
            }
        }

        restartCounter = restartCounter - 1;

        return true;
    }

    /// <summary>
    /// Decodes the DC coefficient of the first scan.
    /// </summary>
    /// <param name="block">The block.</param>
    /// <returns></returns>
    private boolean decodeDcFirst(final ComponentArray block) {
        if (source.getTileHeight() != 0 && restartCounter == 0) {
            this.resetAfterRestart();
        }

        if (!markerHit) {
            // Loop through all the components in the scan
            for (int i = 0; i < source.getScan().getDcPredictorThird(); i++) {
                // Index of the component
                final int coef = source.getScan().getCoefficients()[i];

                // Get the next huffman symbol and its result (success or fail)
                int[] intRef0 = new int[]{0};
                BitBuffer buffer = bitBuffer;
                final BitBuffer[] bitRef0 = new BitBuffer[]{buffer};

                // In DC first scans the symbol is the bit size of the difference. A size of 0
                // means the difference is 0 and no extra bits follow.
                boolean notSucc = !decodeSymbol(this.dcTables[(source.getFrameHeader().getComponents()[coef].getNibbleHigh()) & 0xFF], intRef0, bitRef0);

                int bits = intRef0[0];
                buffer = bitRef0[0];
                buffer.copyTo(bitBuffer);

                if (notSucc) {
                    return false;
                }

                if (bits != 0) {
                    buffer = bitBuffer;
                    bitRef0[0] = buffer;

                    notSucc = !hasBits(bits, bitRef0);

                    buffer = bitRef0[0];
                    buffer.copyTo(bitBuffer);

                    if (notSucc) {
                        return false;
                    }

                    // Get the next variable length code
                    bitRef0[0] = bitBuffer;
                    final int code = readBits(bits, bitRef0);

                    buffer = bitRef0[0];
                    buffer.copyTo(bitBuffer);

                    bits = extend(code, bits);
                }
                // The stored value is the running sum of differences per component. For example,
                // predictor 10 plus difference -3 gives 7, which is then shifted by
                // `getApproxLow()`.
                bits += dcPredictors[coef];
                dcPredictors[coef] = bits;
                block.getSegments()[i].getValues()[0] = (short) (bits << source.getScan().getApproxLow());
            }
        }
        restartCounter = restartCounter - 1;
        return true;
    }

    @Override
    protected void resetAfterRestart() {
        super.resetAfterRestart();

        // An EOB run never continues past a restart.
        this.eobRun = 0;
    }

    /// <summary>
    /// Decodes the AC coefficients of the refining scan.
    /// </summary>
    /// <param name="block">The block.</param>
    /// <returns></returns>
    public boolean decodeAcRefine(final ComponentArray block) {
        // These are the correction steps for this bit level. With approxLow 2, p1 is 4 and m1 is
        // -4.
        final int p1 = 1 << source.getScan().getApproxLow();
        final int m1 = -1 << source.getScan().getApproxLow();
        int k;
        int r;

        if (source.getTileHeight() != 0 && restartCounter == 0) {
            this.resetAfterRestart();
        }

        if (!markerHit) {
            // Initialize the k index
            k = (source.getScan().spectralStart) & 0xFF;

            // If we are not in an end of block run
            if (eobRun == 0) {
                // Loop through the spectral range
                for (; k <= ((source.getScan().spectralEnd) & 0xFF); k++) {
                    // Initialize some things
                    int coef = 0;
                    int bits = 0;
                    int s = 0;

                    int[] intRef0 = new int[]{s};
                    BitBuffer buffer = bitBuffer;
                    final BitBuffer[] bitRef0 = new BitBuffer[]{buffer};

                    boolean notSucc = !decodeSymbol(acTable, intRef0, bitRef0);

                    s = intRef0[0];
                    buffer = bitRef0[0];
                    buffer.copyTo(bitBuffer);

                    if (notSucc) {
                        return false;
                    }

                    r = s >> 4;
                    bits = s & 15;

                    if (bits != 0) {
                        bitRef0[0] = bitBuffer;
                        boolean notHas = !hasBits(1, bitRef0);
                        bitRef0[0].copyTo(bitBuffer);

                        if (notHas) {
                            return false;
                        }

                        bitRef0[0] = bitBuffer;
                        coef = readBits(1, bitRef0);
                        bitRef0[0].copyTo(bitBuffer);

                        // A new coefficient becomes ±1 at the current bit level. Read bit 1 means
                        // positive and 0 means negative.
                        bits = coef != 0 ? p1 : m1;
                    } else if (r != 15) {
                        // This means the end of the block so set end of block run and preprocess it
                        eobRun = 1 << r;

                        if (r != 0) {
                            bitRef0[0] = bitBuffer;
                            boolean notHas = !hasBits(r, bitRef0);
                            bitRef0[0].copyTo(bitBuffer);

                            if (notHas) {
                                return false;
                            }

                            bitRef0[0] = bitBuffer;
                            r = readBits(r, bitRef0);
                            bitRef0[0].copyTo(bitBuffer);

                            eobRun = eobRun + r;
                        }

                        break; // Now go process it
                    }

                    // Walks forward through the block. Each coefficient that is already nonzero
                    // takes one correction bit. Zero coefficients count down r, and the new
                    // coefficient lands on the (r+1)th zero. For a ZRL (r=15, size 0) this skips
                    // 16 zeros and stores nothing.
                    do {
                        coef = block.getSegments()[0].getValues()[ZigZagOrder.order[k]];  // Get the zigzag element

                        if (coef != 0) {
                            bitRef0[0] = bitBuffer;
                            boolean notHas = !hasBits(1, bitRef0);
                            bitRef0[0].copyTo(bitBuffer);

                            if (notHas) {
                                return false;
                            }

                            bitRef0[0] = bitBuffer;
                            final int refineBit = readBits(1, bitRef0);
                            bitRef0[0].copyTo(bitBuffer);

                            if (refineBit != 0) {
                                // The correction is applied only if this bit is not set yet. It
                                // moves the value away from zero: +p1 for positive values and m1
                                // for negative ones.
                                if ((coef & p1) == 0) {
                                    if (coef >= 0)
                                        block.getSegments()[0].getValues()[ZigZagOrder.order[k]] += (short) p1;
                                    else
                                        block.getSegments()[0].getValues()[ZigZagOrder.order[k]] += (short) m1;
                                }
                            }
                        } else {
                            if (--r < 0) {
                                break; // Reached target zero coefficient
                            }
                        }

                        k++;
                    } while (k <= (source.getScan().spectralEnd & 0xFF));


                    // `bits` is 0 after a ZRL, so nothing is written then.
                    if (bits != 0 && k <= (source.getScan().spectralEnd & 0xFF) && k < ZigZagOrder.order.length) {
                        // Output new nonzero coefficient
                        final int coefZigzagIndex = ZigZagOrder.order[k];
                        block.getSegments()[0].setValue(coefZigzagIndex, (short) bits);
                    }
                }
            }

            // There is an EOB run
            if (eobRun > 0) {
                // Loop through the spectral range
                for (; k <= ((source.getScan().spectralEnd) & 0xFF); k++) {
                    // The index in zigzag order
                    final int coefZigzagIndex = ZigZagOrder.order[k];
                    int coef = block.getSegments()[0].getValues()[coefZigzagIndex];

                    if (coef != 0) {
                        final BitBuffer[] bitRef0 = new BitBuffer[]{bitBuffer};

                        boolean notHas = !hasBits(1, bitRef0);
                        bitRef0[0].copyTo(bitBuffer);

                        if (notHas) {
                            return false;
                        }

                        bitRef0[0] = bitBuffer;
                        int bits = readBits(1, bitRef0);
                        bitRef0[0].copyTo(bitBuffer);

                        if (bits != 0)
                            if ((coef & p1) == 0)
                                if (coef >= 0)
                                    block.getSegments()[0].getValues()[coefZigzagIndex] += (short) p1;
                                else
                                    block.getSegments()[0].getValues()[coefZigzagIndex] += (short) m1;
                    }
                }

                // Unlike the first AC scan, the decrement happens here. A run of n covers this
                // block and n-1 more.
                eobRun = eobRun - 1;
            }
        }

        restartCounter = restartCounter - 1;
        return true;
    }

    /// <summary>
    /// Allocates the coefficient tables for the decoder.
    /// </summary>
    private void allocateSampleTables(final int count) {
        // Initialise the coefficient arrays

        final int[][] tables = new int[count][];
        for (int i = 0; i < count; ++i) {
            // Fills every entry with -1, so a scan's `getApproxLow()` (written by `initTables`)
            // always replaces the initial value.
            tables[i] = new int[DecoderLimits.blockSize];

            for (int c = 0; c < DecoderLimits.blockSize; ++c) {
                tables[i][c] = -1;
            }
        }

        source.setSamples(tables);
    }

    /// <summary>
    /// Resizes the coefficient arrays if needed.
    /// </summary>
    /// <param name="componentIds">The component ids for the given scan.</param>
    private void resizeTables(final int[] componentIds) {
        // Component ids are used directly as indices, so the arrays need max+1 entries. An empty
        // id list gives 0, and negative ids are ignored.
        final int maxValue = maxValue(componentIds);

        if (source.getSamples().length < (maxValue + 1)) {
            // Reallocating replaces every existing sample table, not only the missing ones.
            this.allocateSampleTables(maxValue + 1);
        }

        if (dcPredictors.length < maxValue + 1) {
            dcPredictors = new int[maxValue + 1];
        }
    }

    private int maxValue(final int[] array) {
        int max = 0;
        for (final int a : array) {
            if (a > max) {
                max = a;
            }
        }

        return max;
    }


}
