/*
 * Undoes horizontal delta coding of 16-bit samples in place: each stored value is added to a
 * running sum modulo 65536 and replaced by that sum. Byte order follows the marker. The running
 * sum is kept in lastValue across calls, so accumulateRow can advance it over samples without
 * rewriting them. resetAccumulator starts the sum from zero again.
 */
package com.belvovio.viewer.internal.lib.core.imaging.common.rowconverters;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;

public class Short16DeltaRowConverter extends PixelRowConverter {
    private final boolean littleEndian;
    private int lastValue;

    public Short16DeltaRowConverter(int samplesPerPixel, int bitsPerPixel, int width, Rectangle2 scanlineArea, int byteOrder) {
        super(samplesPerPixel, bitsPerPixel, width, scanlineArea.copy());
        // 18761 is the "II" (little-endian) byte order marker
        this.littleEndian = byteOrder == 18761;
    }

    @Override
    protected void predictRow(int[] outIndex, ByteBuffer2 buffer, int inputIndex, int channelBitsSum, int scanlinesPerBlock) {
        int runningSum = this.lastValue;
        if (this.littleEndian) {
            for (int n = 0; n < scanlinesPerBlock; n++) {
                int nextDelta = buffer.get(inputIndex) & 255;
                nextDelta = nextDelta | (buffer.get(inputIndex + 1) & 255) << 8;
                // Sums wrap at 16 bits: 65530 plus a delta of 10 gives 65540 & 0xFFFF = 4.
                runningSum = runningSum & '\uffff';
                runningSum += nextDelta;
                runningSum = runningSum & '\uffff';
                buffer.set(inputIndex, (byte) (runningSum & '\uffff' & 255));
                buffer.set(inputIndex + 1, (byte) ((runningSum & '\uffff') >> 8));
                inputIndex += 2;
            }
        } else {
            for (int n = 0; n < scanlinesPerBlock; n++) {
                // Big-endian puts the low byte second, so it is read and written at inputIndex +
                // 1.
                int nextDelta = buffer.get(inputIndex + 1) & 255;
                nextDelta = nextDelta | (buffer.get(inputIndex) & 255) << 8;
                runningSum = runningSum & '\uffff';
                runningSum += nextDelta;
                runningSum = runningSum & '\uffff';
                buffer.set(inputIndex + 1, (byte) (runningSum & '\uffff' & 255));
                buffer.set(inputIndex, (byte) ((runningSum & '\uffff') >> 8));
                inputIndex += 2;
            }
        }
        // Advances the caller's counter by the number of samples processed.
        outIndex[0] += scanlinesPerBlock;
        this.lastValue = runningSum;
    }

    @Override
    protected void resetAccumulator() {
        this.lastValue = 0;
    }

    @Override
    protected void accumulateRow(ByteBuffer2 buffer, int inputIndex, int channelBitsSum, int scanlinesPerBlock) {
        int runningSum = this.lastValue;
        for (int n = 0; n < scanlinesPerBlock; n++) {
            // Same byte order rule as predictRow, chosen on each read.
            int nextDelta = buffer.get(this.littleEndian ? inputIndex : inputIndex + 1) & 255;
            nextDelta = nextDelta | (buffer.get(this.littleEndian ? inputIndex + 1 : inputIndex) & 255) << 8;
            runningSum = runningSum & '\uffff';
            runningSum += nextDelta;
            runningSum = runningSum & '\uffff';
            inputIndex += 2;
        }
        this.lastValue = runningSum;
    }
}
