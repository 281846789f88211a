/*
 * Encodes samples into a BitPacker as the mirror of JpegLsDecoder, driven through the same
 * BandDecoder callbacks. processRegular quantizes the prediction error, Golomb-codes it and
 * returns the reconstructed sample. The run-mode methods measure a run of samples within near of
 * the left neighbour, write its length and code the interrupting sample. Every value written back
 * into the lines is the reconstruction the decoder will compute, so both sides predict from
 * identical data.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;

public class JpegLsEncoder extends BandDecoder {

    public JpegLsEncoder(ImageCodec3 imageCodec, TileComponentParams tileComponentParams, ScanSink scanSink) {
        super(imageCodec, tileComponentParams, scanSink);
    }

    @Override
    protected int processRegular(int qs, int x, int ra) {

        int temp = ConditionalOperand.computeBits(qs);
        RenderState ctx = contexts[wrapToBits(qs, temp)];
        int k = ctx.getK();

        int px = quantizer().clampToRange(ra + wrapToBits(ctx.getBias(), temp));
        // The error against the bias-corrected prediction, quantized by the mapper.
        int errValue = quantizer().mapValue(wrapToBits(x - px, temp));

        // The error, XORed with the context's sign correction, is folded with foldSign before
        // Golomb coding; the decoder reverses this with mapErrorSign and its own XOR.
        encodeGolombValue(k, foldSign((ctx.computeSignCorrection(k | quantizer().getNear()) ^ errValue)),
                quantizer().getLimit());

        ctx.updateContext(errValue, quantizer().getNear(), quantizer().getResetThreshold());

        int rx = quantizer().unmapValue(px, wrapToBits(errValue, temp));
        DiagnosticLog.check(quantizer().isInRange(rx, x), "The reconstructed pixel is not equal to actual pixel.");

        // Returning rx rather than x keeps later predictions on the values the decoder will see.
        return rx;
    }

    @Override
    protected int processRunMode(int componentIndex, byte[] line, int xStart) {

        int countTotal = params.getBlockWidths()[componentIndex] - xStart;
        int startX = currentOffset() + xStart;
        int pa = aboveOffset() + xStart;

        int ra = line[startX - 1];
        int count = 0;

        // Counts samples within near of ra and overwrites each with ra, just as the decoder fills
        // runs with ra.
        while (quantizer().isInRange(line[startX + count] & 0xFF, ra & 0xFF)) {
            line[startX + count] = (byte) ra;

            if (++count == countTotal) {
                break;
            }
        }

        // Encode run segment
        encodeRunLength(count, count == countTotal);

        // If hit end of line (EOL), return
        if (count == countTotal) {
            return count;
        }

        // The interrupting sample is replaced by its reconstruction from ra and the sample above.
        line[startX + count] = (byte) encodeSample(line[startX + count] & 0xFF, ra & 0xFF, line[pa + count] & 0xFF);
        decrementRunIndex();

        return count + 1;
    }

    @Override
    protected int processRunModeMulti(byte[][] lines, int xStart) {
        // The shared run continues only while every component stays within near of its left
        // neighbour.
        int countTotal = (params.getTileWidth() - xStart);
        int startX = currentOffset() + xStart;
        int pa = aboveOffset() + xStart;
        int count = 0;
        do {
            boolean allEqual = true;
            for (int i = 0; i < params.getComponentCount(); i++) {
                byte[] line = lines[i];
                byte ra = line[startX - 1];
                if (!quantizer().isInRange(line[startX + count] & 0xFF, ra & 0xFF)) {
                    allEqual = false;
                    break;
                }
            }

            if (!allEqual) {
                break;
            }

            for (int i = 0; i < params.getComponentCount(); i++) {
                byte[] line = lines[i];
                line[startX + count] = line[startX - 1];
            }

            if (++count == countTotal) {
                break;
            }
        }
        while (true);

        // Encode run segment
        encodeRunLength(count, count == countTotal);

        // If hit end of line (EOL), return
        if (count == countTotal) {
            return count;
        }

        for (int i = 0; i < params.getComponentCount(); i++) {
            byte[] line = lines[i];
            byte ra = line[startX - 1];
            line[startX + count] = (byte) encodeSample(line[startX + count] & 0xFF, ra & 0xFF, line[pa + count] & 0xFF);
        }

        decrementRunIndex();
        return count + 1;
    }

    private int encodeSample(int x, int ra, int rb) {

        int errValue;
        if (params.getCodingMode() != 2 && MathHelper.abs(ra - rb) <= quantizer().getNear()) {
            // Mirrors JpegLsDecoder.computeSample: neighbours within near predict from ra, and
            // otherwise rb predicts with the error multiplied by signOf(rb - ra).
            errValue = quantizer().mapValue(x - ra);
            encodeErrorValue(errorModels[1], errValue);
            return quantizer().unmapValue(ra, errValue);
        } else {
            errValue = quantizer().mapValue((x - rb) * ConditionalOperand.signOf(rb - ra));
            encodeErrorValue(errorModels[0], errValue);
            return quantizer().unmapValue(rb, errValue * ConditionalOperand.signOf(rb - ra));
        }
    }

    private void encodeErrorValue(OneArgOperation ctx, int errValue) {
        int k = ctx.getGolombK();
        int mappedError = ctx.computeMappedError(errValue, k);
        // The check confirms that computeErrVal recovers errValue from emErrVal with the same
        // accumulator and k.
        int emErrVal = (2 * MathHelper.abs(errValue)) - ctx.getErrorAccumulator() - mappedError;

        DiagnosticLog.check(errValue == ctx.computeErrVal(emErrVal + ctx.getErrorAccumulator(), k), "The condition errVal == ctx.ComputeErrVal(emErrVal + ctx.RItype, k) is violated.");
        // Uses the reduced escape limit that decodeErrorValue expects.
        encodeGolombValue(k, emErrVal, quantizer().getLimit() - kValues[getRunIndex()] - 1);

        ctx.updateStatistics(errValue, emErrVal);
    }

    private void encodeRunLength(int remaining, boolean endOfLine) {

        BitPacker ss = (BitPacker) bitStream;

        // Each full segment of 2^J samples, J being the kValues entry at the run index, costs one
        // 1 bit and advances the index.
        while (remaining >= 1 << kValues[getRunIndex()]) {
            ss.writeOnes(1);
            remaining -= 1 << kValues[getRunIndex()];
            incrementRunIndex();
        }

        if (endOfLine) {
            // A leftover partial segment at the end of the line is signalled by one more 1 bit,
            // which the decoder clips to the line.
            if (remaining > 0) {
                ss.writeOnes(1);
            }
        } else {
            // Otherwise remaining is below 2^J, so the J+1 bits are a 0 and the J-bit remainder; J
            // 2 with 3 left gives 011.
            ss.writeBits(remaining, kValues[getRunIndex()] + 1);
        }
    }

    private void encodeGolombValue(int k, int mappedError, int limit) {

        BitPacker ss = (BitPacker) bitStream;
        int highBits = mappedError >> k;

        if ((highBits) < limit - quantizer().getQbpp() - 1) {
            // The unary prefix is highBits zeros and a 1. Above 31 bits it is split into two
            // writes, so highBits 40 gives 20 zeros and then 20 zeros and a 1.
            if ((highBits + 1) > 31) {
                ss.writeBits(0, highBits / 2);
                highBits -= highBits / 2;
            }
            ss.writeBits(1, highBits + 1);
            ss.writeBits(mappedError & ((1 << k) - 1), k);
        } else {
            // Escape: limit-qbpp-1 zeros and a 1, then mappedError-1 in qbpp bits. Limit 32 with
            // qbpp 8 gives 23 zeros.
            int bits = limit - quantizer().getQbpp();
            if (bits > 31) {
                ss.writeBits(0, 31);
                ss.writeBits(1, bits - 31);
            } else {
                ss.writeBits(1, bits);
            }
            ss.writeBits((mappedError - 1) & ((1 << quantizer().getQbpp()) - 1), quantizer().getQbpp());
        }
    }
}
