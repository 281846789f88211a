package com.belvovio.viewer.internal.c.a.cd.g.huffman;

import com.belvovio.viewer.internal.c.a.cd.g.arrays.ArrayOps;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.DecoderLimits;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.ZigZagOrder;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.jpeg2.FrameHeader;
import com.belvovio.viewer.internal.jpeg2.HuffmanTable;
import com.belvovio.viewer.internal.jpeg2.QuantTable;
import com.belvovio.viewer.internal.jpeg2.ScanHeader;
import com.belvovio.viewer.internal.jpeg2.ScanState;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/// <summary>
/// Encodes a progressive scan.
/// </summary>
public class ProgressiveHuffmanEncoder extends EntropyCoder {
    /// <summary>
    /// Symbol frequencies per table.
    /// </summary>
    private final long[][] symbolCounts = new long[4][];
    /// <summary>
    /// The DC values per component.
    /// </summary>
    private int[] lastDc;
    /// <summary>
    /// Number of buffered correction bits.
    /// </summary>
    private int bufferedBitCount;
    /// <summary>
    /// Number of blocks in the pending end of block run.
    /// </summary>
    private int pendingEobRun;
    /**
     * Correction bits held back until the next symbol is written. Entries past `bufferedBitCount`
     * belong to the block being encoded.
     */
    private int[] bufferedBits;
    private int mode;
    private boolean optimizing;
    private byte tableId;

    /// <summary>
    /// Creates the encoder for the given scan state.
    /// </summary>
    public ProgressiveHuffmanEncoder(final ScanState scanState) {
        super(scanState);

        this.lastDc = new int[DecoderLimits.quantBits + 1];
    }

    @Override
    public HuffmanTable[] createHuffmanTables() {
        final ItemList<HuffmanTable> table = new ItemList<HuffmanTable>();

        // Flush any pending end of block run
        this.emitEobRun();

        /// Make sure we only create a table selector once
        final boolean[] tableSelectorHit = new boolean[DecoderLimits.huffBits];

        // The current scan header
        final ScanHeader scan = getScan().getCurrent();

        // Is this a DC header?
        final boolean dc = (scan.spectralStart & 0xff) == 0;

        for (int i = 0; i < scan.componentIds.length; i++) {
            final FrameHeader comp1 = getScan().getHeader().getComponents()[scan.componentIds[i]];

            HuffmanTable selector = null;

            byte tableId = comp1.getNibbleLow();

            if (!dc && tableSelectorHit[(tableId) & 0xFF]) {
                continue;
            }

            // DC refinement scans get no tables
            if (dc) {
                // DC refinement scans write raw bits, so they get no Huffman table.
                if (scan.getApproxHigh() != 0)
                    continue;
                tableId = comp1.getNibbleHigh();
                if (tableSelectorHit[(tableId) & 0xFF]) {
                    continue;
                }

                selector = buildCodeTable(this.symbolCounts[(tableId) & 0xFF]);
                selector.setTableClass((byte) 0); // Table class
                selector.setId((byte) tableId);       // Table Id
            } else {
                selector = buildCodeTable(this.symbolCounts[tableId]);
                selector.setTableClass((byte) 1);  // Table class
                selector.setId((byte) tableId);        // Table Id
            }

            table.addItem(selector);
            tableSelectorHit[(tableId) & 0xFF] = true;
        }

        // We can stop optimising now
        optimizing = false;

        return (HuffmanTable[]) table.toArray(new HuffmanTable[0]);
    }

    /// <summary>
    /// Encodes a progressive scan.
    /// </summary>
    /// <param name="block">The block.</param>
    @Override
    public void encodeBlocks(final QuantTable[] block) {
        // Dispatch on the scan mode
        switch (mode) {
            /// Encodes the DC coefficients of the first scan.
            case 0:
                encodeDcFirst(block);
                break;
            /// Encodes the AC coefficients of the first scan.
            case 1:
                encodeAcFirst(block);
                break;
            /// Encodes the DC coefficients of the refining scan.
            case 2:
                encodeDcRefine(block);
                break;
            /// Encodes the AC coefficients of the refining scan.
            case 3:
                encodeAcRefine(block);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }
    }

    @Override
    public void flush() {
        this.emitEobRun();

        this.flushBits();
    }

    /// <summary>
    /// Prepares the encoder for statistics gathering. This means we won't encode anything yet.
    /// </summary>
    /// <param name="block">The block.</param>
    @Override
    public void gatherStatistics(final QuantTable[] block) {
        this.optimizing = true;

        this.encodeBlocks(block);
    }

    /// <summary>
    /// Prepares the encoder for a scan.
    /// </summary>
    @Override
    public void prepareScan() {
        // A fresh array per scan restarts DC prediction at 0, matching the decoder's
        // `dcPredictors` reset.
        this.lastDc = new int[getScan().getLevel()];

        // Are we doing a DC scan
        final boolean dc = (getScan().getCurrent().spectralStart & 0xff) == 0;

        // The current scan header
        final ScanHeader scan = getScan().getCurrent();

        // Loop through all components
        for (int i = 0; i < scan.componentIds.length; i++) {
            final int compIdIdx = scan.componentIds[i];
            final FrameHeader comp = getScan().getHeader().getComponents()[compIdIdx];
            byte tableId = dc ? comp.getNibbleHigh() : comp.getNibbleLow();

            if (!dc) {
                this.tableId = tableId;

                if (this.bufferedBits == null) {
                    this.bufferedBits = new int[1000];
                }
            }

            if (symbolCounts[(tableId) & 0xFF] == null) {
                // The array has one slot beyond the 256 byte-valued symbols.
                symbolCounts[(tableId) & 0xFF] = new long[257];
            }

            ArrayOps.clearLongs(symbolCounts[(tableId) & 0xFF], 0, 257);
        }

        // Check and set the mode
        if (scan.getApproxHigh() == 0)
            mode = dc ? 0 : 1;
        else
            mode = dc ? 2 : 3;
    }

    /// <summary>
    /// Prepares the encoder for statistics gathering over the current scan.
    /// </summary>
    @Override
    public void allocateStatistics() {
        // indicate statistics usage
        optimizing = true;
        this.lastDc = new int[getScan().getLevel()];

        // Are we doing a DC scan
        final boolean dc = (getScan().getCurrent().spectralStart & 0xff) == 0;

        // The current scan header
        final ScanHeader scan = getScan().getCurrent();

        // Loop through all components
        for (int i = 0; i < scan.componentIds.length; i++) {
            final int compIdIdx = scan.componentIds[i];
            final FrameHeader comp = getScan().getHeader().getComponents()[compIdIdx];
            final byte tableId = dc ? comp.getNibbleHigh() : comp.getNibbleLow();

            this.tableId = tableId;

            if (symbolCounts[(tableId) & 0xFF] == null)
                symbolCounts[(tableId) & 0xFF] = new long[257];

            ArrayOps.clearLongs(symbolCounts[(tableId) & 0xFF], 0, symbolCounts[(tableId) & 0xFF].length);
        }

        // Check and set the mode
        if (scan.getApproxHigh() == 0) {
            mode = dc ? 0 : 1;
        } else {
            mode = dc ? 2 : 3;
            if (!dc) {
                bufferedBits = new int[1000];
            }
        }
    }

    /// <summary>
    /// AC Encoder for the initial scan.
    /// </summary>
    /// <param name="buffer">The buffer.</param>
    public void encodeAcFirst(final QuantTable[] buffer) {
        // Set some initial values
        int zeroCount = 0;

        int k = getScan().getCurrent().spectralStart & 0xff;
        while (k <= (getScan().getCurrent().spectralEnd & 0xff)) {
            final short block = buffer[0].getValues()[ZigZagOrder.order[k]];
            int value;
            int s;

            if (block == 0) {
                zeroCount++;
                k++;
                continue;
            }

            if (block < 0) {
                // Negative values are written as the low p bits of ~magnitude. For example, -5 at
                // approxLow 0 gives p=3, and the bits written are 010.
                value = -block >> getScan().getCurrent().getApproxLow();
                s = ~value;
            } else {
                value = block >> getScan().getCurrent().getApproxLow();
                s = value;
            }

            // A coefficient that shifts to 0 at this level is coded as a zero.
            if (value == 0) {
                zeroCount++;
                k++;
                continue;
            }

            // A pending EOB run must be written before any symbol from this block.
            if (this.pendingEobRun > 0) {
                // Write the pending end of block run to the bit stream.
                this.emitEobRun();
            }

            // Register a 0xF0 (ZRL) value for each 16 zeros.
            while (zeroCount > 15) {
                writeSymbol(false, this.tableId, 0xF0);
                zeroCount -= 16;
            }

            // Count the number of bits required to hold the encoded AC coef.
            int p = 1;

            while ((value = value >> 1) != 0) {
                p++;
            }

            // The size must fit in the low nibble of the symbol, up to `maxCategory`.
            if (p > maxCategory) {
                throw new BaseException("Bad dct coef");
            }

            // Code the integer as a (run, size)
            writeSymbol(false, this.tableId, (zeroCount << 4) + p);

            // Dump the tailing bits.
            writeBits(s, p);

            // Reset the zero count
            zeroCount = 0;

            k++;
        }

        // Set up the EOB run, in the case the rest of the block is zero.
        if (zeroCount > 0) {
            // A block is added to the EOB run only if it ends in zeros.
            this.pendingEobRun++;

            // The run is capped at 0x7fff. Its highest set bit is bit 14, the largest size
            // `emitEobRun` accepts.
            if (this.pendingEobRun == 0x7fff) {
                this.emitEobRun();
            }
        }
    }

    /// <summary>
    /// DC encoder for the initial scan.
    /// </summary>
    /// <param name="buffer">The buffer.</param>
    public void encodeDcFirst(final QuantTable[] buffer) {
        // Loop through all the components
        for (int i = 0; i < getScan().getLevel(); ++i) {
            // Read in the DC coefficent so we can calc the delta
            final int v = buffer[i].getValues()[0];

            // Scale by the approximation
            final int dc = v >> getScan().getCurrent().getApproxLow();
            final int tempDc = dc - this.lastDc[getScan().getCurrent().getCoefficients()[i]];

            // Save the last DC coef
            this.lastDc[getScan().getCurrent().getCoefficients()[i]] = dc;

            int temp2 = tempDc;

            // Count the number of bits of the delta
            int p = 0;
            int temp = tempDc;
            if (temp < 0) {
                temp = -temp;
                // Negative differences are written as the low p bits of the difference minus 1.
                // For example, -3 gives p=2, temp2=-4, and the bits written are 00.
                temp2--;
            }

            while (temp != 0) {
                p++;
                temp >>= 1;
            }

            // DC sizes may be one larger than the AC limit.
            if (p <= (this.maxCategory + 1)) {
                final FrameHeader comp = getScan().getHeader().getComponents()[getScan().getCurrent().getCoefficients()[i]];

                // Code the integer as a (run, size)
                writeSymbol(true, (comp.getNibbleHigh()), p);

                if (p != 0)
                    writeBits(temp2, p);
            } else {
                throw new BaseException("Bad dct coef");
            }
        }
    }

    /// <summary>
    /// AC refine encoder.
    /// </summary>
    /// <param name="buffer">The buffer.</param>
    public void encodeAcRefine(final QuantTable[] buffer) {
        int ac = 0;
        int eob = 0;
        int zeroCount;
        final int[] absoluteValues = new int[DecoderLimits.blockSize];

        final ScanHeader header = getScan().getCurrent();

        int k = header.spectralStart & 0xff;
        while (k <= (header.spectralEnd & 0xff)) {
            ac = buffer[0].getValue(ZigZagOrder.order[k]);

            if (ac < 0) {
                ac = -ac;
            }

            // Crop the bits with the appoximation
            ac = ac >> header.getApproxLow();
            // After the shift, 1 means the coefficient becomes nonzero in this scan. More than 1
            // means it was already nonzero and only needs its correction bit.
            absoluteValues[k] = ac;

            // Remember the position of the last coefficient that becomes nonzero in this scan
            if (ac == 1) {
                // `eob` ends up at the last newly nonzero coefficient. ZRLs are only written
                // before it, and later zeros fall into the EOB run.
                eob = k;
            }

            k++;
        }

        zeroCount = 0;
        int correctionCount = 0;
        // Correction bits from earlier blocks in the pending run stay in the buffer. This block's
        // bits are stored after them.
        int encodedBits = this.bufferedBitCount;

        k = header.spectralStart & 0xff;
        while (k <= (header.spectralEnd & 0xff)) {
            ac = absoluteValues[k];

            if (ac == 0) {
                zeroCount++;
            } else {
                while ((zeroCount > 15) && (k <= eob)) {
                    // Flush the pending end of block run
                    this.emitEobRun();

                    // Write a ZRL to resync
                    this.writeSymbol(false, this.tableId, 0xf0);

                    zeroCount -= 16;

                    // Output the buffered correction bits
                    this.writeBufferedBits(encodedBits, correctionCount);
                    encodedBits = 0;
                    correctionCount = 0;
                }

                if (ac > 1) {
                    // Already-nonzero coefficients send only their bit at this level. That bit
                    // waits until the next symbol is written.
                    this.bufferedBits[encodedBits + correctionCount++] = (char) (ac & 1);
                } else {
                    this.emitEobRun();

                    // Encode (Zerocount, bitcount)
                    this.writeSymbol(false, this.tableId, (zeroCount << 4) + 1);

                    // The sign bit is 1 for positive and 0 for negative, matching the decoder's
                    // choice between p1 and m1.
                    this.writeBits(buffer[0].getValues()[ZigZagOrder.order[k]] < 0 ? 0 : 1, 1);

                    // Output the buffered correction bits.
                    this.writeBufferedBits(encodedBits, correctionCount);

                    // Reset to erase the buffer we just wrote out
                    encodedBits = 0;
                    correctionCount = 0;
                    zeroCount = 0;
                }
            }

            k++;
        }

        // Extend the end of block run
        if (zeroCount > 0 || correctionCount > 0) {
            // A block with trailing zeros or unsent corrections joins the EOB run. Its corrections
            // are written after the EOB symbol in `emitEobRun`.
            this.pendingEobRun++;

            // Sum the rolled over bit buffers
            this.bufferedBitCount += correctionCount;

            // Compare the run length and the buffered bit count to see if we are running out of space
            if ((this.pendingEobRun == 0x7fff) || this.bufferedBitCount > ((1000 - DecoderLimits.blockSize) + 1)) {
                // Write out the buffered bits
                this.emitEobRun();
            }
        }
    }

    /// <summary>
    /// DC encoder for refining scan.
    /// </summary>
    /// <param name="buffer">The buffer.</param>
    public void encodeDcRefine(final QuantTable[] buffer) {
        // Dump a single bit for each of the components
        for (int i = 0; i < getScan().getLevel(); ++i) {
            // The bit at `getApproxLow()` is the refinement bit. The decoder ORs it back at the
            // same position.
            this.writeBits(buffer[i].getValues()[0] >> getScan().getCurrent().getApproxLow(), 1);
        }
    }

    /// <summary>
    /// Writes n bits to the bitstream.
    /// </summary>
    /// <param name="value">The value to write to the bitstream.</param>
    /// <param name="bitCount">The nummber of bits to write.</param>
    private void writeBits(final int value, final int bitCount) {
        // Nothing is written during the statistics pass.
        if (!this.optimizing) {
            // Do our final bits transfers
            getScan().getOwner().writeBits(value, bitCount);
        }
    }

    private void writeBufferedBits(final int index, final int bitCount) {
        if (this.optimizing) {
            return;
        }

        for (int i = 0; i < bitCount; ++i) {
            // Write out the correction bits
            this.writeBits(this.bufferedBits[index + i], 1);
        }
    }

    /// <summary>
    /// Flushes any leftover bits to the buffer.
    /// </summary>
    private void flushBits() {
        if (!this.optimizing) {
            getScan().getOwner().flush();
        }
    }

    /// <summary>
    /// Flushes the number of eob runs to the bitstream.
    /// </summary>
    private void emitEobRun() {
        if (this.pendingEobRun > 0) {
            // Temp value used to count the bits
            int temp2 = this.pendingEobRun;
            int p = 0;

            // Loop though the bits
            // Keep a counter of the bits
            while ((temp2 = temp2 >> 1) != 0) {
                p++;
            }

            // A run of 32768 or more needs size 15, which this symbol cannot carry. The 0x7fff cap
            // keeps the run below that.
            if (p > 14) {
                throw new BaseException("Huff missing code");
            }

            // Write the symbol to the bitstream.
            writeSymbol(false, this.tableId, p << 4);

            if (p != 0) {
                // Output the remaining count of skipped EOBs
                this.writeBits(this.pendingEobRun, p);
            }

            // Reset pending EOBs
            this.pendingEobRun = 0;

            // Write the correction bits
            this.writeBufferedBits(0, this.bufferedBitCount);

            this.bufferedBitCount = 0;
        }
    }

    /// <summary>
    /// Writes the symbol to the bitstream.
    /// </summary>
    /// <param name="symbol">The symbol to write.</param>
    /// <param name="dc">if set to <c>true</c> then its a DC table.</param>
    private void writeSymbol(boolean dc, byte tableId, final int symbol) {
        // If we are in optimisation then increase the symbol count. We will sum all the runs
        // in an optimiser run
        if (this.optimizing) {
            // In the statistics pass, symbols are only counted, and the counts feed
            // `buildCodeTable`.
            this.symbolCounts[(tableId) & 0xFF][symbol]++;
        } else {
            // Dump to the output bitstream
            if (!dc) {
                // AC tables are stored under id + 0x10. This is the same key the decoder builds as
                // 0x10 | id.
                tableId += (byte) 0x10;
            }

            writeBits(((HuffmanTable) getScan().getCache().get_Item(tableId)).getCodes()[symbol], ((HuffmanTable) getScan().getCache().get_Item(tableId)).getCodeLengths()[symbol]);
        }
    }
}
