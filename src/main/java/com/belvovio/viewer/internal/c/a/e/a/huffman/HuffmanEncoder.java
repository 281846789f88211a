/*
 * Huffman-encodes baseline JPEG blocks in two passes that share per-table state. The statistics
 * pass (startStatistics, gatherStatistics per MCU, then createTables) counts how often each DC
 * category and AC run/size symbol occurs per table id, and builds tables from those counts. The
 * encoding pass (startScan, encodeMcu per MCU, finishScan) looks up the scan's tables by id and
 * writes codes and extra bits through the frame state's bit writer. When a restart interval is
 * set, it inserts a restart marker after every interval MCUs. Both passes treat DC as the
 * difference from the component's previous DC, which a restart resets to zero.
 */
package com.belvovio.viewer.internal.c.a.e.a.huffman;

import com.belvovio.viewer.internal.imaging.buffers.ArrayUtils;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.CoefficientBlock;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.DcHuffmanTable;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.JpegDecodeState;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.e.a.jpegcommon.JpegConstants2;
import com.belvovio.viewer.internal.imaging.lib.core.formats.jpegcommon.ZigzagOrder;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.imaging.lib.core.system.exceptions.CodecException;

public class HuffmanEncoder extends CellType {
    /**
     * Holds the previous DC value per component and is cleared at scan start and at each restart.
     * encodeMcu keys it by component id, while the statistics methods key it by the component's
     * frame index.
     */
    private final int[] lastDc = new int[JpegConstants2.maxPrecision];
    /**
     * Symbol counts per AC table id. startStatistics allocates them only for ids the scan uses, so
     * components sharing a table accumulate into one array.
     */
    private final long[][] acCounts = new long[JpegConstants2.subsampleY][];
    /**
     * Tables used for encoding, keyed by table id and bound in startScan.
     */
    private final DcHuffmanTable[] acCodes = new DcHuffmanTable[JpegConstants2.subsampleY];
    private final long[][] dcCounts = new long[JpegConstants2.subsampleY][];
    private final DcHuffmanTable[] dcCodes = new DcHuffmanTable[JpegConstants2.subsampleY];
    /**
     * Number of the next restart marker, cycling from 0 through 7.
     */
    private int restartPhase;
    /**
     * MCUs left before the next restart marker is due.
     */
    private int restartSeen;

    public HuffmanEncoder(JpegDecodeState frameState) {
        super(frameState);
    }

    @Override
    public DcHuffmanTable[] createTables() {
        // One table is produced per distinct DC id and per distinct AC id in the scan, in the
        // order components first name them. For example, two components sharing DC id 0 give a
        // single DC table. startStatistics must already have allocated counts for each id.
        ItemList<DcHuffmanTable> h = new ItemList<DcHuffmanTable>();

        boolean[] dcFound = new boolean[JpegConstants2.subsampleY];
        boolean[] acFound = new boolean[JpegConstants2.subsampleY];

        ScanHeader s = getFrameState().getCurrentScan();
        for (int i = 0; i < s.componentIds.length; i++) {
            byte dcid = getFrameState().getFrameHeader().getComponents()[s.componentIds[i]].getDcTableId();
            byte acid = getFrameState().getFrameHeader().getComponents()[s.componentIds[i]].getAcTableId();

            // Masking with 0xff reads the byte ids as unsigned values from 0 to 255.
            if (!dcFound[0xff & dcid]) {
                DcHuffmanTable t = buildTable(dcCounts[0xff & dcid]);
                t.setTableClass((byte) 0);
                t.setTableId(dcid);
                h.addItem(t);
                dcFound[0xff & dcid] = true;
            }

            if (!acFound[0xff & acid]) {
                DcHuffmanTable t = buildTable(acCounts[0xff & acid]);
                t.setTableId(acid);
                t.setTableClass((byte) 1);
                h.addItem(t);
                acFound[0xff & acid] = true;
            }
        }

        return (DcHuffmanTable[]) h.toArray(new DcHuffmanTable[0]);
    }

    @Override
    public void encodeMcu(CoefficientBlock[] prefetchedBlocks) {
        // The marker goes out before this MCU's blocks so that their DC differences start from
        // zero. Trace with interval 2: MCUs 1 and 2 count restartSeen down 2, 1, 0. MCU 3 is
        // preceded by the phase 0 marker, then the counter reloads to 2 and drops to 1, so MCU 5
        // gets phase 1.
        if (getFrameState().getRestartInterval() != 0 && restartSeen == 0) emitRestart(restartPhase);

        for (int i = 0; i < getFrameState().getScanComponentCount(); i++) {
            int componentIndex = getFrameState().getCurrentScan().getComponentIndices()[i];
            FrameComponent component = getFrameState().getFrameHeader().getComponents()[componentIndex];

            encodeBlock(prefetchedBlocks[i].getCoefficients(), lastDc[0xff & component.getId()], dcCodes[0xff & component.getDcTableId()], acCodes[0xff & component.getAcTableId()]);
            // The block's own DC value becomes the reference for the next block of the same
            // component.
            lastDc[0xff & component.getId()] = prefetchedBlocks[i].getCoefficients()[0];
        }

        // The counter is reloaded and the phase advanced only after the restart was emitted. After
        // phase 7 the phase wraps to 0 through & 7.
        if (getFrameState().getRestartInterval() != 0 && restartSeen == 0) {
            restartSeen = getFrameState().getRestartInterval();
            restartPhase = (restartPhase + 1) & 7;
        }

        if (getFrameState().getRestartInterval() != 0) {
            restartSeen--;
        }
    }

    @Override
    public void finishScan() {
        // Writes out the bits still pending after the last MCU.
        getFrameState().getBitWriter().flush();
    }

    @Override
    public void gatherStatistics(CoefficientBlock[] prefetchedBlocks) {
        // Mirrors the restart schedule of encodeMcu, clearing the DC references at the same MCUs
        // so the counted DC categories match the ones encoded later.
        if (getFrameState().getRestartInterval() != 0 && restartSeen == 0) {
            ArrayUtils.clear(lastDc, 0, lastDc.length);
            restartSeen = getFrameState().getRestartInterval();
        }
        // Iterates all prefetched blocks, taking each block's component from the same position in
        // the scan's component indices.
        for (int i = 0; i < prefetchedBlocks.length; i++) {
            int componeentIndex = getFrameState().getCurrentScan().getComponentIndices()[i];
            countBlock(prefetchedBlocks[i].getCoefficients(), lastDc[componeentIndex], dcCounts[0xff & getFrameState().getFrameHeader().getComponents()[componeentIndex].getDcTableId()], acCounts[0xff & getFrameState().getFrameHeader().getComponents()[componeentIndex].getAcTableId()]);
            lastDc[componeentIndex] = prefetchedBlocks[i].getCoefficients()[0];
        }
        if (getFrameState().getRestartInterval() != 0) {
            restartSeen--;
        }
    }

    @Override
    public void startScan() {
        for (int i = 0; i < getFrameState().getScanComponentCount(); i++) {
            int idx = getFrameState().getCurrentScan().getComponentIndices()[i];
            FrameComponent c = getFrameState().getFrameHeader().getComponents()[idx];
            // Class 1 tables go to acCodes and all other classes to dcCodes, both keyed by table
            // id. A later match for the same id replaces an earlier one.
            for (DcHuffmanTable t : getFrameState().getHuffmanTableSet().getValues()) {
                if ((0xff & t.getTableClass()) == 1) {
                    if ((0xff & t.getTableId()) == (0xff & c.getAcTableId())) {
                        acCodes[0xff & c.getAcTableId()] = t;
                    }
                } else {
                    if ((0xff & t.getTableId()) == (0xff & c.getDcTableId())) {
                        dcCodes[0xff & c.getDcTableId()] = t;
                    }
                }
            }
        }

        // Each scan starts with zero DC references, restart phase 0 and a full restart count.
        // restartSeen keeps its old value when the interval is not positive.
        ArrayUtils.clear(lastDc, 0, lastDc.length);
        restartPhase = 0;
        if (getFrameState().getRestartInterval() > 0) {
            restartSeen = getFrameState().getRestartInterval();
        }
    }

    @Override
    public void startStatistics() {
        ScanHeader s = getFrameState().getCurrentScan();
        for (int i = 0; i < s.componentIds.length; i++) {
            // Arrays are created only when missing, so counts already gathered under a shared id
            // are kept rather than cleared here.
            if (dcCounts[0xff & getFrameState().getFrameHeader().getComponents()[s.componentIds[i]].getDcTableId()] == null) {
                dcCounts[0xff & getFrameState().getFrameHeader().getComponents()[s.componentIds[i]].getDcTableId()] = new long[257];
            }

            if (acCounts[0xff & getFrameState().getFrameHeader().getComponents()[s.componentIds[i]].getAcTableId()] == null) {
                acCounts[0xff & getFrameState().getFrameHeader().getComponents()[s.componentIds[i]].getAcTableId()] = new long[257];
            }

            // Each scan component's DC reference starts at zero for the statistics pass.
            lastDc[s.componentIds[i]] = 0;
        }
    }

    public void countBlock(short[] coef, int dcPrev, long[] dcFreq, long[] acFreq) {
        // The DC category is the bit count of the difference's magnitude. A previous value of 10
        // and a current value of 5 give -5, magnitude 5, which needs three bits, so dcFreq[3] is
        // incremented. A zero difference counts as category 0.
        int dcDelta = coef[0] - dcPrev;
        if (dcDelta < 0) dcDelta = -dcDelta;

        int tmp = dcDelta;
        int dcSize = 0;
        while (tmp != 0) {
            dcSize++;
            tmp >>= 1;
        }

        dcFreq[dcSize]++;
        // r counts the zeros since the last nonzero AC value, in zigzag order.
        for (int k = 1, r = 0; k < JpegConstants2.blockSize; k++) {
            if ((tmp = coef[ZigzagOrder.indices[k]]) != 0) {
                // Each full run of 16 zeros before a nonzero value counts one 0xF0 symbol (240).
                // For example, 20 zeros followed by a value count one 0xF0 and leave r = 4.
                while (r > 15) {
                    acFreq[240]++;
                    r -= 16;
                }
                if (tmp < 0) tmp = -tmp;
                int nBits = 1;
                while ((tmp >>= 1) != 0) nBits++;
                // The symbol holds the run in its high nibble and the bit count in its low nibble:
                // two zeros then -6 give (2 << 4) + 3 = 35.
                acFreq[(r << 4) + nBits]++;
                r = 0;
                continue;
            }
            r++;
        }

        // Trailing zeros, however many, count a single end-of-block symbol 0 and no 0xF0 symbols.
        if (r > 0) {
            acFreq[0]++;
        }
    }

    private void emitRestart(int phase) {
        // Pending coded bits are flushed first so they come before the marker in the output.
        getFrameState().getBitWriter().flush();
        // RSTn marker
        getFrameState().getBitWriter().writeMarker((byte) (208 + phase));
        // Clearing the DC references makes the first block after the marker code its full DC value
        // as the difference.
        ArrayUtils.clear(lastDc, 0, lastDc.length);
    }

    private void encodeBlock(short[] coef, int dcPrev, DcHuffmanTable dcCodes, DcHuffmanTable acCodes) {
        int dcDelta = coef[0] - dcPrev;
        // For a negative difference, the bits written are the difference minus one, whose low cat
        // bits are the complement of the magnitude. For example, -5 becomes -6, whose low three
        // bits are 010, against 101 for +5.
        int origDcDelta = dcDelta;
        if (dcDelta < 0) {
            origDcDelta--;
            dcDelta = -dcDelta;
        }

        int cat = 0;
        while (dcDelta != 0) {
            cat++;
            dcDelta >>= 1;
        }
        // The difference of two coefficients can need one more bit than a single coefficient,
        // which is why the DC limit is maxCoefficientBits + 1.
        if (cat > maxCoefficientBits + 1) {
            throw new CodecException("Bad DCT coef");
        }

        // The category's code is written first, then, for a nonzero category, cat extra bits of
        // the difference.
        getFrameState().getBitWriter().writeBits(dcCodes.getCodes()[cat], dcCodes.getCodeLengths()[cat]);
        if (cat != 0) getFrameState().getBitWriter().writeBits(origDcDelta, cat);

        for (int k = 1, r = 0; k < JpegConstants2.blockSize; k++) {
            int tmp;
            if ((tmp = coef[ZigzagOrder.indices[k]]) == 0) {
                r++;
                continue;
            }
            // Runs longer than 15 are emitted as 0xF0 codes, each standing for 16 zeros, before
            // the value's own symbol.
            while (r > 15) {
                getFrameState().getBitWriter().writeBits(acCodes.getCodes()[0xf0], acCodes.getCodeLengths()[0xf0]);
                r -= 16;
            }

            // temp2 holds the bits to write, using the same minus-one form for negative values as
            // the DC difference.
            int temp2 = tmp;
            if (tmp < 0) {
                tmp = -tmp;
                temp2--;
            }

            int nBit = 1;
            while ((tmp >>= 1) != 0) nBit++;
            if (nBit > maxCoefficientBits) {
                throw new CodecException("Bad dct coef");
            }
            int ssss = (r << 4) + nBit;
            getFrameState().getBitWriter().writeBits(acCodes.getCodes()[ssss], acCodes.getCodeLengths()[ssss]);
            getFrameState().getBitWriter().writeBits(temp2, nBit);
            r = 0;
        }

        // Trailing zeros end with the end-of-block code 0x00. A block whose last zigzag entry is
        // nonzero writes no end-of-block code.
        if (r > 0) {
            getFrameState().getBitWriter().writeBits(acCodes.getCodes()[0x00], acCodes.getCodeLengths()[0x00]);
        }
    }
}
