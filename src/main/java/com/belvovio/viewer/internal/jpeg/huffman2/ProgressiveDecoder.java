/*
 * Decodes the Huffman-coded data of progressive JPEG scans one MCU at a time into coefficient
 * arrays. initScan must run before each scan. It records the scan's successive-low value for each
 * spectral position it covers, clears DC predictions, and picks one of four modes from the
 * spectral start and the successive-high value. It also loads the Huffman tables from the page
 * cache and resets the EOB run, bit buffer, stream and restart count. decodeBlock then sends each
 * MCU to the method for that mode. These methods share the bit buffer, an EOB run count that can
 * span many blocks, and restartsRemaining, which triggers resetForRestart when it reaches zero.
 */
package com.belvovio.viewer.internal.jpeg.huffman2;

import com.belvovio.viewer.internal.shared.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.DecodeState;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.FrameComponent;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.HuffmanTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.McuBlock;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.ScanHeader;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.tables.JpegConstants;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.tables.ZigZag;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

public class ProgressiveDecoder extends HuffmanDecoderBase {
    /**
     * Mode values select the routine decodeBlock calls; initScan sets one per scan, for example
     * spectral start 0 with successive-high 1 gives DCRefineDecoder, spectral start 1 with
     * successive-high 0 gives ACFirstDecoder.
     */
    private static final class DecoderMode extends EnumBase {
        public static final int DCFirstDecoder = 0;
        public static final int ACFirstDecoder = 1;
        public static final int DCRefineDecoder = 2;
        public static final int ACRefineDecoder = 3;

        static {
            register(new PlainEnumInfo(DecoderMode.class, Integer.class) {{
                    addConstant("DCFirstDecoder", 0L);
                    addConstant("ACFirstDecoder", 1L);
                    addConstant("DCRefineDecoder", 2L);
                    addConstant("ACRefineDecoder", 3L);
                }});
        }
    }

    /**
     * The one AC table for the current scan; when several selectors are processed in initScan, the
     * last one sets it.
     */
    private HuffmanTable acTable;

    /**
     * Number of further blocks that belong to the current end-of-band run and get no new
     * coefficients; it carries across decodeBlock calls and is cleared at scan start and on
     * restart.
     */
    private int eobRun;

    private int mode;

    /**
     * DC tables for first DC scans, indexed by the value getVerticalSampling returns for a
     * component; DC refinement never reads them.
     */
    private final HuffmanTable[] dcTables = new HuffmanTable[JpegConstants.NUM_HUFF_TABLES];

    public ProgressiveDecoder(DecodeState state) {
        super(state);
        // Starts with DEFAULT_COMPONENT_COUNT tile rows; initScan grows them when a scan names a
        // larger component id.
        allocateTables(JpegConstants.DEFAULT_COMPONENT_COUNT);
    }

    @Override
    public boolean decodeBlock(McuBlock block) {
        // Any mode outside 0..3 throws ArgumentOutOfRangeException instead of leaving the block
        // undecoded.
        switch (mode) {
            case DecoderMode.DCFirstDecoder:
                return decodeDCFirst(block);
            case DecoderMode.ACFirstDecoder:
                return decodeACFirst(block);
            case DecoderMode.DCRefineDecoder:
                return decodeDCRefine(block);
            case DecoderMode.ACRefineDecoder:
                return decodeACRefine(block);
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public void initScan() {
        ScanHeader scanInfo = scan.getInfo();

        // Grows the tile rows and dcPredictions so the largest component id in this scan is a
        // valid index into both.
        ensureCapacity(scanInfo.componentIds);

        if (scan.getColumnCount() > 0) {
            restartsRemaining = scan.getColumnCount();
        }

        // Bytes are masked with 0xff so header values above 127 stay positive; a scan starting at
        // position 0 is treated as DC, any other as AC.
        boolean isDc = (scanInfo.spectralStart & 0xff) == 0;
        for (int i = 0; i < scanInfo.componentIds.length; i++) {
            int componentIndex = scanInfo.componentIds[i];
            // Each covered spectral position of each component in the scan records the
            // successive-low value; positions no scan has covered keep -1 from allocateTables.
            for (int k = scanInfo.spectralStart & 0xff; k <= (scanInfo.spectralEnd & 0xff); k++) {
                scan.getTiles()[componentIndex][k] = scanInfo.getSuccessiveLow();
            }
            // DC prediction restarts at zero for every component in this scan.
            dcPredictions[componentIndex] = 0;
        }


        if (scanInfo.getSuccessiveHigh() == 0) {
            mode = isDc ? DecoderMode.DCFirstDecoder : DecoderMode.ACFirstDecoder;
        } else {
            mode = isDc ? DecoderMode.DCRefineDecoder : DecoderMode.ACRefineDecoder;
        }

        int selectorCount = scanInfo.getBlockStride();
        int[] selectors = scanInfo.getHuffmanSelectors();
        FrameComponent[] components = scan.getReader().getComponents();
        Dictionary2<Integer, HuffmanTable> dictionary = scan.getPageCache();
        for (int i = 0; i < selectorCount; i++) {
            FrameComponent component = components[selectors[i]];

            // Only first DC scans load DC tables, since DC refinement reads raw bits without
            // Huffman symbols.
            if (isDc) {
                if (scanInfo.getSuccessiveHigh() == 0) {
                    this.dcTables[component.getVerticalSampling() & 0xff] = dictionary.get_Item(component.getVerticalSampling() & 0xff);
                }
            } else {
                // Because & binds tighter than |, the key is 0x10 | horizontal sampling, so 1
                // becomes 0x11; the 0x10 bit keeps AC keys apart from DC keys in the same cache.
                this.acTable = dictionary.get_Item(0x10 | component.getHorizontalSampling() & 0xff);
            }
        }

        // Per-scan state is reset so no EOB run, buffered bits or stream position from the
        // previous scan carries into this one.
        eobRun = 0;
        bitBuffer = new BitBuffer();
        restartsRemaining = scan.getColumnCount();
        stream.reset();
    }


    /**
     * Decodes a progressive AC first scan block (first pass for Ah..Al).
     *
     * @param block A McuBlock object representing the block being decoded.
     * @return True if the decoding is successful, False otherwise.
     */
    public boolean decodeACFirst(McuBlock block) {
        // When restarts are in use and the count has run out, state is reset before this block;
        // the override also clears eobRun.
        if (scan.getColumnCount() != 0 && restartsRemaining == 0) {
            resetForRestart();
        }

        // After a marker has been reached the block is left untouched but still counts against the
        // restart interval.
        if (false == markerReached) {
            // A block inside an EOB run is skipped entirely; its band coefficients keep whatever
            // values they already had.
            if (eobRun > 0) {
                eobRun--;
            } else {
                int k = scan.getInfo().spectralStart & 0xff;
                for (; k <= (scan.getInfo().spectralEnd & 0xff); k++) {
                    int s;
                    int r;
                    // The Huffman and bit helpers take the buffer through a one-element array;
                    // copying back after each call keeps this.bitBuffer at the latest read
                    // position.
                    int[] s_ = new int[]{0};
                    BitBuffer[] bitBuffer_ = new BitBuffer[]{this.bitBuffer};
                    boolean decodeError = (false == decodeSymbol(acTable, s_, bitBuffer_));
                    s = s_[0];
                    bitBuffer_[0].copyTo(bitBuffer);

                    if (decodeError) {
                        return false;
                    }
                    // The high nibble is the count of zero positions to skip and the low nibble
                    // the bit length of the value, so symbol 0x21 skips 2 positions and reads a
                    // 1-bit value.
                    r = s >> 4;
                    s &= 15;

                    if (s != 0) {
                        k += r;
                        // A run that lands past the band end or the block fails the block instead
                        // of writing out of range.
                        if (k > (scan.getInfo().spectralEnd & 0xff) || k >= JpegConstants.BLOCK_SIZE) {
                            return false;
                        }
                        bitBuffer_[0] = bitBuffer;
                        decodeError = (false == ensureBits(s, bitBuffer_));
                        bitBuffer_[0].copyTo(bitBuffer);
                        if (decodeError) {
                            return false;
                        }
                        bitBuffer_[0] = bitBuffer;
                        int rs = readBits(s, bitBuffer_);
                        bitBuffer_[0].copyTo(bitBuffer);
                        rs = extendSign(rs, s);

                        // The value goes to its natural-order index and is scaled by
                        // successive-low, so value -3 with successive-low 2 stores -12.
                        block.getBlocks()[0].getCoefficients()[ZigZag.NATURAL_ORDER[k]] = (short) (rs << scan.getInfo().getSuccessiveLow());
                    } else {
                        // Size 0 with run below 15 ends the band: run 0 ends only this block, any
                        // other run r gives an EOB run of 2^r plus r extra bits, this block
                        // included.
                        if (r != 15) {
                            if (r != 0) {
                                eobRun = 1 << r;
                                bitBuffer_[0] = bitBuffer;
                                decodeError = (false == ensureBits(r, bitBuffer_));
                                bitBuffer_[0].copyTo(bitBuffer);
                                if (decodeError) {
                                    return false;
                                }

                                bitBuffer_[0] = bitBuffer;
                                int rs = readBits(r, bitBuffer_);
                                bitBuffer_[0].copyTo(bitBuffer);
                                eobRun += rs;
                                // This block is part of the run, so it is taken off: r = 2 with
                                // extra bits 3 gives 4 + 3 - 1 = 6 further blocks to skip.
                                eobRun--;
                            }
                            break;
                        }
                        // Run 15 with size 0 skips 16 zeros: 15 here plus the loop's own
                        // increment.
                        k += 15;
                    }
                }
            }
        }

        // Decremented for every block, including ones skipped by an EOB run or after a marker.
        restartsRemaining--;
        return true;
    }

    /**
     * Decodes a progressive AC refinement scan block (later passes for Ah..Al).
     *
     * @param block A McuBlock object representing the block being decoded.
     * @return True if the decoding is successful, False otherwise.
     */
    public boolean decodeACRefine(McuBlock block) {
        // With successive-low 1, p1 is 2 and m1 is -2; a newly significant coefficient becomes one
        // of these, and a correction adds one of them in the direction away from zero.
        int p1 = 1 << scan.getInfo().getSuccessiveLow(); // 1 in the bit position being coded

        int m1 = -1 << scan.getInfo().getSuccessiveLow(); // -1 in the bit position being coded

        if (scan.getColumnCount() != 0 && restartsRemaining == 0) {
            resetForRestart();
        }

        if (false == markerReached) {
            int k = scan.getInfo().spectralStart & 0xff;
            // A block already inside an EOB run skips symbol decoding and only receives correction
            // bits in the section below.
            if (eobRun == 0) {
                for (; k <= (scan.getInfo().spectralEnd & 0xff); k++) {

                    int s;
                    int r;
                    int[] s_ = new int[]{0};
                    BitBuffer[] bitBuffer_ = new BitBuffer[]{this.bitBuffer};
                    boolean decodeError = (false == decodeSymbol(acTable, s_, bitBuffer_));
                    s = s_[0];
                    bitBuffer_[0].copyTo(bitBuffer);

                    if (decodeError) {
                        return false;
                    }

                    r = s >> 4;
                    s &= 15;

                    // A nonzero size marks a newly significant coefficient; only its sign bit is
                    // read, 1 giving p1 and 0 giving m1.
                    if (s != 0) {
                        bitBuffer_[0] = bitBuffer;
                        decodeError = (false == ensureBits(1, bitBuffer_));
                        bitBuffer_[0].copyTo(bitBuffer);
                        if (decodeError) {
                            return false;
                        }

                        bitBuffer_[0] = bitBuffer;
                        int rs = readBits(1, bitBuffer_);
                        bitBuffer_[0].copyTo(bitBuffer);
                        s = (rs != 0) ? p1 : m1;
                    } else {
                        if (r != 15) {
                            // Unlike the first AC pass the run is not reduced here, because this
                            // block's remaining correction bits are read in the EOB section below,
                            // which then decrements it.
                            eobRun = 1 << r;
                            if (r != 0) {
                                bitBuffer_[0] = bitBuffer;
                                decodeError = (false == ensureBits(r, bitBuffer_));
                                bitBuffer_[0].copyTo(bitBuffer);
                                if (decodeError) {
                                    return false;
                                }
                                bitBuffer_[0] = bitBuffer;
                                int rs = readBits(r, bitBuffer_);
                                bitBuffer_[0].copyTo(bitBuffer);
                                eobRun += rs;
                            }
                            break;
                        }
                    }

                    // Walks forward from k. Each already nonzero coefficient consumes one
                    // correction bit and each zero is counted against r. The walk stops on the
                    // zero that r selects, so run 15 without a value skips 16 zeros.
                    do {
                        int ac = ZigZag.NATURAL_ORDER[k];
                        short tc = block.getBlocks()[0].getCoefficients()[ac];
                        if (tc != 0) {
                            bitBuffer_[0] = bitBuffer;
                            decodeError = (false == ensureBits(1, bitBuffer_));
                            bitBuffer_[0].copyTo(bitBuffer);
                            if (decodeError) {
                                return false;
                            }
                            bitBuffer_[0] = bitBuffer;
                            int rs = readBits(1, bitBuffer_);
                            bitBuffer_[0].copyTo(bitBuffer);
                            // A correction moves the magnitude away from zero, for example with p1
                            // = 2, 4 becomes 6 and -4 becomes -6.
                            if (rs != 0) {
                                if ((tc & p1) == 0) // If bit is already set, leave it alone
                                {
                                    if (tc >= 0) {
                                        block.getBlocks()[0].getCoefficients()[ac] += (short) p1;
                                    } else {
                                        block.getBlocks()[0].getCoefficients()[ac] += (short) m1;
                                    }
                                }
                            }
                        } else {
                            // Zero coefficient: count it against the run length.
                            r--;
                            if (r < 0) {
                                break; // Reached target zero coefficient.
                            }
                        }
                        k++;
                    } while (k <= (scan.getInfo().spectralEnd & 0xff));

                    // If the run overshoots, the walk ends with k past the band and the block
                    // fails; otherwise the new value lands on the zero where the walk stopped.
                    if (s != 0) {
                        if (k > (scan.getInfo().spectralEnd & 0xff) || k >= JpegConstants.BLOCK_SIZE) {
                            return false;
                        }
                        int ac = ZigZag.NATURAL_ORDER[k];
                        block.getBlocks()[0].setCoefficient(ac, (short) s);
                    }
                }
            }

            // For a block in an EOB run, whether the run started before this call or just above,
            // the coefficients from k on get correction bits only and zeros stay zero.
            if (eobRun > 0) {
                for (; k <= (scan.getInfo().spectralEnd & 0xff); k++) {
                    int ac = ZigZag.NATURAL_ORDER[k];
                    short tc = block.getBlocks()[0].getCoefficients()[ac];
                    if (tc != 0) {
                        BitBuffer[] bitBuffer_ = new BitBuffer[]{this.bitBuffer};
                        boolean decodeError = (false == ensureBits(1, bitBuffer_));
                        bitBuffer_[0].copyTo(bitBuffer);

                        if (decodeError) {
                            return false;
                        }
                        bitBuffer_[0] = bitBuffer;
                        int rs = readBits(1, bitBuffer_);
                        bitBuffer_[0].copyTo(bitBuffer);
                        if (rs != 0) {
                            if ((tc & p1) == 0) // If bit is already set, leave it alone
                            {
                                if (tc >= 0) {
                                    block.getBlocks()[0].getCoefficients()[ac] += (short) p1;
                                } else {
                                    block.getBlocks()[0].getCoefficients()[ac] += (short) m1;
                                }
                            }
                        }
                    }
                }

                // Each block of the run takes one off, so the run of 1 from a run-0 symbol ends
                // with this block.
                eobRun--;
            }
        }

        restartsRemaining--;
        return true;
    }

    /**
     * Decodes a progressive DC refinement scan block (later passes just stores a single bit).
     *
     * @param block A McuBlock object representing the block being decoded.
     * @return True if the decoding is successful, False otherwise.
     */
    public boolean decodeDCRefine(McuBlock block) {
        if (scan.getColumnCount() != 0 && restartsRemaining == 0) {
            resetForRestart();
        }

        // DC refinement has no Huffman symbols: each block of the MCU consumes exactly one raw
        // bit.
        for (int i = 0; i < scan.getInfo().getBlockStride(); i++) {
            BitBuffer[] bitBuffer_ = new BitBuffer[]{this.bitBuffer};
            boolean decodeError = (false == ensureBits(1, bitBuffer_));
            bitBuffer_[0].copyTo(bitBuffer);
            if (decodeError) {
                return false;
            }

            bitBuffer_[0] = bitBuffer;
            int rs = readBits(1, bitBuffer_);
            bitBuffer_[0].copyTo(bitBuffer);
            if (rs != 0) {
                // A 1 bit sets the bit at successive-low in the DC coefficient, so with
                // successive-low 0, 6 becomes 7.
                block.getBlocks()[i].getCoefficients()[0] |= (short) (1 << scan.getInfo().getSuccessiveLow());
            }
        }

        restartsRemaining--;
        return true;
    }


    private boolean decodeDCFirst(McuBlock block) {
        if (scan.getColumnCount() != 0 && restartsRemaining == 0) {
            resetForRestart();
        }

        if (false == markerReached) {
            // Each block of the MCU is decoded in turn with the table and prediction chosen
            // through its selector.
            for (int i = 0; i < this.scan.getInfo().getBlockStride(); i++) {
                FrameComponent component;
                HuffmanTable table;

                int selector = scan.getInfo().getHuffmanSelectors()[i];
                component = scan.getReader().getComponents()[selector];

                int s; // DC value or difference.
                int[] s_ = new int[]{0};
                BitBuffer[] bitBuffer_ = new BitBuffer[]{this.bitBuffer};

                // The index comes from getVerticalSampling, the same value initScan used as the
                // cache key when loading this table.
                table = dcTables[component.getVerticalSampling() & 0xff];
                boolean decodeError = (false == decodeSymbol(table, s_, bitBuffer_));
                s = s_[0];
                bitBuffer_[0].copyTo(bitBuffer);

                if (decodeError) {
                    return false;
                }

                // Category 0 means a zero difference and reads no extra bits.
                if (s != 0) {
                    bitBuffer_[0] = bitBuffer;
                    decodeError = (false == ensureBits(s, bitBuffer_));
                    bitBuffer_[0].copyTo(bitBuffer);
                    if (decodeError) {
                        return false;
                    }
                    bitBuffer_[0] = bitBuffer;
                    int rs = readBits(s, bitBuffer_);
                    bitBuffer_[0].copyTo(bitBuffer);
                    s = extendSign(rs, s);
                }

                // The difference is added to the selector's running prediction, so prediction 10
                // and difference -3 give 7, which is stored as 14 when successive-low is 1.
                s += dcPredictions[selector];
                dcPredictions[selector] = s;

                block.getBlocks()[i].getCoefficients()[0] = (short) (s << this.scan.getInfo().getSuccessiveLow());
            }
        }

        restartsRemaining--;
        return true;
    }

    @Override
    protected void resetForRestart() {
        super.resetForRestart();
        // Clearing the run keeps an EOB run from carrying across a restart boundary.
        eobRun = 0;
    }

    /**
     * Replaces the whole tile array, so entries recorded earlier are lost; every entry starts at
     * -1.
     */
    private void allocateTables(int count) {
        int[][] tiles = new int[count][];
        for (int i = 0; i < count; i++) {
            tiles[i] = new int[JpegConstants.BLOCK_SIZE];
            for (int j = 0; j < JpegConstants.BLOCK_SIZE; j++) {
                tiles[i][j] = -1;
            }
        }

        scan.setTiles(tiles);
    }

    /**
     * Sizes to the largest id plus one, so ids {0, 2} need 3 entries; a too-short dcPredictions is
     * replaced by a new zeroed array.
     */
    private void ensureCapacity(int[] values) {
        int max = maxValue(values);


        if (scan.getTiles().length < max + 1) {
            allocateTables(max + 1);
        }


        if (dcPredictions.length < max + 1) {
            dcPredictions = new int[max + 1];
        }
    }

    /**
     * Starts at 0, so an empty array or all-negative ids give 0.
     */
    private int maxValue(int[] values) {
        int max = 0;
        for (int value : values) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
}
