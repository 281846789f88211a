package com.belvovio.viewer.internal.c.a.cd.g.huffman;

import com.belvovio.viewer.internal.c.a.cd.g.arrays.ArrayOps;
import com.belvovio.viewer.internal.jpeg2.FrameHeader;
import com.belvovio.viewer.internal.jpeg2.HuffmanTable;
import com.belvovio.viewer.internal.jpeg2.QuantTable;
import com.belvovio.viewer.internal.jpeg2.ScanHeader;
import com.belvovio.viewer.internal.jpeg2.ScanState;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.DecoderLimits;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.ZigZagOrder;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.shared.libs.imaging.runtime.collections.generic.sorted.ValueCollection;

import java.util.Iterator;

/**
 Implements "secquential" enropy compressor.
 */
public class HuffmanEncoder extends EntropyCoder {

    private final int[] dcPredictions;
    private final long[][] acCounts;

    private final HuffmanTable[] acTables;
    private final long[][] dcCounts;
    private final HuffmanTable[] dcTables;

    /**
     * Index of the next RSTn marker, kept in 0..7.
     */
    private int restartCycle;
    // Restart interval counter; a restart marker is written while it is zero.
    private int markersPending;

    public HuffmanEncoder(ScanState scan) {
        super(scan);
        this.dcPredictions = new int[DecoderLimits.tileCount];
        this.acCounts = new long[DecoderLimits.huffBits][];
        this.acTables = new HuffmanTable[DecoderLimits.huffBits];
        this.dcCounts = new long[DecoderLimits.huffBits][];
        this.dcTables = new HuffmanTable[DecoderLimits.huffBits];
    }

    @Override
    public HuffmanTable[] createHuffmanTables() {
        ItemList tables = new ItemList();
        // A table id shared by several components is built and emitted only once.
        boolean[] dcTableFlags = new boolean[DecoderLimits.huffBits];
        boolean[] acTableFlags = new boolean[DecoderLimits.huffBits];

        ScanHeader scanHeader = getScan().getCurrent();
        for (int j = 0; j < scanHeader.componentIds.length; j++) {
            // The high nibble names the DC table and the low nibble the AC table, matching the
            // decoder.
            byte dcTableNo = getScan().getHeader().getComponents()[scanHeader.componentIds[j]].getNibbleHigh();
            byte acTableNo = getScan().getHeader().getComponents()[scanHeader.componentIds[j]].getNibbleLow();

            if (!dcTableFlags[dcTableNo & 0xff]) {
                // The counts for this id come from allocateStatistics and gatherStatistics;
                // without them buildCodeTable gets null.
                HuffmanTable table = buildCodeTable(dcCounts[dcTableNo & 0xff]);
                table.setTableClass((byte) 0);
                table.setId(dcTableNo);
                tables.addItem(table);
                dcTableFlags[dcTableNo & 0xff] = true;
            }

            if (!acTableFlags[acTableNo & 0xff]) {
                HuffmanTable table = buildCodeTable(acCounts[acTableNo & 0xff]);
                table.setId(acTableNo);
                table.setTableClass((byte) 1);
                tables.addItem(table);
                acTableFlags[acTableNo & 0xff] = true;
            }
        }

        return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
    }

    // Write a block of sixty four quanteds
    // Uses previously computed Huffman code tables
    @Override
    public void encodeBlocks(QuantTable[] blocks) {
        // Write a restart marker when the restart counter is zero
        if (getScan().getLimit() != 0 && this.markersPending == 0) {
            // The marker goes out before the block, so this block's DC is coded against
            // predictions the marker has just zeroed.
            writeRestartMarker(this.restartCycle);
        }

        for (int j = 0; j < getScan().getLevel(); j++) {
            int comp = getScan().getCurrent().getCoefficients()[j];
            FrameHeader frame = getScan().getHeader().getComponents()[comp];
            // The DC difference is taken against the last DC stored under this component's
            // quantization id.
            writeCoefficients(blocks[j].getValues(), this.dcPredictions[frame.getQuantId() & 0xFF],
                    dcTables[frame.getNibbleHigh() & 0xff], acTables[frame.getNibbleLow() & 0xff]);
            dcPredictions[frame.getQuantId() & 0xFF] = blocks[j].getValues()[0];
        }

        // After a marker the counter is rearmed to the limit and the marker index advances,
        // wrapping from 7 to 0.
        if (getScan().getLimit() != 0 && this.markersPending == 0) {
            this.markersPending = getScan().getLimit();
            this.restartCycle++;
            this.restartCycle &= 7;
        }

        if (getScan().getLimit() != 0) {
            this.markersPending--;
        }
    }

    // Force any buffered data to file
    @Override
    public void flush() {
        getScan().getOwner().flush();
    }

    // Accumulate frequency counts for sixty four quantedCoeffs
    // Huffman code tables are later generated based on these counts
    @Override
    public void gatherStatistics(QuantTable[] blocks) {
        // Blocks must arrive in the order encodeBlocks will see them, since each DC is counted as
        // a difference from the previous stored DC, which a restart zeroes as in encodeBlocks.
        if (getScan().getLimit() != 0 && this.markersPending == 0) {
            ArrayOps.clearInts(this.dcPredictions, 0, this.dcPredictions.length);
            this.markersPending = getScan().getLimit();
        }
        for (int j = 0; j < blocks.length; j++) {
            int comp = getScan().getCurrent().getCoefficients()[j];
            FrameHeader frame = getScan().getHeader().getComponents()[comp];
            countCoefficients(blocks[j].getValues(), this.dcPredictions[comp],
                    dcCounts[frame.getNibbleHigh() & 0xFF], acCounts[frame.getNibbleLow() & 0xFF]);
            dcPredictions[comp] = blocks[j].getValues()[0];
        }

        if (getScan().getLimit() != 0) {
            this.markersPending--;
        }
    }

    @Override
    public void prepareScan() {
        // Load existing Huffman tables
        int count = getScan().getLevel();
        int[] componentIndices = getScan().getCurrent().getCoefficients();
        FrameHeader[] frames = getScan().getHeader().getComponents();
        ValueCollection values = getScan().getCache().getValues();

        for (int i = 0; i < count; i++) {
            FrameHeader frame = frames[componentIndices[i]];

            Iterator iterator = values.iterator();
            while (iterator.hasNext()) {
                HuffmanTable table = (HuffmanTable) iterator.next();
                // AC table
                if ((table.getTableClass() & 0xFF) == 1) {
                    if ((table.getId() & 0xFF) == (frame.getNibbleLow() & 0xFF)) {
                        acTables[frame.getNibbleLow() & 0xFF] = table;
                    }
                } else { // DC table
                    if ((table.getId() & 0xFF) == (frame.getNibbleHigh() & 0xFF)) {
                        dcTables[frame.getNibbleHigh() & 0xFF] = table;
                    }
                }
            }
        }

        // Every scan starts with zero DC predictions, as the decoder does.
        ArrayOps.clearInts(this.dcPredictions, 0, this.dcPredictions.length);
        this.restartCycle = 0;

        if (getScan().getLimit() > 0) {
            this.markersPending = getScan().getLimit();
        }
    }

    @Override
    public void allocateStatistics() {
        ScanHeader scanHeader = getScan().getCurrent();
        FrameHeader[] frames = getScan().getHeader().getComponents();
        for (int i = 0; i < scanHeader.componentIds.length; i++) {
            FrameHeader frame = frames[scanHeader.componentIds[i]];

            if (this.dcCounts[frame.getNibbleHigh() & 0xff] == null) {
                // 257 slots: 256 symbols plus the reserved slot that buildCodeTable sets to 1.
                this.dcCounts[frame.getNibbleHigh() & 0xff] = new long[257];
            }

            if (this.acCounts[frame.getNibbleLow() & 0xff] == null) {
                this.acCounts[frame.getNibbleLow() & 0xff] = new long[257];
            }

            this.dcPredictions[scanHeader.componentIds[i]] = 0;
        }
    }

    /**
     * Counts the same symbols writeCoefficients would emit, without writing anything. For example,
     * DC 37 after 40 is a difference of -3; magnitude 3 needs 2 bits, so dcFreqs[2] grows.
     */
    public void countCoefficients(short[] quantedCoeffs, int lastDC, long[] dcFreqs, long[] acFreqs) {
        int i;

        int nbits;
        int temp;

        int r;
        int k;

        // Count the category of the DC coefficient difference
        temp = quantedCoeffs[0] - lastDC;

        if (temp < 0) {
            temp = -temp;
        }

        nbits = 0;

        while (temp != 0) {
            nbits++;
            temp >>= 1;
        }

        dcFreqs[nbits]++;

        // Count the run/size symbols of the AC coefficients
        r = 0;

        for (k = 1; k < DecoderLimits.blockSize; k++) {
            temp = quantedCoeffs[ZigZagOrder.naturalOrder[k]];

            if (temp == 0) {
                r++;
            } else {
                // Runs longer than 15 zeros are counted as ZRL symbols (0xF0), each covering 16
                // zeros.
                while (r > 15) {
                    acFreqs[0xF0]++;
                    r -= 16;
                }

                if (temp < 0) {
                    temp = -temp;
                }

                nbits = 1;

                while ((temp >>= 1) != 0) {
                    nbits++;
                }

                // The run goes in the high nibble and the size in the low one; run 2 with size 3
                // gives symbol 0x23.
                i = (r << 4) + nbits;
                acFreqs[i]++;

                r = 0;
            }
        }

        // Only trailing zeros need an end-of-block symbol (0). A block whose last coefficient is
        // nonzero gets none.
        if (r > 0) {
            acFreqs[0]++;
        }
    }

    private void writeRestartMarker(int RestartMarkerIndex) {
        getScan().getOwner().flush();
        // The marker is 0xFF then 0xD0 plus the index; index 3 gives 0xFF 0xD3. Predictions are
        // zeroed to match the decoder's reset after RSTn.
        getScan().getOwner().writeByte((byte) 0xFF);
        getScan().getOwner().writeByte((byte) (0xD0 + RestartMarkerIndex));
        ArrayOps.clearInts(this.dcPredictions, 0, this.dcPredictions.length);
    }

    private void writeCoefficients(short[] quantable, int lastDC, HuffmanTable dcLookup, HuffmanTable acLookup) {
        int i;
        int diff;
        int extraBits;
        int nbits;
        int temp;

        int r;
        int k;

        // Encode the dc coefficient difference
        diff = quantable[0] - lastDC;
        temp = diff;

        if (temp < 0) {
            temp = -temp;
            // For a negative value the extra bits are value minus one, so the low nbits read back
            // through extend. For example, -3 gives ...11100; the low 2 bits are 00, and extend(0,
            // 2) yields -3.
            diff--;
        }

        extraBits = diff;
        nbits = 0;

        while (temp != 0) {
            nbits++;
            temp >>= 1;
        }

        // check if the DC coefficient is too large for this implementation
        if (nbits > (maxCategory + 1)) {
            // DC differences may use one size category more than AC values, which gives 11 with
            // maxCategory 10.
            throw new BaseException("Bad DCT coef");
        }

        getScan().getOwner().writeBits(dcLookup.getCodes()[nbits], dcLookup.getCodeLengths()[nbits]);

        if (nbits != 0) {
            // for nonzero dc coefficient, write the required number of bits to
            // make it unambiguous: a one bit = sign*[0.5-1.0], zero bit = sign*[-1.0 - -0.5];
            // note: we can get away with no test for diff=0 because the case cannot arise
            getScan().getOwner().writeBits(extraBits, nbits);
        }

        // encode the ac coefficients
        r = 0;
        for (k = 1; k < DecoderLimits.blockSize; k++) {
            temp = quantable[ZigZagOrder.naturalOrder[k]];
            if (temp == 0) {
                r++;
            } else {
                // if run length > 15, must emit special run-length-16 codes
                while (r > 15) {
                    getScan().getOwner().writeBits(acLookup.getCodes()[0xF0], acLookup.getCodeLengths()[0xF0]);
                    r -= 16;
                }

                diff = temp;

                // temp is abs value of input
                if (temp < 0) {
                    temp = -temp;
                    // This code assumes we are on a two's complement machine
                    diff--;
                }

                // find the number of bits needed for the magnitude of the coefficient
                nbits = 1;

                while ((temp >>= 1) != 0) {
                    nbits++;
                }

                if (nbits > maxCategory) {
                    throw new BaseException("Bad dct coef");
                }

                // write out the Huffman code for the number of bits
                // Emit Huff symbol for run length / number of bits
                i = (r << 4) + nbits;
                getScan().getOwner().writeBits(acLookup.getCodes()[i], acLookup.getCodeLengths()[i]);

                // write out the bits
                getScan().getOwner().writeBits(diff, nbits);

                // encoded the saved value, now reset the run length and continue
                r = 0;
            }
        }

        // output a eob code if there were any trailing-zeros
        if (r > 0) {
            getScan().getOwner().writeBits(acLookup.getCodes()[0], acLookup.getCodeLengths()[0]);
        }
    }
}
