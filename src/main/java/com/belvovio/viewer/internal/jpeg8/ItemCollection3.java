/*
 * Encodes samples with a context-adaptive predictive scheme. codeSample handles a regular sample
 * with a Golomb code of its mapped prediction error. The run methods replace near-equal samples
 * with their left neighbour, emit the run length in adaptive chunks and then code the sample that
 * breaks the run. Each coded sample is written back in its reconstructed form. Bits go to the
 * sink, which the casts require to be a BitWriter. levelMap and the adaptation index are shared by
 * run-length output and the code-length limit used for run-breaking samples.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ItemCollection3 extends BlockCoder {
    public ItemCollection3(ContextModel context, ChannelBuffer planes, BlockSink sink) {
        super(context, planes, sink);
    }

    @Override
    protected int codeSample(int context, int pixel, int encodedPixel) {
        // The sign mask from the context is applied to the table index, the state correction and
        // the error, and applied again to the error when the pixel is reconstructed.
        int magnitudeOrMask = SignMath.signMask(context);
        AdaptiveCodingState acs = contextTables[conditionalNegate(context, magnitudeOrMask)];
        int mappedContext = acs.getK();
        int sampleContext = getContext().computeLimit(
                encodedPixel + conditionalNegate(acs.getState(), magnitudeOrMask));
        int errValue = getContext().mapValue(
                conditionalNegate(pixel - sampleContext, magnitudeOrMask));

        // The context's k is the Golomb parameter, and the limit passed on is getBits() with no
        // run-mode reduction.
        int val = zigzag(acs.getProbability(mappedContext | getContext().getReset()) ^ errValue);
        writeGolomb(mappedContext, val, getContext().getBits());
        // The table is updated with the error before the pixel is reconstructed, and the
        // reconstructed value, not the input, is returned, which must lie within checkRange of the
        // input.
        acs.update(errValue, getContext().getReset(), getContext().getLimit());
        encodedPixel = getContext().decodeValue(sampleContext, conditionalNegate(errValue, magnitudeOrMask));

        Diagnostics.assertWithMessage(getContext().checkRange(encodedPixel, pixel),
                "The reconstructed pixel is not equal to actual pixel.");
        return encodedPixel;
    }


    /**
     * Run mode for one component: counts samples from off, up to the component's scaled line
     * width, that stay within checkRange of the left neighbour at start - 1, and overwrites each
     * with that neighbour. Returns n when the run reaches the line end, otherwise n + 1 to include
     * the coded sample that broke the run.
     */
    @Override
    protected int codeZeroRun(int component, byte[] data, int off) {
        int count = params.getScaledFirst()[component] - off;
        int start = getCurOffset() + off;
        int ls = getPrevOffset() + off;
        byte predictor = data[start - 1];
        int n = 0;

        while ((getContext().checkRange(((int) data[start + n] & 0xFF), ((int) predictor & 0xFF)))) {
            data[start + n] = predictor;
            n++;
            // The count check comes after the write, so the loop stops exactly at the line end
            // without reading past it.
            if (n == count) {
                break;
            }
        }

        emitRunLength(n, (n == count));
        if (n == count) {
            return n;
        }

        // The breaking sample is coded against its left neighbour and the previous-line sample at
        // ls + n, and is replaced by its reconstruction.
        data[start + n] = (byte) encodeAndReconstruct(((int) data[start + n] & 0xFF), ((int) predictor & 0xFF), ((int) data[ls + n] & 0xFF));
        // Each broken run lowers the adaptation index once, while every full chunk in
        // emitRunLength raises it.
        decrementAdaptation();
        return n + 1;
    }

    @Override
    protected int codeZeroRunAcrossComponents(byte[][] data, int off) {
        int count = params.getScaleX() - off;
        int start = getCurOffset() + off;
        int ls = getPrevOffset() + off;
        int n = 0;

        while (true) {
            boolean same = true;
            for (int c = 0; c < params.getCount(); c++) {
                byte predictor = data[c][start - 1];
                if (!(getContext().checkRange(((int) data[c][start + n] & 0xFF), ((int) predictor & 0xFF)))) {
                    same = false;
                    break;
                }
            }

            if (!same) {
                break;
            }

            for (int c = 0; c < params.getCount(); c++) {
                data[c][start + n] = data[c][start - 1];
            }


            n++;
            if (n != count) {
                continue;
            }
            break;
        }

        emitRunLength(n, (n == count));

        if (n == count) {
            return n;
        }

        for (int c = 0; c < params.getCount(); c++) {
            byte predictor = data[c][start - 1];
            data[c][start + n] = (byte) encodeAndReconstruct(((int) data[c][start + n] & 0xFF), ((int) predictor & 0xFF), ((int) data[c][ls + n] & 0xFF));
        }

        decrementAdaptation();
        return n + 1;
    }

    /**
     * Writes a single 1 bit per full chunk of 2^levelMap[index] samples, raising the index after
     * each chunk. Example: if levelMap reads 1 at the first two indices and 2 at the third, n = 5
     * writes two 1 bits and leaves 1, which is below 4.
     */
    private void emitRunLength(int n, boolean endOfLine) {
        BitWriter bitWriter = ((BitWriter) sink);

        while (n >= (1 << levelMap[getAdaptation()])) {
            bitWriter.writeOnes(1);
            n -= (1 << levelMap[getAdaptation()]);
            incrementAdaptation();
        }

        // At line end a leftover partial chunk is signalled by one more 1 bit and no length;
        // otherwise the remainder goes out in levelMap[index] + 1 bits, whose leading bit is 0
        // because the remainder is below the chunk size.
        if (endOfLine) {
            if (n > 0) {
                bitWriter.writeOnes(1);
            }
        } else {
            bitWriter.writeBits(n, levelMap[getAdaptation()] + 1);
        }
    }

    /**
     * Codes the run-breaking sample and returns its reconstruction. When getTileHeight() is 2, or
     * the left value a and the previous-line value c differ by more than getReset(), it predicts
     * from c, flips the error by the sign of c - a and uses planes[0]; otherwise it predicts from
     * a using planes[1].
     */
    private int encodeAndReconstruct(int curr, int a, int c) {
        if (params.getTileHeight() == 2 || MathUtils.absInt(a - c) > getContext().getReset()) {

            int errorValue = getContext().mapValue((curr - c) * SignMath.signOrOne(c - a));
            codeErrorValue(planes[0], errorValue);
            return getContext().decodeValue(c, errorValue * SignMath.signOrOne(c - a));

        }

        int errorValue = getContext().mapValue(curr - a);
        codeErrorValue(planes[1], errorValue);
        return getContext().decodeValue(a, errorValue);

    }

    /**
     * Turns the error into a non-negative value as 2|e| - rangeN - map, asserts that the inverse
     * mapping gives the error back, and writes it under a limit reduced by levelMap[index] + 1
     * before updating the context.
     */
    private void codeErrorValue(LosslessContext ctx, int errorValue) {
        int k = ctx.computeK();
        int map = ctx.computeMap(errorValue, k);
        int emErrVal = 2 * MathUtils.absInt(errorValue) - ctx.getRangeN() - map;
        Diagnostics.assertWithMessage(
                errorValue == ctx.computeErrVal(emErrVal + ctx.getRangeN(), k),
                "The condition errVal == ctx.ComputeErrVal(emErrVal + ctx.RItype, k) is violated.");
        writeGolomb(k, emErrVal, getContext().getBits() - levelMap[getAdaptation()] - 1);
        ctx.update(errorValue, emErrVal);
    }

    /**
     * Writes val as hbs = val >> k zero bits, a 1, then the low k bits. Example: k 2 and val 13
     * give 0001 then 01. When hbs reaches limit - count - 1 it writes an escape of limit - count
     * bits ending in 1, then val - 1 in count bits. Prefixes over 31 bits are split into two
     * writes.
     */
    private void writeGolomb(int k, int val, int limit) {
        BitWriter bw = ((BitWriter) sink);
        int hbs = val >> k;

        if (hbs < limit - getContext().getCount() - 1) {
            if (hbs + 1 > 31) {
                bw.writeBits(0, hbs / 2);
                hbs -= (hbs / 2);
            }
            bw.writeBits(1, hbs + 1);
            bw.writeBits(val & ((1 << k) - 1), k);
        } else {
            if ((limit - getContext().getCount()) > 31) {
                bw.writeBits(0, 31);
                bw.writeBits(1, (limit - getContext().getCount()) - 31);
            } else {
                bw.writeBits(1, limit - getContext().getCount());
            }
            bw.writeBits((val - 1) & ((1 << getContext().getCount()) - 1), getContext().getCount());
        }
    }

}
