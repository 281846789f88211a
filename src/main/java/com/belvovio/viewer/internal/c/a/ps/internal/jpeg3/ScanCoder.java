/*
 * Encodes the samples of a scan using context-modelled prediction errors and a run-length mode,
 * writing every code through a BitWriter. computeContext codes one sample against its context.
 * codeRun and codeRunInterleaved code runs of samples that match their left neighbour within
 * tolerance, for one or for all components. Each ends a broken run by coding the interrupting
 * sample with encodeResidual and overwrites coded samples in the rows with reconstructed values.
 * The inherited escape index and quantTable set run chunk sizes and code-length limits.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;

public class ScanCoder extends PredictiveCoder {

    public ScanCoder(Estimator estimator, CodingParameters params, BlockCodec blockCodec) {
        super(estimator, params, blockCodec);
    }

    @Override
    protected int computeContext(int c, int x, int prediction) {
        // The sign flag from the context index is applied alike to the index, the bias, the error
        // and the reconstruction.
        int signBit = SignUtil.contextFlag(c);

        ContextModel ctx = contexts[conditionalNegate(c, signBit)];
        int k = ctx.computeShift();
        // The prediction is corrected by the context bias, then clamped into the sample range.
        int predictedErrValue = getEstimator().clampToRange(prediction + conditionalNegate(ctx.getBias(), signBit));
        int quantizedError = getEstimator().quantize(conditionalNegate(x - predictedErrValue, signBit));

        // XORs the quantized error with the context's codeBit for k OR the near limit, zigzag-maps
        // the result, and codes it under the estimator's full maximum code length.
        writeCodedValue(k,
                zigzag(ctx.codeBit(k | getEstimator().getNearLimit()) ^ quantizedError),
                getEstimator().getMaxCodeLength());

        ctx.update(quantizedError, getEstimator().getNearLimit(), getEstimator().getBitCount());

        int result = getEstimator().reconstruct(predictedErrValue, conditionalNegate(quantizedError, signBit));
        Assert.check(getEstimator().isWithinTolerance(result, x), "The reconstructed pixel is not equal to actual pixel.");
        return result;
    }

    @Override
    protected int codeRun(int component, byte[] row, int index) {
        // A run may extend to the end of this component's row, whose length is its lumaQuant
        // entry.
        int maxRunLen = header.lumaQuant()[component] - index;
        int x = getCurRowOffset() + index;
        int prev = getPrevRowOffset() + index;
        byte rawErrorValue = row[x - 1];
        int runLen = 0;

        while (getEstimator().isWithinTolerance(row[x + runLen] & 0xFF, rawErrorValue & 0xFF)) {
            // Samples inside the run are replaced by the run value, the left neighbour.
            row[x + runLen] = rawErrorValue;

            if (++runLen == maxRunLen)
                break;
        }

        writeRun(runLen, runLen == maxRunLen);

        if (runLen == maxRunLen)
            return runLen;

        row[x + runLen] = (byte) encodeResidual(row[x + runLen] & 0xFF, rawErrorValue & 0xFF, row[prev + runLen] & 0xFF);
        decrementEscape();

        // The count includes the interrupting sample: a run of 3 broken by the 4th returns 4.
        return runLen + 1;
    }

    @Override
    protected int codeRunInterleaved(byte[][] rows, int index) {
        // Interleaved runs span the full image width and need every component to match at the same
        // position.
        int maxRunLen = header.width() - index;
        int x = getCurRowOffset() + index;
        int prev = getPrevRowOffset() + index;
        int runLen = 0;
        int channelCount = header.componentCount();

        do {
            boolean ok = true;
            Estimator rle = getEstimator();
            for (int c = 0; c < channelCount; c++) {
                byte[] channelRow = rows[c];
                byte rawError = channelRow[x - 1];
                ok &= rle.isWithinTolerance(channelRow[x + runLen] & 0xFF, rawError & 0xFF);

                if (!ok)
                    break;
            }

            if (!ok)
                break;

            // write reconstructed
            for (int c = 0; c < channelCount; c++) {
                byte[] channelRow = rows[c];
                channelRow[x + runLen] = channelRow[x - 1];
            }
        } while (++runLen != maxRunLen);

        writeRun(runLen, runLen == maxRunLen);

        if (runLen == maxRunLen)
            return runLen;

        for (int c = 0; c < channelCount; c++) {
            byte[] channelRow = rows[c];
            byte rawError = channelRow[x - 1];
            channelRow[x + runLen] = (byte) encodeResidual(channelRow[x + runLen] & 0xFF, rawError & 0xFF, channelRow[prev + runLen] & 0xFF);
        }
        decrementEscape();
        return runLen + 1;
    }

    private void writeRun(int runLen, boolean endOfLine) {
        BitWriter bw = (BitWriter) params;

        // Each whole chunk of 2^quantTable[esc] samples costs one 1 bit and moves the escape index
        // up; an entry of 2 makes chunks of 4.
        while (runLen >= 1 << quantTable[getEscapeCount()]) {
            bw.writeOnes(1);
            runLen -= 1 << quantTable[getEscapeCount()];
            incrementEscape();
        }

        // At a row end, a leftover shorter than a chunk is marked by one more 1 bit.
        if (endOfLine) {
            if (runLen > 0)
                bw.writeOnes(1);
        } else {
            // The remainder is below 2^J with J = quantTable[esc], so its J+1 bits start with a 0
            // that ends the run code.
            bw.writeBits(runLen, quantTable[getEscapeCount()] + 1);
        }
    }

    private int encodeResidual(int x, int prevValue, int prevRowValue) {
        Estimator rle = getEstimator();
        int sign;
        GolombModel ctx;
        // In mode 2, or when left and above differ by more than near, the sample is predicted from
        // above, scaled by the sign of above minus left, with context 0; otherwise it is predicted
        // from the left with context 1.
        if (header.mode() == 2 || MathUtils.abs(prevValue - prevRowValue) > rle.getNearLimit()) {
            sign = SignUtil.sign(prevRowValue - prevValue);
            int errVal = rle.quantize((x - prevRowValue) * sign);
            ctx = golombCoders[0];
            encodeErrVal(ctx, errVal);
            return rle.reconstruct(prevRowValue, errVal * sign);
        } else {
            int errVal = rle.quantize((x - prevValue));
            ctx = golombCoders[1];
            encodeErrVal(ctx, errVal);
            return rle.reconstruct(prevValue, errVal);
        }
    }

    private void encodeErrVal(GolombModel ctx, int quantizedError) {
        int k = ctx.computeShift();
        int map = ctx.computeMap(quantizedError, k);
        int emErrVal = 2 * MathUtils.abs(quantizedError) - ctx.getRate() - map;

        Assert.check(quantizedError == ctx.decodeResidual(emErrVal + ctx.getRate(), k),
                "The condition errVal == ctx.ComputeErrVal(emErrVal + ctx.RItype, k) is violated.");

        // The length limit shrinks by the current escape index's quantTable entry plus one.
        writeCodedValue(k, emErrVal, getEstimator().getMaxCodeLength() - quantTable[getEscapeCount()] - 1);
        ctx.update(quantizedError, emErrVal);
    }

    private void writeCodedValue(int k, int codeValue, int limit) {
        BitWriter bw = (BitWriter) params;
        int highBits = codeValue >> k;

        // Normal code: highBits zeros and a 1, then the low k bits, so k = 2 and value 13 give
        // 0001 then 01.
        if (highBits < limit - getEstimator().getRangeBits() - 1) {
            // writeBits takes fewer than 32 bits, so a long zero prefix is split in two writes.
            if (highBits + 1 > 31) {
                bw.writeBits(0, highBits / 2);
                highBits -= highBits / 2;
            }
            bw.writeBits(1, highBits + 1);
            bw.writeBits(codeValue & ((1 << k) - 1), k);
        } else {
            // Escape code: a prefix of limit minus range-bits bits that ends in a 1, then value-1
            // in range-bits bits.
            if (limit - getEstimator().getRangeBits() > 31) {
                bw.writeBits(0, 31);
                bw.writeBits(1, limit - getEstimator().getRangeBits() - 31);
            } else {
                bw.writeBits(1, limit - getEstimator().getRangeBits());
            }
            bw.writeBits((codeValue - 1) & ((1 << getEstimator().getRangeBits()) - 1), getEstimator().getRangeBits());
        }
    }
}
