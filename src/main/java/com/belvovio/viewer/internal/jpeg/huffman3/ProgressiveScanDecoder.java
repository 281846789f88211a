/*
 * Decodes progressive JPEG scans one block or MCU per decodeBlock call, in one of four modes that
 * endScan picks: first DC pass, first AC pass, DC refinement or AC refinement. endScan has to run
 * at the start of each scan, because it grows the coefficient and predictor arrays, writes the low
 * approximation bit over the scan's band in the context rows, picks the mode and loads the Huffman
 * tables. DC passes cover every component in the scan, while AC passes use only pixelRows[0] and
 * the single acTable. The bit buffer, the DC predictors, the end-of-band run and the restart
 * countdown are carried from call to call.
 */
package com.belvovio.viewer.internal.jpeg.huffman3;

import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.common.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.core.common.system.modules.allocation.BasicAllocator;
import com.belvovio.viewer.internal.jpeg.huffman4.HuffmanDecoder2;
import com.belvovio.viewer.internal.jpeg8.DecoderState;
import com.belvovio.viewer.internal.jpeg8.HuffmanTable;
import com.belvovio.viewer.internal.jpeg8.RenderState;

public class ProgressiveScanDecoder extends HuffmanDecoder2 {
    private HuffmanDecoder2.BitBuffer bits;
    /**
     * Indexed by the DC table id taken from the component's high nibble, so that id must be below
     * 4.
     */
    private final HuffmanTable[] dcTables = new HuffmanTable[4];
    private HuffmanTable acTable;
    /**
     * 0 is first DC, 1 first AC, 2 DC refinement, 3 AC refinement; only endScan sets it.
     */
    private int scanMode;

    /**
     * Blocks still covered by the last end-of-band run.
     */
    private int eobRun;
    private int restartsLeft;

    public ProgressiveScanDecoder(RenderState frame) {
        super(frame);
        this.bits = new HuffmanDecoder2.BitBuffer();

        // Starts as ten 64-entry rows of -1; ensureCapacity replaces them when a component id
        // needs more rows.
        int[][] pixelRows = new int[10][];
        for (int i = 0; i < pixelRows.length; i++) {
            pixelRows[i] = new int[64];
            for (int j = 0; j < pixelRows[i].length; j++)
                pixelRows[i][j] = -1;
        }

        frame.setPixelRows(pixelRows);
    }

    /**
     * Decodes one block of a first AC pass into pixelRows[0], storing values shifted left by the
     * low approximation bit; returns 1 after decoding, 0 for a block inside a pending end-of-band
     * run, and -1 when the bit source fails.
     */
    public final int decodeAcFirst(short[][] pixelRows) {
        if (context.getTop() != 0 && restartsLeft == 0)
            handleRestart();

        int result = 0;
        // A block inside an end-of-band run has no coded data and only takes one count off the
        // run.
        if (eobRun > 0) {
            eobRun--;

        } else {
            int k = context.getFrame().spectralStart & 0xff;
            int e = context.getFrame().spectralEnd;
            short[] block = pixelRows[0];

            int successiveLow = context.getFrame().getSuccessiveLow();
            for (; k <= Math.min(e & 0xff, 63); k++) {

                int rs = 0;
                int[] tmpRs = {rs};
                HuffmanDecoder2.BitBuffer[] tmpBits = {bits};
                boolean fail = !decodeWithTable(acTable, tmpRs, tmpBits);
                rs = tmpRs[0];
                tmpBits[0].copyTo(bits);

                if (fail)
                    return -1;

                // Here s holds the zero run and r the bit size, the reverse of the naming in the
                // baseline decoder.
                int s = rs >> 4;
                int r = rs & 15;

                if (r != 0) {
                    k += s;

                    tmpBits = new HuffmanDecoder2.BitBuffer[]{bits};
                    fail = !ensureBits(r, tmpBits);

                    tmpBits[0].copyTo(bits);
                    if (fail)
                        return -1;

                    tmpBits = new HuffmanDecoder2.BitBuffer[]{bits};
                    int rr = receiveBits(r, tmpBits);
                    tmpBits[0].copyTo(bits);
                    int k1 = extendSign(rr, r);
                    // Keeps a run that pushes k past 63 from writing outside the block.
                    if (k < 64)
                        block[BasicAllocator.getZigzagOrder()[k]] = (short) (k1 << successiveLow);

                } else {
                    // End-of-band run, or a run of sixteen zeroes
                    if (s != 15) {
                        // Run length is 2^s plus s extra bits; symbol 0x20 gives 4 plus two bits,
                        // so bits 11 make 7, and after this block is counted 6 later blocks are
                        // skipped.
                        eobRun = (1 << s);
                        if (s != 0) {

                            tmpBits = new HuffmanDecoder2.BitBuffer[]{bits};
                            fail = !ensureBits(s, tmpBits);
                            tmpBits[0].copyTo(bits);
                            if (fail)
                                return -1;

                            tmpBits = new HuffmanDecoder2.BitBuffer[]{bits};
                            int k1 = receiveBits(s, tmpBits);
                            tmpBits[0].copyTo(bits);
                            eobRun += k1;
                        }

                        eobRun--;
                        break;

                    }
                    // Size 0 with run 15 skips sixteen positions, the last one through the loop
                    // step.
                    k += 15;
                }
            }
            result = 1;
        }

        restartsLeft--;
        return result;
    }

    @Override
    public int decodeBlock(short[][] pixelRows) {
        switch (scanMode) {
            case 0:
                return decodeDcFirst(pixelRows);
            case 1:
                return decodeAcFirst(pixelRows);
            case 2:
                return decodeDcRefine(pixelRows);
            case 3:
                return decodeAcRefine(pixelRows);
        }
        // Reached only when scanMode holds a value outside 0 to 3.
        throw new ArgumentOutOfRangeException2();
    }

    @Override
    public void endScan() {
        // Grows the coefficient rows and predictor array so that every component id in
        // componentOrder can index them.
        ensureCapacity(context.getFrame().componentOrder);

        // Only a positive interval reloads the countdown.
        if (context.getTop() > 0)
            restartsLeft = context.getTop();

        // True when the band starts above 0, which is an AC scan; getSuccessiveHigh() then
        // separates first passes from refinements.
        Boolean refine = (context.getFrame().spectralStart & 0xff) != 0;
        int successiveLow = context.getFrame().getSuccessiveLow();

        for (int i = 0; i < context.getFrame().componentOrder.length; i++) {
            int n = context.getFrame().componentOrder[i];
            for (int j = context.getFrame().spectralStart & 0xff; j <= Math.min(context.getFrame().spectralEnd & 0xff, 63); j++) {
                context.getPixelRows()[n][j] = successiveLow;
            }
            // The DC predictor of each listed component is reset at the start of the scan.
            componentOrder[n] = 0;
        }

        if (context.getFrame().getSuccessiveHigh() == 0)
            scanMode = refine ? 1 : 0;
        else
            scanMode = refine ? 3 : 2;

        for (int i = 0; i < context.getFrame().getComponentCount(); i++) {
            int componentIndex = context.getFrame().getComponentIndices()[i];
            DecoderState transformer = context.getTransform().getDecoderStates()[componentIndex];
            // DC tables are needed only on a first DC pass, because DC refinement reads raw bits.
            if (!refine) {
                if (context.getFrame().getSuccessiveHigh() == 0) {
                    dcTables[transformer.getHighNibble() & 0xff] = (HuffmanTable) context.getEntryCache().get_Item(transformer.getHighNibble() & 0xff);
                }
            } else {
                // AC tables sit in the cache under 16 plus the table id, so low nibble 1 gives key
                // 17; only the last component's table is kept, since progressive AC scans carry
                // one component under the JPEG standard.
                acTable = (HuffmanTable) context.getEntryCache().get_Item(16 | (transformer.getLowNibble() & 0xff));
            }
        }

        // Each scan starts with no pending end-of-band run and an empty bit buffer.
        eobRun = 0;
        bits = new HuffmanDecoder2.BitBuffer();
    }

    /**
     * Refines one block of an AC pass: coefficients that are already nonzero in the band get one
     * correction bit each, and newly nonzero ones get plus or minus 2^Al; returns 1, or -1 when
     * the bit source fails.
     */
    public final int decodeAcRefine(short[][] pixelRows) {
        // With low bit 1, p0 is 2 and m0 is -2, the steps used for new and corrected coefficients.
        int p0 = 1 << context.getFrame().getSuccessiveLow();
        int m0 = -1 << context.getFrame().getSuccessiveLow();

        if (context.getTop() != 0 && restartsLeft == 0) {
            handleRestart();
        }

        int k = context.getFrame().spectralStart & 0xff;
        int e = Math.min(context.getFrame().spectralEnd & 0xff, 63);

        // A block covered by a pending run decodes no symbols and only gets correction bits in the
        // pass below.
        if (eobRun == 0) {
            for (; k <= e; k++) {
                int rs = 0;

                int[] tmpRs = {rs};
                HuffmanDecoder2.BitBuffer[] tmpBits = {bits};
                boolean fail = !decodeWithTable(acTable, tmpRs, tmpBits);
                rs = tmpRs[0];
                tmpBits[0].copyTo(bits);

                if (fail)
                    return -1;

                // s is the number of zero-history coefficients to skip; r matters here only as
                // zero or nonzero.
                int s = rs >> 4;
                int r = rs & 15;

                if (r != 0) {
                    tmpBits = new HuffmanDecoder2.BitBuffer[]{bits};
                    fail = !ensureBits(1, tmpBits);

                    tmpBits[0].copyTo(bits);
                    if (fail)
                        return -1;

                    tmpBits = new HuffmanDecoder2.BitBuffer[]{bits};
                    r = receiveBits(1, tmpBits);
                    tmpBits[0].copyTo(bits);
                    // A nonzero size always means one sign bit: 1 gives p0 and 0 gives m0.
                    r = r != 0 ? p0 : m0;

                } else {
                    if (s != 15) {
                        // The run includes this block and is not decremented here; the eobRun > 0
                        // pass below finishes this block and takes one count off.
                        eobRun = 1 << s;
                        if (s != 0) {

                            tmpBits = new HuffmanDecoder2.BitBuffer[]{bits};
                            fail = !ensureBits(s, tmpBits);
                            tmpBits[0].copyTo(bits);
                            if (fail)
                                return -1;

                            tmpBits = new HuffmanDecoder2.BitBuffer[]{bits};
                            int k1 = receiveBits(s, tmpBits);
                            tmpBits[0].copyTo(bits);
                            eobRun += k1;
                        }
                        break;
                    }
                }

                // Each nonzero coefficient takes a correction bit and each zero one uses up the
                // run, so the walk stops on the zero after the s-th; s = 2 stops on the third
                // zero, and run 15 with size 0 skips sixteen zeroes.
                do {
                    int kzig = BasicAllocator.getZigzagOrder()[k];
                    short cs = pixelRows[0][kzig];

                    if (cs != 0) {
                        tmpBits = new HuffmanDecoder2.BitBuffer[]{bits};
                        fail = !ensureBits(1, tmpBits);

                        tmpBits[0].copyTo(bits);
                        if (fail)
                            return -1;

                        tmpBits = new HuffmanDecoder2.BitBuffer[]{bits};
                        int rr = receiveBits(1, tmpBits);
                        tmpBits[0].copyTo(bits);

                        // The correction is added only while that bit is clear and always moves
                        // away from zero: with p0 2, 4 becomes 6 and -4 becomes -6.
                        if (rr != 0 && (cs & p0) == 0) {
                            pixelRows[0][kzig] += (cs >= 0) ? (short) p0 : (short) m0;
                        }
                    } else {
                        if (--s < 0)
                            break;
                    }
                } while (++k <= e);

                // The new coefficient goes on the zero position where the walk stopped, if that
                // position is still inside the band.
                if (r != 0 && k <= e) {
                    int kzig = BasicAllocator.getZigzagOrder()[k];
                    pixelRows[0][kzig] = (short) r;
                }
            }
        }

        // For the rest of the band under an end-of-band run, only nonzero coefficients take
        // correction bits.
        if (eobRun > 0) {
            for (; k <= e; k++) {
                int kzig = BasicAllocator.getZigzagOrder()[k];
                short cs = pixelRows[0][kzig];

                if (cs != 0) {
                    boolean fail;
                    HuffmanDecoder2.BitBuffer[] tmpBits = {bits};
                    fail = !ensureBits(1, tmpBits);

                    tmpBits[0].copyTo(bits);
                    if (fail)
                        return -1;

                    tmpBits = new HuffmanDecoder2.BitBuffer[]{bits};
                    int rr = receiveBits(1, tmpBits);
                    tmpBits[0].copyTo(bits);

                    if (rr != 0 && (cs & p0) == 0) {
                        pixelRows[0][kzig] += (cs >= 0) ? (short) p0 : (short) m0;
                    }
                }
            }

            eobRun--;
        }

        restartsLeft--;
        return 1;
    }

    /**
     * Adds one bit of DC precision per scan component, where a 1 bit sets bit Al of
     * pixelRows[i][0]; returns the component count, or -1 when a bit cannot be read.
     */
    public final int decodeDcRefine(short[][] pixelRows) {
        if (context.getTop() != 0 && restartsLeft == 0)
            handleRestart();

        int componentsLength = context.getFrame().getComponentCount();
        int p1 = 1 << context.getFrame().getSuccessiveLow();
        for (int i = 0; i < componentsLength; i++) {
            boolean fail;
            HuffmanDecoder2.BitBuffer[] tmpBits = {bits};
            fail = !ensureBits(1, tmpBits);
            tmpBits[0].copyTo(bits);
            if (fail)
                return -1;

            tmpBits = new HuffmanDecoder2.BitBuffer[]{bits};
            boolean bit = receiveBits(1, tmpBits) != 0;
            tmpBits[0].copyTo(bits);

            if (bit)
                pixelRows[i][0] |= (short) (p1);
        }

        restartsLeft--;
        return componentsLength;
    }

    /**
     * For each component, a Huffman size gives the bit count of the difference, which is added to
     * the predictor; predictor 10, difference 2 and low bit 1 store 12 as the predictor and 24 in
     * the block.
     */
    private int decodeDcFirst(short[][] pixelRows) {
        if (context.getTop() != 0 && restartsLeft == 0) {
            handleRestart();
        }

        int componentCount = context.getFrame().getComponentCount();
        for (int i = 0; i < componentCount; i++) {
            int componentIndex = context.getFrame().getComponentIndices()[i];

            int rs = 0;
            boolean fail;
            HuffmanDecoder2.BitBuffer[] tmpBits;

            int[] tmpRs = {rs};
            tmpBits = new HuffmanDecoder2.BitBuffer[]{bits};
            // The table is chosen by the component's DC table id, the same key endScan used to
            // fill dcTables.
            fail = !decodeWithTable(dcTables[context.getTransform().getDecoderStates()[componentIndex].getHighNibble() & 0xff], tmpRs, tmpBits);
            rs = tmpRs[0];
            tmpBits[0].copyTo(bits);

            if (fail)
                return -1;

            int value = rs;
            if (value != 0) {
                tmpBits = new HuffmanDecoder2.BitBuffer[]{bits};
                fail = !ensureBits(value, tmpBits);
                tmpBits[0].copyTo(bits);
                if (fail)
                    return -1;
                tmpBits = new HuffmanDecoder2.BitBuffer[]{bits};
                int vv = receiveBits(value, tmpBits);
                tmpBits[0].copyTo(bits);
                value = extendSign(vv, value);
            }

            // Predictors are keyed by component id, while coefficient rows are keyed by scan
            // position.
            int dc = value + componentOrder[componentIndex];
            componentOrder[componentIndex] = dc;
            pixelRows[i][0] = (short) (dc << context.getFrame().getSuccessiveLow());
        }

        restartsLeft--;
        return componentCount;
    }

    private void handleRestart() {
        bits.bitCount = 0;
        restartsLeft = context.getTop();

        // Restart markers are 0xD0..0xD7
        byte rm = bitReader.getMarker();
        // Unlike the baseline decoder, a bad marker here stops decoding with an exception.
        if ((rm & 0xff) < 0xd0 || (rm & 0xff) > 0xd7)
            throw new InvalidStateException("Invalid jpeg marker");

        for (int i = 0; i < componentOrder.length; i++)
            componentOrder[i] = 0;

        // A pending end-of-band run does not carry across a restart.
        eobRun = 0;
    }

    /**
     * One row per component id, each holding 64 entries set to -1.
     */
    private void allocateCoefficients(int count) {
        int[][] coefficients = new int[count][];
        for (int i = 0; i < count; i++) {
            coefficients[i] = new int[64];
            for (int j = 0; j < 64; j++) {
                coefficients[i][j] = -1;
            }
        }
        context.setPixelRows(coefficients);
    }

    private void ensureCapacity(int[] componentOrder) {
        // Ids {1, 2, 3} give 3, so 4 rows are needed to index rows directly by id.
        int componentCount = maxValue(componentOrder);
        if (context.getPixelRows().length < componentCount + 1)
            allocateCoefficients(componentCount + 1);

        if (this.componentOrder.length < componentCount + 1)
            this.componentOrder = new int[componentCount + 1];
    }

    /**
     * Starts at 0, so an empty or all-negative array yields 0.
     */
    private int maxValue(int[] array) {
        int max = 0;
        for (int value : array) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
}
