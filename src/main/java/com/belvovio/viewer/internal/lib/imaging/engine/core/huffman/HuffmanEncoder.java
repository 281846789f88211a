package com.belvovio.viewer.internal.lib.imaging.engine.core.huffman;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.exceptions.ExceptionBase;
import com.belvovio.viewer.internal.lib.imaging.engine.core.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.lib.imaging.engine.core.jpeg.EncoderOutput;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameState;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg3.ZigZagOrder;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

/**
 * Provides the methods to help the encoding of the huffman data.
 */
public class HuffmanEncoder extends AntiDiagonalPaintContext {
    /**
     * One symbol count array per table id 0 to 3, 257 entries each. They are filled only while
     * collecting.
     */
    private final long[][] symbolCounts;
    private int[] bitBuffer; // Buffered correction bits of refinement scans
    private int eobRun; // Current EOB run count, written out once it reaches 32767 (hex: "7fff")
    private int pendingBits; // Number of buffered correction bits belonging to the EOB run
    private byte tableId;
    /**
     * DC predictions indexed by table selector; prepareScan resets them to zero.
     */
    private int[] lastDc;
    /**
     * 0 is DC first, 1 AC first, 2 DC refine, 3 AC refine. prepareScan and prepareCounting set it
     * from the scan header.
     */
    private int mode;
    /**
     * While true, symbols are only counted and no bits are written.
     */
    private boolean collecting;

    public HuffmanEncoder(FrameState frame, EncoderOutput rect) {
        super(frame, rect);
        this.symbolCounts = new long[4][];
        this.lastDc = new int[5];
    }

    /**
     * Builds the Huffman tables from the symbol counts of the current scan.
     *
     * @return A array of the extracted huffman tables.
     */
    @Override
    public HuffmanTable[] buildTables() {
        // Array for the extracted huffman tables
        ArrayList2<HuffmanTable> huffmanTables = new ArrayList2<HuffmanTable>();

        // ***********************************************
        //  Flush the pending EOB info
        // ***********************************************

        emitEobRun();

        // ***********************************************
        //  Check if we have already existing coded tables
        // ***********************************************

        // Flag to check which tables are already created
        boolean[] isHuffman = new boolean[4];

        // Get information which DC / AC huffman tables are already in use and create the corresponding huffman table
        ScanHeader scanHeader = getFrameState().getCurrentComponent();

        // Setup the scans
        boolean isDcScan = ((scanHeader.spectralStart & 0xFF) == 0);

        // Each table id is built at most once per call, and DC refinement scans add no table. DC
        // scans take their id from getAcTable(), matching prepareScan and encodeDc. Class 0 marks
        // DC tables and class 1 AC tables.
        for (int x = 0; x < scanHeader.componentIds.length; x++) {
            FrameComponent componentInfo = getFrameState().getQuantTables().getComponents()[scanHeader.componentIds[x]];

            // Check if this table needs huffman tables generated
            byte huffId = componentInfo.getDcTable();

            if (isDcScan || !isHuffman[huffId & 0xFF]) {
                // Get the corresponding huffman tables
                HuffmanTable huffman = null;

                if (isDcScan) {
                    // Create the huffman tables for the dc tables of this scan
                    if (scanHeader.getHorizontalSampling() != 0) {
                        continue;
                    }

                    huffId = componentInfo.getAcTable();
                    if (!isHuffman[huffId & 0xFF]) {
                        huffman = AntiDiagonalPaintContext.createTable(symbolCounts[huffId & 0xFF]);

                        // Set the table class & identifier
                        huffman.setTableClass((byte) 0);
                        huffman.setTableId(huffId);
                    } else {
                        // No DC table to code if no table is needed
                        continue;
                    }
                } else {
                    huffman = AntiDiagonalPaintContext.createTable(symbolCounts[huffId & 0xFF]);

                    // Set the table class & identifier
                    huffman.setTableClass((byte) 1);
                    huffman.setTableId(huffId);
                }

                // Add the ac & dc table to the huffman tables
                huffmanTables.addItem(huffman);

                // Mark the table as created
                isHuffman[huffId & 0xFF] = true;
            }
        }

        // Set the collecting to false
        collecting = false;

        return huffmanTables.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encodeBlock(short[][] buffer) {
        // Modes other than 0 to 3 throw. Mode starts at 0 before any scan is prepared.
        switch (mode) {
            case 1: // AcFirst
                this.encodeAcFirst(buffer); // AC_FIRST (Write huffman codes for non refining coefficients)
                break;
            case 3: // AcRefine
                this.encodeAcRefine(buffer); // AC_REFINE (Write huffman codes for refining coefficients)
                break;
            case 0: // DcFirst
                this.encodeDc(buffer); // DC_NONINT (Write huffman codes for DC Coefficients)
                break;
            case 2: // DcRefine
                this.encodeRaw(buffer); // DC_INT (Write one raw bit)
                break;
            default:
                throw new InvalidOperationException();
        }
    }

    @Override
    public void flush() {
        // The pending EOB run and its correction bits go out before the final flush of the bit
        // writer.
        emitEobRun();
        flushBits();
    }

    @Override
    public void countBlock(short[][] buffer) {
        // Counting pass: symbols are tallied for buildTables, which clears the flag again before
        // the writing pass.
        collecting = true;
        encodeBlock(buffer);
    }

    @Override
    public void prepareScan() {
        // Reset the dc diff values
        lastDc = new int[5];

        // Setup the scans
        boolean isDcScan = ((getFrameState().getCurrentComponent().spectralStart & 0xFF) == 0);

        // AC scans record the table id used for AC and EOB symbols. DC scans leave tableId as it
        // was, since they never add to the EOB run. Once allocated, bitBuffer is kept across
        // scans.
        ScanHeader scanInfo = getFrameState().getCurrentComponent();
        for (int x = 0; x < scanInfo.componentIds.length; x++) {
            // Get the component indexer
            int index = scanInfo.componentIds[x];
            FrameComponent componentInfo = getFrameState().getQuantTables().getComponents()[index];

            // Check if this table needs huffman tables generated
            byte huffId = isDcScan ? componentInfo.getAcTable() : componentInfo.getDcTable();

            // Prepare ACTables with buffer
            if (!isDcScan) {
                tableId = huffId;

                if (bitBuffer == null) {
                    // 1000 entries hold at most 937 pending correction bits plus the 63 bits of
                    // one more block.
                    bitBuffer = new int[1000];
                }
            }

            // Create and clear the table
            if (symbolCounts[huffId & 0xFF] == null) {
                symbolCounts[huffId & 0xFF] = new long[257];
            }

            // Counts are cleared each scan, so tables describe only this scan.
            SystemArray.clear(symbolCounts[huffId & 0xFF], 0, 257);
        }


        // Get the mode for this scan
        if (scanInfo.getHorizontalSampling() == 0) {
            // A zero getHorizontalSampling() marks a first scan and anything else a refinement. A
            // spectralStart of 0 marks a DC scan.
            this.mode = isDcScan ? 0 : 1;
        } else {
            this.mode = isDcScan ? 2 : 3;
        }
    }

    @Override
    public void prepareCounting() {
        // Set the collecting flag
        collecting = true;
        lastDc = new int[5];

        // Setup the scans
        boolean isDcScan = ((getFrameState().getCurrentComponent().spectralStart & 0xFF) == 0);

        ScanHeader scanInfo = getFrameState().getCurrentComponent();
        for (int x = 0; x < scanInfo.componentIds.length; x++) {
            // Get the component indexer
            int index = scanInfo.componentIds[x];
            FrameComponent componentInfo = getFrameState().getQuantTables().getComponents()[index];

            // Check if this table needs huffman tables generated
            byte huffId = isDcScan ? componentInfo.getAcTable() : componentInfo.getDcTable();

            // Prepare ACTables with buffer
            this.tableId = huffId;

            // Create and clear the table
            if (symbolCounts[huffId & 0xFF] == null) {
                symbolCounts[huffId & 0xFF] = new long[257];
            }

            SystemArray.clear(symbolCounts[huffId & 0xFF], 0, symbolCounts[huffId & 0xFF].length);
        }


        // Get the mode for this scan
        if (scanInfo.getHorizontalSampling() == 0) {
            this.mode = isDcScan ? 0 : 1;
        } else {
            this.mode = isDcScan ? 2 : 3;
            if (!isDcScan) {
                // A fresh correction bit buffer for AC refinement counting.
                bitBuffer = new int[1000];
            }
        }

        setCountingMode(true);
    }

    /**
     * Encodes the AC Coefficients of the first scan.
     *
     * @param buffer The buffer which contains the DCT value.
     */
    public final void encodeAcFirst(short[][] buffer) {
        // Check the coded data precision
        int bitdepth = getFrameState().getHuffmanTable().getBitsPerSample() & 0xFF;

        // Get the existing zero run length value
        int r = 0;
        // Walks the spectral band in zig-zag order. Each magnitude is shifted right by
        // getVerticalSampling(), so a coefficient that shifts to zero counts as a zero.
        for (int k = getFrameState().getCurrentComponent().spectralStart & 0xFF; k <= (getFrameState().getCurrentComponent().spectralEnd & 0xFF); k++) {
            int stemp = buffer[0][ZigZagOrder.getOrder()[k]];

            if (stemp == 0) {
                r++;
                continue;
            }

            int temp = 0;
            int temp2 = 0;
            if (stemp < 0) {
                temp = -stemp;
                temp >>= getFrameState().getCurrentComponent().getVerticalSampling();

                // Negative values are sent as the one's complement of the shifted magnitude: -5
                // gives low bits 010 for nbits 3.
                temp2 = ~temp;
            } else {
                temp = stemp;
                temp >>= getFrameState().getCurrentComponent().getVerticalSampling();

                temp2 = temp;
            }

            if (temp == 0) {
                r++;
                continue;
            }

            // We have a coefficient
            // If there is a pending EOB run, encode it
            if (eobRun > 0) {
                // An EOB run from earlier blocks must precede this block's first coefficient.
                emitEobRun();
            }

            // While the zero coefficient run length is bigger then 15,
            // encode a run of 16 zeros.
            while (r > 15) {
                // 0xF0 codes 16 zeros. Only runs before a nonzero coefficient need it; trailing
                // zeros end up in the EOB run.
                emitSymbol(false, tableId, 0xf0);
                r -= 16;
            }

            // Calculate the bit width for this coefficient
            int nbits = 1;
            // Bit width of the magnitude; for example, 5 gives 3.
            int temp3 = temp;
            while ((temp3 >>= 1) != 0) {
                nbits++;
            }

            // Only 8 and 12 bit samples are accepted; the caps come from the base class.
            if (bitdepth == 8) {
                if (nbits > maxAcBits8) {
                    throw new ExceptionBase("Bad DCT coef");
                }
            } else {
                if (bitdepth == 12) {
                    if (nbits > maxAcBits12) {
                        throw new ExceptionBase("Bad DCT coef");
                    }
                } else {
                    throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                }
            }

            // Write the zero run length and the bit width for this coefficient
            int symbolIndexer = (r << 4) + nbits;

            // Write the huffman code with of the symbolIndex and write the bits of the diff value
            emitSymbol(false, tableId, symbolIndexer);
            // Symbol (r << 4) + nbits has just been sent; for example, r = 2 and nbits = 3 give
            // 0x23. The value follows with length nbits.
            emitBits(temp2, nbits);

            // Reset the zero run length
            r = 0;
        }

        // If the zero run length is bigger then zero increase the EOB run length
        if (r > 0) {
            // Increase EOB run length
            eobRun++;

            // Check of the max eobrun is reached
            if (eobRun == 0x7FFF) {
                // Write out the eobrun
                emitEobRun();
            }
        }
    }

    /**
     * Encodes the DC Coefficients.
     *
     * @param buffer The buffer.
     */
    public final void encodeDc(short[][] buffer) {
        // One DC difference per entry up to getPrecision(). The prediction is kept per table
        // selector, and lastDc stores the shifted value, not the difference.
        for (int ci = 0; ci < getFrameState().getPrecision(); ci++) {
            int tempVal = buffer[ci][0] >> getFrameState().getCurrentComponent().getVerticalSampling();
            int temp2 = tempVal;

            // The DC values are difference encoded.
            temp2 -= lastDc[getFrameState().getCurrentComponent().getTableSelectors()[ci]];

            // Set the last DC value to the last DC value to the current one.
            lastDc[getFrameState().getCurrentComponent().getTableSelectors()[ci]] = tempVal;

            // Value for the huffman encoding
            int huffval = temp2;

            // Bit width of the current value
            int bw = 0;

            //  Calculate the bit width.
            if (temp2 < 0) {
                temp2 = -temp2;
                // For negatives, huffval becomes diff - 1, whose low bits are the one's
                // complement: -3 gives the 2 bits 00.
                huffval--;
            }

            // Width of the magnitude. A difference of 0 has width 0 and sends no extra bits.
            while (temp2 != 0) {
                bw++;
                temp2 >>= 1;
            }

            int bitdepth = getFrameState().getHuffmanTable().getBitsPerSample() & 0xFF;
            // Check the maximum bit width
            if (bitdepth == 8) {
                if (bw > maxDcBits8) {
                    throw new ExceptionBase("Bad DCT coef");
                }
            } else {
                if (bitdepth == 12) {
                    if (bw > maxDcBits12) {
                        throw new ExceptionBase("Bad DCT coef");
                    }
                } else {
                    throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                }
            }

            // Get the huffman table to use
            int tableSelector = getFrameState().getCurrentComponent().getTableSelectors()[ci];
            // The table id comes from getAcTable(), as in buildTables for DC scans; emitSymbol
            // looks it up without the AC offset.
            byte huffID = this.getFrameState().getQuantTables().getComponents()[tableSelector].getAcTable();


            // Write the huffman code word with the bit width
            emitSymbol(true, huffID, bw);

            // Write the bits of the huffman encoded value
            if (bw != 0) {
                emitBits(huffval, bw);
            }
        }
    }

    /**
     * Encodes the AC Coefficients of the refinement scan.
     *
     * @param buffer The buffer.
     */
    public final void encodeAcRefine(short[][] buffer) {
        // posEOB is the last index whose magnitude is exactly 1, a newly significant coefficient.
        // Zero runs beyond it need no ZRL and go into the EOB run.
        int posEOB = 0;

        // Buffer of all absolute rounded bits
        int[] absValues = new int[64];
        ScanHeader scanInfo = getFrameState().getCurrentComponent();

        for (int k = scanInfo.spectralStart & 0xFF; k <= (scanInfo.spectralEnd & 0xFF); k++) {
            int temp = buffer[0][ZigZagOrder.getOrder()[k]];
            if (temp < 0) {
                temp = -temp;
            }

            temp >>= scanInfo.getVerticalSampling();
            absValues[k] = temp;

            // Find the last coefficient that give a one
            // Because sample value are coded with amplitude 1 in this scan
            if (temp == 1) {
                posEOB = k;
            }
        }

        // This block's correction bits start in bitBuffer at temp1. It equals pendingBits until an
        // EOB flush empties the buffer, after which both are 0.
        int r = 0, bufferindex = 0;
        int temp1 = pendingBits;

        // Looping over the coefficients of the current scan
        for (int k = scanInfo.spectralStart & 0xFF; k <= (scanInfo.spectralEnd & 0xFF); k++) {
            int stemp = absValues[k];

            // Only zeros extend the run. Magnitudes above 1 add a correction bit but keep the run
            // going.
            if (stemp == 0) {
                r++;
                continue;
            }

            // Looping over the zero values that should be buffered zeros
            while (r > 15 && k <= posEOB) {
                // Flush the EOB info
                emitEobRun();

                // Write the zero run length to zero for a total run length of 16
                emitSymbol(false, tableId, 0xF0);

                // Reset the zero runlength and flush all the buffer bits
                r -= 16;
                // Order: the earlier EOB run with its bits, then ZRL, then this block's bits so
                // far.
                emitBuffered(temp1, bufferindex);
                temp1 = 0;
                bufferindex = 0;
            }

            // Abs(value) > 1 ?
            if (stemp > 1) {
                // Just write the raw bits
                bitBuffer[temp1 + bufferindex] = (char) (stemp & 1);
                // An already significant coefficient stores only its correction bit, the low bit
                // of the magnitude.
                ++bufferindex;
            } else {
                // Flush the EOB info
                emitEobRun();

                // This will have length 1 because the value was different from 1 - 0 or + 1
                int symbolIndex = (r << 4) + 1;

                // Create the huffman value of the symbol
                emitSymbol(false, tableId, symbolIndex);

                // Write the sign-bit
                emitBits((buffer[0][ZigZagOrder.getOrder()[k]] >= 0) ? 1 : 0, 1);

                // Write zeros and the correction bit to the output stream
                emitBuffered(temp1, bufferindex);

                // Reset the zero run length and the buffer index
                r = 0;
                temp1 = 0;
                bufferindex = 0;
            }
        }

        // Buffer the end of block symbol and correction bits
        if (r > 0 || bufferindex > 0) {
            // The block ends with zeros or unsent correction bits, so it joins the EOB run and its
            // bits stay in bitBuffer.
            ++eobRun; // One more EOB run
            pendingBits += bufferindex; // And pending correction bits

            // If EOB run is full, emit it
            if (eobRun == 0x7FFF // 32767 EOB run is full
                    || pendingBits > 937) { // keep the pending bits within the 1000 entry buffer
                // This is checked after adding the block, so at most 937 bits stay pending. A next
                // band within 1..63 adds at most 63, making 999 the last index used.
                emitEobRun();
            }
        }
    }

    /**
     * Encodes the raw coefficients.
     *
     * @param buffer The buffer with the DCT Coefficients.
     */
    public final void encodeRaw(short[][] buffer) {
        for (int ci = 0; ci < getFrameState().getPrecision(); ci++) {
            // DC refinement writes one bit per entry: the value after shifting by
            // getVerticalSampling(), with length 1.
            int temp = buffer[ci][0] >> getFrameState().getCurrentComponent().getVerticalSampling();

            emitBits(temp, 1);
        }
    }

    // Private helper methods.

    private void emitSymbol(boolean isDC, byte componentId, int symbolIndex) {
        // Counting ignores isDC and uses the count array of the table id. Writing looks the code
        // up in getDcTables(), with 0x10 added for AC. symbolIndex must stay below 257.
        if (collecting) {
            symbolCounts[componentId & 0xFF][symbolIndex] += 1;
        } else {
            // AC tables are stored under the table id plus 16
            int newKey = componentId;
            if (!isDC) {
                newKey += 0x10;
            }

            emitBits(
                    ((HuffmanTable) getFrameState().getDcTables().getItem((byte) newKey)).getCodeByValue()[symbolIndex],
                    ((HuffmanTable) getFrameState().getDcTables().getItem((byte) newKey)).getCodeLengthByValue()[symbolIndex]);
        }
    }

    private void emitBits(int code, int length) {
        if (!collecting) {
            bitWriter.writeBits(code, length);
        }
    }

    private void emitBuffered(int start, int count) {
        // No bits during counting, matching emitBits.
        if (collecting) {
            return;
        }

        for (int k = 0; k < count; k++) {
            emitBits(bitBuffer[start + k], 1);
        }
    }

    private void flushBits() {
        if (!collecting) {
            bitWriter.flush();
        }
    }

    private void emitEobRun() {
        // Sends symbol nbits << 4, where nbits = floor(log2(eobRun)), then eobRun with length
        // nbits: 5 gives 0x20 and 2 bits. The 0x7FFF cap keeps nbits at most 14. Buffered
        // correction bits follow.
        if (eobRun > 0) {
            // Calculate the number of bits of the EOB run length
            int temp = eobRun;

            int nbits = 0;
            while ((temp >>= 1) != 0) {
                nbits++;
            }

            // Check if the EOBRUN length is out of range (length is not codeable with the one byte coded)
            if (nbits > 14) {
                throw new ExceptionBase("Huff missing code");
            }

            // Retrieve the huffman code of the eobrun for huffman encoding
            emitSymbol(false, tableId, nbits << 4);

            if (nbits != 0) {
                emitBits(eobRun, nbits);
            }

            // Reset the EOBRun
            eobRun = 0;

            // Write out the buffered data
            emitBuffered(0, pendingBits);
            pendingBits = 0; // zero out after flush
        }
    }
}
