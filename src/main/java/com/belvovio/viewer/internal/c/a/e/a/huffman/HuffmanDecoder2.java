/*
 * Decodes baseline Huffman-coded MCUs, one at a time, into coefficient blocks, one block per scan
 * component. prepare must run first: it binds each scan component's DC and AC tables and resets
 * the restart counter, scratch position and bit reader. For each component, decodeMcu decodes a DC
 * difference and adds it to that component's previous DC value. It then decodes run/size-coded AC
 * coefficients and places them through the zigzag order. Bit reading goes through inherited
 * helpers that hand back their position in one-element arrays, and that position is copied into
 * the shared scratch after every call.
 */
package com.belvovio.viewer.internal.c.a.e.a.huffman;

import com.belvovio.viewer.internal.c.a.e.a.jpeg.CoefficientBlock;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.DcHuffmanTable;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.FrameComponent;
import com.belvovio.viewer.internal.imaging.lib.core.formats.jpeg.PairOperandsB;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.ComponentSet;
import com.belvovio.viewer.internal.c.a.e.a.jpegcommon.JpegConstants2;
import com.belvovio.viewer.internal.imaging.lib.core.formats.jpegcommon.ZigzagOrder;

public class HuffmanDecoder2 extends BasicAllocator {

    /**
     * Both arrays are indexed by the component's position within the scan, not by table id, and
     * prepare fills them. A scan with more than ten components would index past their ten slots.
     */
    private final DcHuffmanTable[] acTables;
    private final DcHuffmanTable[] dcTables;

    public HuffmanDecoder2(PairOperandsB header) {
        super(header);
        this.header = header;

        this.dcTables = new DcHuffmanTable[10];
        this.acTables = new DcHuffmanTable[10];
        restartsLeft = this.header.getRestartSpacing();
        scratch = new Position2();
    }

    @Override
    public boolean decodeMcu(ComponentSet targetTables) {
        CoefficientBlock[] tables = targetTables.getTables();

        // A pending restart is handled before any bits of this MCU are read, once restartsLeft has
        // counted down to zero. With a spacing of 0 the counter is ignored.
        if (header.getRestartSpacing() != 0 && restartsLeft == 0) processRestart();
        if (!endOfData) {
            for (int i = 0; i < header.getScan().getComponentCount(); i++) {
                tables[i] = new CoefficientBlock();
                int[] tmpInt = new int[] { 0 };
                // The one-element arrays act as out-parameters: the helper returns its decoded
                // value in tmpInt[0] and its reader position in tmpPos[0].
                Position2[] tmpPos = new Position2[] { scratch };

                // The position left in tmpPos is copied back into scratch right after the call, so
                // the next helper starts where this one stopped.
                boolean failed = !decodeHuffman(dcTables[i], tmpInt, tmpPos);
                int size = tmpInt[0];
                tmpPos[0].copyTo(scratch);
                if (failed) return false;

                // A DC category of zero means a zero difference with no extra bits. Otherwise size
                // extra bits are read, and extend turns them into a signed difference.
                if (size != 0) {
                    tmpPos[0] = scratch;
                    failed = !fillBits(size, tmpPos);
                    tmpPos[0].copyTo(scratch);
                    if (failed) return false;

                    tmpPos[0] = scratch;
                    int tmp = receiveBits(size, tmpPos);
                    tmpPos[0].copyTo(scratch);
                    size = extend(tmp, size);
                }

                // DC is coded as a difference per frame component. For example, a previous value
                // of 50 and a difference of -3 give 47, which is both stored in the block and
                // remembered for that component's next block.
                size += previousDc[header.getScan().getComponentIndices()[i]];
                previousDc[header.getScan().getComponentIndices()[i]] = size;
                tables[i].getCoefficients()[0] = (short) size;
                for (int k = 1; k < JpegConstants2.blockSize; k++) {
                    tmpInt[0] = size;
                    tmpPos[0] = scratch;
                    failed = !decodeHuffman(acTables[i], tmpInt, tmpPos);
                    size = tmpInt[0];
                    tmpPos[0].copyTo(scratch);
                    if (failed) return false;

                    // high nibble: zero run length, low nibble: coefficient size
                    int z = size >> 4;
                    size &= 0x0F;
                    if (size != 0) {
                        // For symbol 0x23, k skips two zero positions and three extra bits give
                        // the value. Skipped positions are left untouched.
                        k += z;
                        tmpPos[0] = scratch;
                        failed = !fillBits(size, tmpPos);
                        tmpPos[0].copyTo(scratch);
                        if (failed) return false;

                        tmpPos[0] = scratch;
                        int tmp = receiveBits(size, tmpPos);
                        tmpPos[0].copyTo(scratch);
                        size = extend(tmp, size);
                        // A run that carries k past the end of the block stops decoding this block
                        // instead of writing out of range.
                        if (k >= JpegConstants2.blockSize) break;
                        tables[i].getCoefficients()[ZigzagOrder.indices[k]] = (short) size;
                    } else {
                        // Size 0 with run 15 skips sixteen positions (15 here plus the loop's own
                        // increment). Any other size-0 symbol ends the block.
                        if (z != 0x0F) break;
                        k += 15;
                    }
                }
            }
        }
        // This is also reached when the input has already ended: no blocks are decoded, but the
        // array is stored back, the MCU is counted and true is returned. Failures return earlier,
        // without counting the MCU.
        targetTables.setTables(tables);

        restartsLeft--;
        return true;
    }

    @Override
    public void prepare() {
        for (int i = 0; i < header.getScan().getComponentCount(); i++) {
            int id = getHeader().getScan().getComponentIndices()[i];

            FrameComponent cs = header.getFrame().getComponents()[id];
            // Class 1 means AC, and every other class value is treated as DC. When several tables
            // share a class and id, the last one iterated wins.
            for (DcHuffmanTable huf : header.getHuffmanTables().getValues()) {
                if ((0xff & huf.getTableClass()) == 1) {
                    if ((0xff & huf.getTableId()) == (0xff & cs.getAcTableId())) {
                        acTables[i] = huf;
                    }
                } else {
                    if ((0xff & huf.getTableId()) == (0xff & cs.getDcTableId())) {
                        dcTables[i] = huf;
                    }
                }
            }
        }
        // Resetting these here makes each prepared scan start its restart count, position and bit
        // reading afresh.
        scratch = new Position2();
        restartsLeft = header.getRestartSpacing();
        bitReader.reset();
    }
}
