/*
 * Encodes progressive JPEG scans of four kinds: DC first, AC first, DC refinement and AC
 * refinement. The same code runs in two modes. While counting is true, each emitted symbol only
 * raises a per-table frequency in symbolCounts and all bit writes are dropped. buildTables then
 * turns those counts into Huffman tables and clears counting, so later encodeBlocks calls write to
 * the BitWriter. initTables or prepareTables must run first for each scan to reset the DC
 * predictors, clear the counts and choose scanMode; pending end-of-band runs and their buffered
 * correction bits carry across blocks until flushEobRun.
 */
package com.belvovio.viewer.internal.c.a.t.b.huffman;

import com.belvovio.viewer.internal.imaging.engine.runtime.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.imaging.engine.runtime.exceptions.ComparisonException;
import com.belvovio.viewer.internal.imaging.engine.runtime.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.imaging.engine.runtime.common.markers.ZigZag;
import com.belvovio.viewer.internal.imaging.engine.runtime.common.jpeg.BitWriter;
import com.belvovio.viewer.internal.imaging.engine.runtime.common.jpeg.EncoderState;
import com.belvovio.viewer.internal.jpeg10.HuffmanTable;
import com.belvovio.viewer.internal.jpeg10.ScanComponent;
import com.belvovio.viewer.internal.jpeg10.ScanHeader;

public class HuffmanEncoder extends EncoderBase {
    /**
     * Frequency counts indexed by table id, then by symbol; each table has 257 slots and is
     * allocated the first time its id is used.
     */
    private final long[][] symbolCounts = new long[4][];
    /**
     * Number of AC refinement correction bits held in correctionBits for blocks already folded
     * into eobRun; they are written right after the EOBn symbol.
     */
    private int bufferedBits;
    /**
     * Number of consecutive blocks that end in an EOB and are not yet written; they go out as one
     * EOBn symbol.
     */
    private int eobRun;
    /**
     * Holds one correction bit per entry, with 1000 slots.
     */
    private int[] correctionBits;
    /**
     * AC table id used for every AC symbol, including EOBn and ZRL.
     */
    private byte currentTable;
    private int scanMode;
    private boolean counting;
    /**
     * Last DC value for each component index, in five slots; resetting it to zero makes a scan's
     * first block code its DC as a difference from 0.
     */
    private int[] previousDc = new int[5];

    public HuffmanEncoder(EncoderState encState, BitWriter payloadWriter) {
        super(encState, payloadWriter);
    }

    @Override
    public HuffmanTable[] buildTables() {
        VersionedList tables = new VersionedList();
        // Emits any open EOB run first so its symbol is counted before the tables are built; with
        // counting still true this only updates symbolCounts.
        this.flushEobRun();

        // Tracks which table ids already produced a table, so components that share an id yield a
        // single table.
        boolean[] deployedFlags = new boolean[4];
        ScanHeader activeFrame = this.getEncoderState().getFrame();
        boolean isDcScan = (activeFrame.spectralStart & 255) == 0;

        for (int comp = 0; comp < activeFrame.componentIds.length; ++comp) {
            ScanComponent scPiece = this.getEncoderState().getPalette().getComponents()[activeFrame.componentIds[comp]];
            HuffmanTable huffmanTable = null;
            byte tableId = scPiece.getLowNibble();
            // In AC scans each distinct low-nibble id gets one class-1 table; in DC scans the
            // high-nibble id is checked inside this branch instead.
            if (isDcScan || !deployedFlags[tableId & 255]) {
                HuffmanTable dht;
                if (isDcScan) {
                    // DC refinement scans write raw bits only (encodeDcRefine), so no DC table is
                    // built for them.
                    if (activeFrame.getDcTable() != 0) {
                        continue;
                    }

                    tableId = scPiece.getHighNibble();
                    if (deployedFlags[tableId & 255]) {
                        continue;
                    }

                    dht = EncoderBase.buildHuffmanTable(this.symbolCounts[tableId & 255]);
                    dht.setTableClass((byte) 0);
                    dht.setTableId(tableId);
                } else {
                    dht = EncoderBase.buildHuffmanTable(this.symbolCounts[tableId & 255]);
                    dht.setTableClass((byte) 1);
                    dht.setTableId(tableId);
                }

                tables.addItem(dht);
                deployedFlags[tableId & 255] = true;
            }
        }

        // From here on, encodeBlocks writes real bits using the tables just built.
        this.counting = false;
        return (HuffmanTable[]) tables.toArray(new HuffmanTable[0]);
    }

    @Override
    public void encodeBlocks(short[][] blk) {
        // If neither initTables nor prepareTables has run, scanMode is still 0 and the DC first
        // pass runs.
        switch (this.scanMode) {
            case 0:
                this.encodeDcFirst(blk);
                break;
            case 1:
                this.encodeAcFirst(blk);
                break;
            case 2:
                this.encodeDcRefine(blk);
                break;
            case 3:
                this.encodeAcRefine(blk);
                break;
            default:
                throw new ArgumentOutOfRangeException2();
        }

    }

    @Override
    public void finish() {
        // The EOB run and its correction bits must be emitted before the writer's final flush, not
        // after it.
        this.flushEobRun();
        this.flushBuffer();
    }

    @Override
    public void collectStatistics(short[][] blk) {
        // Runs the full encoding with output suppressed, so only symbol frequencies accumulate.
        this.counting = true;
        this.encodeBlocks(blk);
    }

    @Override
    public void initTables() {
        this.previousDc = new int[5];

        boolean isDcScan = (this.getEncoderState().getFrame().spectralStart & 255) == 0;
        ScanHeader activeFrame = this.getEncoderState().getFrame();
        for (int c = 0; c < activeFrame.componentIds.length; ++c) {
            int comp = activeFrame.componentIds[c];
            ScanComponent scPiece = this.getEncoderState().getPalette().getComponents()[comp];

            // DC scans use the component's high nibble as the table id, AC scans its low nibble.
            byte tableId = (byte) (isDcScan ? scPiece.getHighNibble() : scPiece.getLowNibble());
            if (!isDcScan) {
                // With several components the last component's id remains here; the AC encoders
                // read only blk[0] and this single id.
                this.currentTable = tableId;
                if (this.correctionBits == null) {
                    this.correctionBits = new int[1000];
                }
            }

            if (this.symbolCounts[tableId & 255] == null) {
                this.symbolCounts[tableId & 255] = new long[257];
            }

            // Counts are zeroed on every call, even when the array is reused.
            BaseArray.clearLongs(this.symbolCounts[tableId & 255], 0, 257);
        }

        // 0: DC first pass, 1: AC first pass, 2: DC refinement, 3: AC refinement
        if (activeFrame.getDcTable() == 0) {
            this.scanMode = isDcScan ? 0 : 1;
        } else {
            this.scanMode = isDcScan ? 2 : 3;
        }

    }

    @Override
    public void prepareTables() {
        // Unlike initTables, this sets counting and also records the DC table id in currentTable.
        this.counting = true;
        this.previousDc = new int[5];
        boolean isDcScan = (this.getEncoderState().getFrame().spectralStart & 255) == 0;
        ScanHeader activeFrame = this.getEncoderState().getFrame();
        for (int c = 0; c < activeFrame.componentIds.length; ++c) {
            int comp = activeFrame.componentIds[c];
            ScanComponent scPiece = this.getEncoderState().getPalette().getComponents()[comp];

            byte tableId = (byte) (isDcScan ? scPiece.getHighNibble() : scPiece.getLowNibble());
            this.currentTable = tableId;

            if (this.symbolCounts[tableId & 255] == null) {
                this.symbolCounts[tableId & 255] = new long[257];
            }

            BaseArray.clearLongs(this.symbolCounts[tableId & 255], 0, this.symbolCounts[tableId & 255].length);
        }

        if (activeFrame.getDcTable() == 0) {
            this.scanMode = isDcScan ? 0 : 1;
        } else {
            this.scanMode = isDcScan ? 2 : 3;
            if (!isDcScan) {
                // Each AC refinement scan gets a fresh buffer here; other modes keep the previous
                // one.
                this.correctionBits = new int[1000];
            }
        }

        this.setDone(true);
    }

    public final void encodeAcFirst(short[][] blk) {
        int r = 0;
        int precision = this.getEncoderState().getSourceInfo().getPrecision() & 255;

        // Walks block 0 in zigzag order over the scan's spectral range, shifting each coefficient
        // right by getAcTable() before coding it.
        for (int k = this.getEncoderState().getFrame().spectralStart & 255; k <= (this.getEncoderState().getFrame().spectralEnd & 255); ++k) {
            int temp2 = blk[0][ZigZag.getZigzag()[k]];
            if (temp2 == 0) {
                ++r;
            } else {
                int temp;
                int temp3;
                // Negative values are coded as the one's complement of the shifted magnitude; for
                // example -5 with shift 0 gives temp 5, nbits 3 and low bits 010 taken from ~5.
                if (temp2 < 0) {
                    temp = -temp2;
                    temp >>= this.getEncoderState().getFrame().getAcTable();
                    temp3 = ~temp;
                } else {
                    temp = temp2;
                    temp >>= this.getEncoderState().getFrame().getAcTable();
                    temp3 = temp;
                }

                // A coefficient that shifts down to zero counts as part of the zero run.
                if (temp == 0) {
                    ++r;
                } else {
                    // The pending EOB run must be written before this block's first coded
                    // coefficient.
                    if (this.eobRun > 0) {
                        this.flushEobRun();
                    }

                    // Runs longer than 15 are split with ZRL symbols (0xF0); for example r 20
                    // emits one ZRL and leaves r at 4.
                    while (r > 15) {
                        this.emitSymbol(false, this.currentTable, 240);
                        r -= 16;
                    }

                    int nbits = 1;

                    // nbits becomes the bit length of the magnitude, for example 3 for 5. temp is
                    // consumed here, which is why temp3 was saved beforehand.
                    while ((temp >>= 1) != 0) {
                        ++nbits;
                    }

                    if (precision == 8) {
                        if (nbits > maxAcBits8) {
                            throw new ComparisonException("Bad DCT coef");
                        }
                    } else {
                        if (precision != 12) {
                            throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                        }

                        if (nbits > maxAcBits12) {
                            throw new ComparisonException("Bad DCT coef");
                        }
                    }

                    // The symbol packs the run length into the high nibble and the size category
                    // into the low nibble.
                    this.emitSymbol(false, this.currentTable, (r << 4) + nbits);
                    this.writeBits(temp3, nbits);
                    r = 0;
                }
            }
        }

        // Trailing zeros are not coded; the block joins the EOB run, which is flushed at 32767,
        // the largest run an EOB14 symbol can carry.
        if (r > 0) {
            ++this.eobRun;
            if (this.eobRun == 32767) {
                this.flushEobRun();
            }
        }

    }

    public final void encodeDcFirst(short[][] blk) {
        for (int comp = 0; comp < this.getEncoderState().getFrameCount(); ++comp) {
            // Each scan component's DC coefficient sits at index 0 of that component's own block
            // array.
            int invalues = blk[comp][0];
            invalues >>= this.getEncoderState().getFrame().getAcTable();
            // getValues()[comp] gives the component index that selects both the predictor slot and
            // the DC table.
            int diff = invalues - this.previousDc[this.getEncoderState().getFrame().getValues()[comp]];
            this.previousDc[this.getEncoderState().getFrame().getValues()[comp]] = invalues;
            int temp2 = diff;
            // For a negative difference, temp2 becomes diff - 1, whose low bits are the JPEG form
            // of a negative value; for example -3 gives temp2 -4, category 2 and bits 00.
            if (diff < 0) {
                diff = -diff;
                --temp2;
            }

            int temp = 0;

            // temp ends as the bit length of |diff|; it is 0 when the difference is zero, and then
            // only the symbol is written.
            while (diff != 0) {
                ++temp;
                diff >>= 1;
            }

            int precision = this.getEncoderState().getSourceInfo().getPrecision() & 255;
            if (precision == 8) {
                if (temp > maxDcBits8) {
                    throw new ComparisonException("Bad DCT coef");
                }
            } else {
                if (precision != 12) {
                    throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
                }

                if (temp > maxDcBits12) {
                    throw new ComparisonException("Bad DCT coef");
                }
            }

            int dctable = this.getEncoderState().getFrame().getValues()[comp];
            this.emitSymbol(true, this.getEncoderState().getPalette().getComponents()[dctable].getHighNibble(), temp);
            if (temp != 0) {
                this.writeBits(temp2, temp);
            }
        }

    }

    public final void encodeAcRefine(short[][] blk) {
        int k = 0;
        int[] absValues = new int[64];
        ScanHeader scan = this.getEncoderState().getFrame();

        int pk;
        // First pass: store each shifted magnitude and set k to the last position whose magnitude
        // is exactly 1, meaning it becomes nonzero in this pass.
        for (pk = scan.spectralStart & 255; pk <= (scan.spectralEnd & 255); ++pk) {
            int temp2 = blk[0][ZigZag.getZigzag()[pk]];
            if (temp2 < 0) {
                temp2 = -temp2;
            }

            temp2 >>= scan.getAcTable();
            absValues[pk] = temp2;
            if (absValues[pk] == 1) {
                k = pk;
            }
        }

        int r = 0;
        int be = 0;

        // ke is where this block's correction bits start in correctionBits, after the bits already
        // buffered for the open EOB run; be counts this block's bits.
        int ke = this.bufferedBits;
        int temp;
        for (pk = scan.spectralStart & 255; pk <= (scan.spectralEnd & 255); ++pk) {
            temp = absValues[pk];
            if (temp == 0) {
                ++r;
            } else {
                // zero runs are only split up to the last coefficient that becomes nonzero in this pass
                while (r > 15 && pk <= k) {
                    // Before each ZRL, the EOB run and its bits go out, followed by the correction
                    // bits buffered so far in this block.
                    this.flushEobRun();
                    this.emitSymbol(false, this.currentTable, 240);
                    r -= 16;
                    this.emitCorrectionBits(ke, be);
                    ke = 0;
                    be = 0;
                }

                // Coefficients that were already nonzero (magnitude above 1) do not end a zero
                // run; they only contribute their low bit as a correction bit.
                if (temp > 1) {
                    this.correctionBits[ke + be] = (char) (temp & 1);
                    ++be;
                } else {
                    // For a newly nonzero coefficient: flush the EOB run, code the run with size
                    // 1, write the sign bit (1 for positive, 0 for negative), then the correction
                    // bits gathered since the previous symbol.
                    this.flushEobRun();
                    this.emitSymbol(false, this.currentTable, (r << 4) + 1);
                    this.writeBits(blk[0][ZigZag.getZigzag()[pk]] < 0 ? 0 : 1, 1);
                    this.emitCorrectionBits(ke, be);
                    ke = 0;
                    be = 0;
                    r = 0;
                }
            }
        }

        // Whatever follows the last new coefficient is covered by an EOB, and its correction bits
        // stay buffered after the earlier ones. Flushing above 937 leaves room for a whole block's
        // at most 63 bits within the 1000 slots.
        if (r > 0 || be > 0) {
            ++this.eobRun;
            this.bufferedBits += be;
            if (this.eobRun == 32767 || this.bufferedBits > 937) {
                this.flushEobRun();
            }
        }

    }

    public final void encodeDcRefine(short[][] blk) {
        // For each component, passes the DC value shifted by getAcTable() with width 1. No Huffman
        // symbol is involved, so a statistics pass records nothing here.
        for (int c = 0; c < this.getEncoderState().getFrameCount(); ++c) {
            int shift = this.getEncoderState().getFrame().getAcTable();
            int dataOut = blk[c][0] >> shift;
            this.writeBits(dataOut, 1);
        }

    }

    /**
     * All bit output passes through here and is dropped while counting.
     */
    private void writeBits(int dataOut, int numberBits) {
        if (!this.counting) {
            this.writer.writeBits(dataOut, numberBits);
        }

    }

    /**
     * Writes pk buffered correction bits, starting at index ke.
     */
    private void emitCorrectionBits(int ke, int pk) {
        if (!this.counting) {
            for (int k = 0; k < pk; ++k) {
                this.writeBits(this.correctionBits[ke + k], 1);
            }

        }
    }

    private void flushBuffer() {
        if (!this.counting) {
            this.writer.flush();
        }

    }

    /**
     * Codes the run as EOBn, where n is floor(log2(eobRun)), then writes the run count with n
     * bits; for example a run of 5 gives n 2 and symbol 0x20. The buffered correction bits follow
     * and the buffer empties.
     */
    private void flushEobRun() {
        if (this.eobRun > 0) {
            int temp = this.eobRun;

            int nbits;
            for (nbits = 0; (temp >>= 1) != 0; ++nbits) {
            }

            if (nbits > 14) {
                throw new ComparisonException("Huff missing code");
            }

            this.emitSymbol(false, this.currentTable, nbits << 4);
            if (nbits != 0) {
                this.writeBits(this.eobRun, nbits);
            }

            this.eobRun = 0;
            this.emitCorrectionBits(0, this.bufferedBits);
            this.bufferedBits = 0;
        }

    }

    private void emitSymbol(boolean dc, byte tblid, int symbol) {
        if (this.counting) {
            // statistics pass: only count symbol frequencies
            ++this.symbolCounts[tblid & 255][symbol];
        } else {
            // AC tables are stored in the byte cache under id + 16; DC tables use the plain id.
            if (!dc) {
                tblid = (byte) (16 + (tblid & 255));
            }

            // For the given symbol, getCodes supplies the code and getDecodeTable supplies its bit
            // count.
            this.writeBits(((HuffmanTable) this.getEncoderState().getByteCache().get_Item(Byte.valueOf(tblid))).getCodes()[symbol], ((HuffmanTable) this.getEncoderState().getByteCache().get_Item(Byte.valueOf(tblid))).getDecodeTable()[symbol]);
        }

    }
}
