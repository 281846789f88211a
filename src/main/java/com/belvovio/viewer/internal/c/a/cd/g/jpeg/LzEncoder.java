/*
 * Encodes samples into the scan in the order LzDecoder reads them back. codeSymbol quantizes the
 * error against a context-corrected prediction and writes it as a Golomb code, with an escape for
 * large values. Runs of samples that testBit accepts as equal to their left neighbour are written
 * by writeRunLength. contextIndex codes the sample that breaks a run against its neighbours. Each
 * coded sample is replaced by, or returned as, the value the decoder will rebuild, so both sides
 * predict from the same samples. Bits go to bandCoder, which is cast to BitOutputStream.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

/**
 * Encodes predictive samples with Golomb codes into an entropy-coded scan.
 */
public class LzEncoder extends PredictiveCoder {

    /**
     * Initializes a new instance of the {@link LzEncoder} class.
     * @param params The frame parameters.
     * @param layout The scan layout.
     * @param scanSink Where to write the encoded scan.
     */
    public LzEncoder(FrameParameters params, TileLayout layout, ScanSink scanSink) {
        super(params, layout, scanSink);
    }

    /**
     * Takes the error against the clamped, biased prediction, sign-adjusts it with the context's
     * mask and quantizes it. It then flips the error with the predicted bit, maps it with
     * toNegabinary and writes it with shift s. The return value is rebuilt from the quantized
     * error, not from the input, so it equals what LzDecoder.codeSymbol returns.
     */
    @Override
    protected int codeSymbol(int symbol, int error, int image) {
        int error2, signMask = SignMath.signMask(symbol), s;
        AdaptiveCounter statistics;
        {
            statistics = this.contextModels[decodeNegabinaryDelta(symbol, signMask)];
            s = statistics.computeShift();
            image += decodeNegabinaryDelta(statistics.getBias(), signMask); // add the context bias
            image = super.getBitModel().expandSample(image); // clamp
            error2 = decodeNegabinaryDelta(error - image, signMask);
            error2 = super.getBitModel().quantizeSample(error2);
            int code = error2 ^ statistics.predictBit(s | super.getBitModel().getBitsPerComponent());
            code = toNegabinary(code);
            this.medianPredict(s, code, super.getBitModel().getSpectralStart());
            statistics.update(error2, super.getBitModel().getBitsPerComponent(), super.getBitModel().getScanMode());
            image = super.getBitModel().combineCodes(image, decodeNegabinaryDelta(error2, signMask));
            return image;
        }
    }


    /**
     * Overwrites each sample that matches its left neighbour with that neighbour, because the
     * decoder fills runs with it. If the line end is not reached, the breaking sample is coded and
     * replaced by its reconstruction. Returns the samples consumed, counting that one.
     */
    @Override
    protected int codeRun(int level, byte[] line1, int begin) {
        int start = begin, results = (params.getScaledXIndices()[level] - start);
        byte sampleLeftNeighbor, sampleUpperNeighbor;
        {
            boolean equalNeighbor;
            int int_from_a = super.getOffsetB() + begin, int_from_b = super.getOffsetA() + begin;
            sampleLeftNeighbor = line1[int_from_a - 1];
            int readcount = 0;
            do {
                equalNeighbor = super.getBitModel().testBit(line1[int_from_a + readcount] & 0xFF,
                        sampleLeftNeighbor & 0xFF);
                if (equalNeighbor)
                    line1[int_from_a + readcount] = sampleLeftNeighbor;
            }
            while (equalNeighbor && ++readcount != results);
            this.writeRunLength(readcount, readcount == results);
            begin = begin + readcount;
            if (readcount == results)
                results = begin - start;
            else {
                sampleUpperNeighbor = line1[int_from_b + readcount];
                line1[int_from_a + readcount] = (byte) this.contextIndex(line1[int_from_a + readcount] & 0xFF,
                        sampleLeftNeighbor & 0xFF, sampleUpperNeighbor & 0xFF); // codes only the difference
                this.decLevel();
                results = begin - start + 1;
            }
        }
        return results;
    }

    /**
     * A position continues the run only when every component matches its own left sample. The
     * count is shared, but each component's breaking sample is coded separately.
     */
    @Override
    protected int codeRunAcross(byte[][] line, int begin) {
        int results = (params.getWidth() - begin);
        byte sampleUpperNeighbor, sampleLeftNeighbor;
        {
            boolean equalNeighbor;
            int int_from_a = super.getOffsetB() + begin, int_from_b = super.getOffsetA() + begin;
            int i = 0, j;
            do {
                equalNeighbor = true;
                FrameParameters parameters = super.getBitModel();
                for (j = 0; j < params.getComponentCount(); j++) {
                    byte[] sc = line[j];
                    sampleLeftNeighbor = sc[int_from_a - 1];
                    equalNeighbor &= parameters.testBit(sc[int_from_a + i] & 0xFF, sampleLeftNeighbor & 0xFF);
                }
                if (equalNeighbor) {
                    for (j = 0; j < params.getComponentCount(); j++) {
                        byte[] sc = line[j];
                        sc[int_from_a + i] = sc[int_from_a - 1];
                    }
                } else
                    break;
            }
            while (!(++i == results));
            this.writeRunLength(i, i == results);
            if (i == results)
                results = i;
            else {
                for (j = 0; j < params.getComponentCount(); j++) {
                    byte[] sc = line[j];
                    sampleLeftNeighbor = sc[int_from_a - 1];
                    sampleUpperNeighbor = sc[int_from_b + i];
                    sc[int_from_a + i] = (byte) this.contextIndex(sc[int_from_a + i] & 0xFF,
                            sampleLeftNeighbor & 0xFF, sampleUpperNeighbor & 0xFF); // codes only the difference
                }
                this.decLevel();
                results = i + 1;
            }
        }
        return results;
    }

    /**
     * Writes a 1 for each full segment of 2^contextMap[level] samples and raises the level after
     * each. At the line end, a single 1 stands for a shorter tail, which the decoder clips to the
     * line. Otherwise the tail goes out in contextMap[level] + 1 bits, so its top bit is the 0
     * that ends the run. With that entry 2 throughout, a run of 6 becomes 1, then 010.
     */
    private void writeRunLength(int i, boolean endOfLine) {
        BitOutputStream stream = (BitOutputStream) (this.bandCoder);
        while (i >= (1 << contextMap[this.getLevel()])) {
            stream.writeOnes(1);
            i -= (1 << contextMap[this.getLevel()]);
            this.incLevel();
        }
        if (endOfLine) {
            if (i > 0) // A run was not interrupted.
                stream.writeOnes(1);
        } else
            stream.writeBits(i, contextMap[this.getLevel()] + 1);
    }

    /**
     * Mirrors LzDecoder.mixBytes and returns the reconstructed value, which the callers store in
     * place of the original sample.
     */
    private int contextIndex(int i, int i1, int i2) {
        FrameParameters parameters = super.getBitModel();
        boolean horizontalDifferential = super.params.getSamplePrecision() != 2
                && MathOps.abs(i1 - i2) <= parameters.getBitsPerComponent();
        int delta;
        if (horizontalDifferential) {
            delta = i - i1;
            delta = parameters.quantizeSample(delta);
            writeCode(super.signModels[1], delta);
            return parameters.combineCodes(i1, delta);
        } else {
            delta = (i - i2) * SignMath.signMaskOrOne(i2 - i1);
            delta = parameters.quantizeSample(delta);
            writeCode(super.signModels[0], delta);
            return parameters.combineCodes(i2, delta * SignMath.signMaskOrOne(i2 - i1));
        }
    }

    /**
     * Turns the signed error into an unsigned code from its magnitude, the model's base and the
     * predicted sign, then writes it with the ceiling lowered by contextMap[level] + 1, as
     * decodeCount expects.
     */
    private void writeCode(SymbolStatistics statistics, int value) {
        int signShiftRatio = statistics.computeLength();
        int predictedSign = statistics.predictSign(value, signShiftRatio);
        int mapped = 2 * MathOps.abs(value) - statistics.getBase() - predictedSign;
        medianPredict(signShiftRatio, mapped, super.getBitModel().getSpectralStart() - contextMap[getLevel()] - 1);
        statistics.update(value, mapped);
    }

    /**
     * Writes code >> shift zeros, a one, then the low shift bits, so shift 2 and code 13 give 0001
     * 01. Once the zero count reaches ceiling - dataSize - 1, it writes an escape of that many
     * zeros and a one, followed by code - 1 in dataSize bits.
     */
    private void medianPredict(int shift, int code, int ceiling) {
        BitOutputStream stream = (BitOutputStream) (this.bandCoder);

        int s1 = code >> shift;
        if (s1 < ceiling - super.getBitModel().getDataSize() - 1) { // short code
            // Writes a long zero prefix in two calls; s1 = 40 gives 20 zeros, then 20 more zeros
            // and a one.
            if (s1 + 1 > 31) {
                stream.writeBits(0, s1 / 2);
                s1 -= s1 / 2;
            }
            stream.writeBits(1, s1 + 1);
            stream.writeBits(code & ((1 << shift) - 1), shift);
        } else { // escape code
            if (ceiling - super.getBitModel().getDataSize() > 31) {
                stream.writeBits(0, 31);
                stream.writeBits(1, ceiling - super.getBitModel().getDataSize() - 31);
            } else
                stream.writeBits(1, ceiling - super.getBitModel().getDataSize());
            stream.writeBits((code - 1 & (1 << super.getBitModel().getDataSize()) - 1), super.getBitModel()
                    .getDataSize());
        }
    }
}
