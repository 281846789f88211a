/*
 * Writes samples as bits through the inherited bitWriter and stores each written sample's
 * reconstructed value back where the code updates the buffers. decodeSample codes one sample
 * against its context and returns the reconstruction. decodeRun and decodeRunMulti measure a run
 * of samples that match the sample before the run and emit its length through emitRunLength. When
 * the run stops early they code the breaking sample through encodeSample. Both sample paths end in
 * writeGolomb, and the run paths move the shared run index that sets run code lengths and the
 * escape limit.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public class JpegLsEncoder extends ConnectionFilter {
    public JpegLsEncoder(AbstractDecoder codec, ComponentInfo ci, BlockSink bw) {
        super(codec, ci, bw);
    }

    /**
     * Picks a context from rx and its sign, takes k from it, derives and writes the mapped error,
     * then updates the context so the next sample in it sees the new state; the reconstruction is
     * checked against ra with isValidPair.
     */
    @Override
    protected int decodeSample(int rx, int ra, int rb) {
        int sign = SignUtil.sign(rx);
        ArithmeticState context = contexts[contextIndex(rx, sign)];
        int k = context.computeShift();
        int mRxo = getDecoder().mapValue(rb + contextIndex(context.getState(), sign));
        int errVal = getDecoder().transformValue(contextIndex(ra - mRxo, sign));
        int mErrVal = mapDecision(context.getDecision(k | getDecoder().getHeightParam()) ^ errVal);
        writeGolomb(k, mErrVal, getDecoder().getTileParam());

        // Update error-coded control parameters after encoding the pixel.
        context.update(errVal, getDecoder().getHeightParam(), getDecoder().getStateParam());

        // Reconstruct the encoded sample so the encoder stays in lockstep with the decoder.
        int reconstructedRx = getDecoder().combineValues(mRxo, contextIndex(errVal, sign));
        DebugLog.checkMessage(getDecoder().isValidPair(reconstructedRx, ra),
            "The reconstructed pixel is not equal to actual pixel.");
        return reconstructedRx;
    }

    /**
     * Returns the samples consumed: the run length, plus one when a differing sample ends the run
     * early. Matching samples are overwritten with the sample before the run, so the buffer holds
     * reconstructed values for later predictions.
     */
    @Override
    protected int decodeRun(int element, byte[] dd, int mode) {


        int len = componentInfo.getHorizontalScale()[element] - mode;
        int p = getCurrentIndex() + mode;
        int prevIndex = getPreviousIndex() + mode;
        int runLen = 0;
        byte rb = dd[p - 1];

        while (getDecoder().isValidPair(dd[p + runLen] & 0xFF, rb & 0xFF)) {
            dd[p + runLen] = rb;
            runLen++;
            if (runLen == len) {
                break;
            }
        }

        emitRunLength(runLen, runLen == len);

        if (runLen != len) // run interrupted before the end of the line
        {
            // The breaking sample is replaced by its reconstruction, predicted from the sample
            // before the run and the one at the same offset from getPreviousIndex(); advanceIndex
            // moves past it.
            dd[p + runLen] = (byte) encodeSample(dd[p + runLen] & 0xFF, rb & 0xFF, dd[prevIndex + runLen] & 0xFF);
            advanceIndex();
            runLen++;
        }


        return runLen;
    }

    @Override
    protected int decodeRunMulti(byte[][] planes, int pelX) {
        int width1 = componentInfo.getWidth();
        int len = width1 - pelX;
        int p1 = getCurrentIndex();
        int prevIndex = getPreviousIndex();
        int runLen = 0;

        // A position joins the run only when every plane matches its own sample before the run, so
        // all planes share one run length.
        while (true) {
            boolean hadPlane = true;

            for (int pn = 0; pn < componentInfo.getComponentCount(); pn++) {
                byte rb = planes[pn][p1 + pelX + -1];
                if (!getDecoder().isValidPair(planes[pn][p1 + pelX + runLen] & 0xFF, rb & 0xFF)) {
                    hadPlane = false;
                    break;
                }
            }

            if (!hadPlane) {
                break;
            }


            for (int pn = 0; pn < componentInfo.getComponentCount(); pn++) {
                planes[pn][p1 + pelX + runLen] = planes[pn][p1 + pelX + -1];
            }

            runLen++;
            if (runLen == len) {
                break;
            }
        }

        emitRunLength(runLen, runLen == len);

        if (runLen != len) // run interrupted before the end of the line
        {
            for (int pn = 0; pn < componentInfo.getComponentCount(); pn++) {
                byte rb = planes[pn][p1 + pelX + -1];
                planes[pn][p1 + pelX + runLen] = (byte) encodeSample(planes[pn][p1 + pelX + runLen] & 0xFF, rb & 0xFF,
                    planes[pn][prevIndex + pelX + runLen] & 0xFF);
            }

            advanceIndex();
            runLen++;
        }


        return runLen;
    }

    /**
     * Each full segment of 2^runLengthBits[runIndex] samples costs one 1 bit and advances the run
     * index; e.g. entries 0,0,1 and runLen 5 take segments 1,1,2 and leave 1.
     */
    private void emitRunLength(int runLen, boolean atEol) {
        BitWriter w = (BitWriter) bitWriter;

        while (runLen >= 1 << runLengthBits[getRunIndex()]) {
            w.writeOnes(1);
            runLen -= 1 << runLengthBits[getRunIndex()];
            advanceRunIndex();
        }


        // At line end a lone 1 bit marks a partial segment; otherwise the remainder, below
        // 2^entry, is written in entry+1 bits, so its top bit is 0.
        if (atEol) {
            if (runLen > 0) {
                w.writeOnes(1);
            }
        } else {
            w.writeBits(runLen, runLengthBits[getRunIndex()] + 1);
        }
    }

    /**
     * When the transform mode is not 2 and the neighbours differ by at most getHeightParam(), it
     * predicts from ra with context 1; otherwise it predicts from rb with context 0, and the error
     * is sign-flipped by rb minus ra and restored after coding.
     */
    private int encodeSample(int rx, int ra, int rb) {
        int pred;
        int en;


        if (componentInfo.getTransformMode() != 2 && DoubleMath.abs(ra - rb) <= getDecoder().getHeightParam()) {
            pred = ra;
            en = getDecoder().transformValue(rx - pred);
            updateErrorContext(errorContexts[1], en);
        } else {

            pred = rb;
            en = getDecoder().transformValue((rx - pred) * SignUtil.signOrOne(rb - ra));
            updateErrorContext(errorContexts[0], en);
            en *= SignUtil.signOrOne(rb - ra);
        }


        return getDecoder().combineValues(pred, en);
    }

    private void updateErrorContext(ChartRootContext ctx, int en) {
        int k = ctx.computeK();
        int emEn = ctx.normalizeErrVal(en, k);
        int errVal = 2 * DoubleMath.abs(en) - ctx.getRiType() - emEn;

        DebugLog.checkMessage(en == ctx.computeErrVal(errVal + ctx.getRiType(), k),
            "The condition errVal == ctx.ComputeErrVal(emErrVal + ctx.RItype, k) is violated.");

        // The escape limit shrinks by the current run code length plus one.
        int limit = getDecoder().getTileParam() - runLengthBits[getRunIndex()] - 1;
        writeGolomb(k, errVal, limit);
        ctx.update(en, errVal);
    }

    // Writes a mapped error value as a length-limited Golomb code.
    private void writeGolomb(int k, int errVal, int limit) {
        BitWriter w = (BitWriter) bitWriter;
        int high = errVal >> k;
        // Example: k 2 and errVal 13 give high 3, written as 0001, then the low bits 01.
        if (high < limit - getDecoder().getBlockSize() - 1) {

            // A prefix over 31 bits is split: high 40 writes 20 zeros, then 20 zeros and a 1.
            if (high + 1 > 31) {
                w.writeBits(0, high / 2);
                high -= high / 2;
            }


            w.writeBits(1, high + 1);

            int mask = (1 << k) - 1;
            w.writeBits(errVal & mask, k);
        } else {
            // Escape: a prefix of limit minus getBlockSize() bits ending in 1, then errVal minus
            // one in getBlockSize() bits.
            if (limit - getDecoder().getBlockSize() > 31) {
                w.writeBits(0, 31);
                w.writeBits(1, limit - getDecoder().getBlockSize() - 31);
            } else {
                w.writeBits(1, limit - getDecoder().getBlockSize());
            }

            w.writeBits((errVal - 1) & (1 << getDecoder().getBlockSize()) - 1, getDecoder().getBlockSize());
        }
    }
}
