/*
 * Decodes samples of a lossless predictive image stream, reading bits through the BitStreamReader
 * held in params. computeContext decodes one regular-mode sample: it picks a context model and
 * reads a Golomb-coded prediction error. A short error comes from an 8-bit lookup in one of
 * sixteen static code tables, a longer one from its unary prefix and low bits. The context is then
 * updated and the error combined with the estimate. codeRun and codeRunInterleaved repeat the left
 * sample over a decoded run length and decode the sample that breaks the run with buildParams. The
 * escape counter chooses run-segment sizes and is raised by full segments and lowered after each
 * run break.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.core.api.ps.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.core.api.ps.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.core.api.ps.internal.runtime.TypeHelper;

public class LosslessPredictorDecoder extends PredictiveCoder {
    /**
     * Indexed by the Golomb parameter k from 0 to 15 and built once in the static block.
     */
    private static final LosslessPredictorDecoder.CodeTable[] codeTables;

    public LosslessPredictorDecoder(Estimator estimator, CodingParameters codingParams, BlockCodec params) {
        super(estimator, codingParams, params);
    }

    @Override
    protected int computeContext(int value, int expectShift, int predictor) {
        int sign = MathUtil.bitLength(value);
        ContextModel ctx = this.contexts[conditionalNegate(value, sign)];
        int shift = ctx.computeShift();
        int diff = this.getEstimator().lookup(predictor + conditionalNegate(ctx.getBias(), sign));
        // A hit gives the signed error and its length of at most 8 bits.
        LosslessPredictorDecoder.Code code = codeTables[shift].getCode(((BitStreamReader)this.params).peekByte());
        int diffCode;
        if (code.getLength() != 0) {
            ((BitStreamReader)this.params).skipBits(code.getLength());
            diffCode = code.getValue();
            Assert.isTrue(MathUtils.abs(diffCode) < '\uffff', "The prediction error must be less than 65535.");
        } else {
            // Codes longer than eight bits miss the table with length 0, so they are read in full
            // and the mapped value is turned back into a signed error.
            diffCode = this.quantizeDiff(this.contextIndex(shift, this.getEstimator().getLimit(), this.getEstimator().getBase()));
            if (MathUtils.abs(diffCode) > '\uffff') {
                throw new ImageException2("InvalidCompressedData");
            }
        }

        if (shift == 0) {
            diffCode ^= ctx.codeBit(this.getEstimator().getThreshold());
        }

        ctx.update(diffCode, this.getEstimator().getThreshold(), this.getEstimator().getScale());
        int diff1 = conditionalNegate(diffCode, sign);
        return this.getEstimator().combine(diff, diff1);
    }

    @Override
    protected int codeRun(int row, byte[] data, int index) {
        // Run mode for one component: a is the left neighbour, and it fills each run position.
        byte a = data[this.getCurRowOffset() + index - 1];
        int n = this.readRunLength(this.header.getRowLengths()[row] - index);

        int i;
        for(i = 0; i < n; ++i) {
            data[this.getCurRowOffset() + index + i] = a;
        }

        i = index + n;
        // A run that ends the row has no breaking sample. Otherwise the sample at i is decoded
        // from a and the sample above, c, and it is counted in the result. For example, index 3
        // with a run of 4 in a row of 10 fills 3 to 6, decodes 7 and returns 5.
        if (i == this.header.getRowLengths()[row]) {
            return i - index;
        } else {
            byte c = data[this.getPrevRowOffset() + i];
            data[this.getCurRowOffset() + i] = this.buildParams(a & 255, c & 255);
            this.decrementEscape();
            return i - index + 1;
        }
    }

    @Override
    protected int codeRunInterleaved(byte[][] data, int index) {
        // One run length covers all components, and each component repeats its own left sample.
        int n = this.readRunLength(this.header.getWidth() - index);

        int i;
        for(i = 0; i < this.header.getComponentCount(); ++i) {
            byte[] rowData = data[i];
            byte a = rowData[this.getCurRowOffset() + index - 1];

            for(int j = 0; j < n; ++j) {
                rowData[this.getCurRowOffset() + index + j] = a;
            }
        }

        i = index + n;
        if (i == this.header.getWidth()) {
            return i - index;
        } else {
            // The breaking position is decoded for each component, but the escape counter drops
            // once for the whole pixel.
            for(int component = 0; component < this.header.getComponentCount(); ++component) {
                byte[] rowData = data[component];
                byte a = rowData[this.getCurRowOffset() + index - 1];
                byte c = rowData[this.getPrevRowOffset() + i];
                rowData[this.getCurRowOffset() + i] = this.buildParams(a & 255, c & 255);
            }

            this.decrementEscape();
            return i - index + 1;
        }
    }

    /**
     * Maps a non-negative code back to a signed value, odd codes negative: k<<31>>31 is -1 for odd
     * k and 0 for even, so 0, 1, 2, 3, 4 give 0, -1, 1, -2, 2.
     */
    private static int quantizeDiff(int k) {
        return k << 31 >> 31 ^ k >> 1;
    }

    // Fills the table with codes for 0, 1, 2, ... and then -1, -2, ... until a code exceeds 8 bits.
    private static LosslessPredictorDecoder.CodeTable buildQuantTable(int k) {
        int n = 0;
        int m = 0;
        LosslessPredictorDecoder.CodeTable table = new LosslessPredictorDecoder.CodeTable();
        short value = 0;

        while (true) {
            int mapped = zigzag(value);
            // One-element arrays carry the length and bits out of computeParams.
            int[] nOut = new int[]{n};
            int[] mOut = new int[]{m};
            computeParams(k, mapped, nOut, mOut);
            n = nOut[0];
            m = mOut[0];
            if (n > 8) {
                short negative = -1;
                while (true) {
                    int negativeMapped = zigzag(negative);
                    int[] negativeNOut = new int[]{n};
                    int[] negativeMOut = new int[]{m};
                    computeParams(k, negativeMapped, negativeNOut, negativeMOut);
                    n = negativeNOut[0];
                    m = negativeMOut[0];
                    if (n > 8) {
                        return table;
                    }

                    table.addCode((byte)m, (new LosslessPredictorDecoder.Code(negative, n)).copy());
                    --negative;
                }
            }

            table.addCode((byte)m, (new LosslessPredictorDecoder.Code(value, n)).copy());
            ++value;
        }
    }

    /**
     * Builds a Golomb code with parameter k: (value >> k) zeros, a 1, then the k low bits; n is
     * its length and m the bits after the zeros. For k = 2 and value 5, n = 4 and m = 101 binary,
     * giving the code 0101. readUnaryCode and readBits(2) decode that as (1 << 2) + 1 = 5.
     */
    private static void computeParams(int k, int value, int[] n, int[] m) {
        n[0] = (value >> k) + k + 1;
        m[0] = 1 << k | value & (1 << k) - 1;
    }

    /**
     * Decodes the sample that breaks a run from a, the left sample, and b, the one above. When
     * mode is not 2 and they differ by at most the threshold, golombCoders[1] decodes an error
     * that is combined with a. Otherwise golombCoders[0] decodes one that is scaled by
     * MathUtil.sign(b - a) and combined with b.
     */
    private byte buildParams(int a, int b) {
        int val;
        if (this.header.getMode() != 2 && MathUtils.abs(a - b) <= this.getEstimator().getThreshold()) {
            val = this.readCode(this.golombCoders[1]);
            return (byte)this.getEstimator().combine(a, val);
        } else {
            val = this.readCode(this.golombCoders[0]);
            return (byte)this.getEstimator().combine(b, val * MathUtil.sign(b - a));
        }
    }

    private int readCode(GolombModel gm) {
        int paramBits = gm.computeShift();
        // The escape limit shrinks by the current run-segment bit count plus one.
        int limit = this.getEstimator().getLimit() - quantTable[this.getEscapeCount()] - 1;
        int cIdx = this.contextIndex(paramBits, limit, this.getEstimator().getBase());
        int value = gm.decodeResidual(cIdx + gm.getRate(), paramBits);
        gm.update(value, cIdx);
        return value;
    }

    /**
     * Reads a limited-length Golomb code: a unary prefix followed by k appended low bits. For
     * example, prefix 3 with k = 2 and bits 01 gives 13. A prefix reaching limit - (base + 1) is
     * an escape instead: base raw bits plus 1.
     */
    private int contextIndex(int paramBits, int limit, int base) {
        int limitedValue = ((BitStreamReader)this.params).readUnaryCode();
        return limitedValue >= limit - (base + 1) ? ((BitStreamReader)this.params).readBits(base) + 1 : (paramBits == 0 ? limitedValue : (limitedValue << paramBits) + ((BitStreamReader)this.params).readBits(paramBits));
    }

    /**
     * Each 1 bit adds a segment of 2 to the power quantTable[escape count] samples, capped at what
     * remains, and a full segment raises the count. A 0 bit ends the segments and is followed by
     * that many raw bits of remainder. Reaching maxRunLen stops at once; e.g. 3 samples left with
     * 4-sample segments: one 1 bit gives 3, and the count stays.
     */
    private int readRunLength(int maxRunLen) {
        int total = 0;
        while (((BitStreamReader)this.params).readBit()) {
            int step = MathUtils.min(1 << quantTable[this.getEscapeCount()], maxRunLen - total);
            total += step;
            Assert.isTrue(total <= maxRunLen, "InvalidCompressedData");
            if (step == 1 << quantTable[this.getEscapeCount()]) {
                this.incrementEscape();
            }

            if (total == maxRunLen) {
                break;
            }
        }

        if (total != maxRunLen) {
            total += quantTable[this.getEscapeCount()] > 0 ? ((BitStreamReader)this.params).readBits(quantTable[this.getEscapeCount()]) : 0;
        }

        // A remainder that overshoots the row is invalid data.
        if (total > maxRunLen) {
            throw new ImageException2("InvalidCompressedData");
        } else {
            return total;
        }
    }

    static {
        codeTables = new LosslessPredictorDecoder.CodeTable[]{buildQuantTable(0), buildQuantTable(1), buildQuantTable(2), buildQuantTable(3), buildQuantTable(4), buildQuantTable(5), buildQuantTable(6), buildQuantTable(7), buildQuantTable(8), buildQuantTable(9), buildQuantTable(10), buildQuantTable(11), buildQuantTable(12), buildQuantTable(13), buildQuantTable(14), buildQuantTable(15)};
    }

    /**
     * 256 slots indexed by the next eight bits; a code of length n fills the 2^(8-n) slots that
     * begin with its bits, e.g. n = 4, m = 5 fills slots 80 to 95. Slots no code reaches keep
     * length 0, which computeContext treats as a miss.
     */
    static class CodeTable {
        public static final int MAX_CODE_LENGTH = 8;
        private final LosslessPredictorDecoder.Code[] table = (LosslessPredictorDecoder.Code[])((LosslessPredictorDecoder.Code[])Array2.cast(Array2.newArray(TypeHelper.getType(LosslessPredictorDecoder.Code.class), 256)));

        public CodeTable() {
        }

        public void addCode(byte prefix, LosslessPredictorDecoder.Code code) {
            Assert.isTrue(code.getLength() <= 8, "Invalid length of the Golomb code.");

            for(int index = 0; index < 1 << 8 - code.getLength(); ++index) {
                int i = ((prefix & 255) << 8 - code.getLength()) + index;
                // Each slot must still be empty, so no two codes may share a prefix.
                Assert.isTrue(this.table[i].getLength() == 0, "The length of the unintialized Golomb code must be equal to zero.");
                code.copyTo(this.table[i]);
            }

        }

        public LosslessPredictorDecoder.Code getCode(int prefix) {
            return this.table[prefix];
        }
    }

    /**
     * A decoded value with its code length in bits; length 0 marks an empty table slot.
     */
    public static class Code extends CloneableBase {
        private int value;
        private int length;

        public Code() {
        }

        public Code(int value, int len) {
            this.value = value;
            this.length = len;
        }

        public int getValue() {
            return this.value;
        }

        public int getLength() {
            return this.length;
        }

        public void copyTo(LosslessPredictorDecoder.Code anotherCode) {
            anotherCode.value = this.value;
            anotherCode.length = this.length;
        }

        public LosslessPredictorDecoder.Code copy() {
            LosslessPredictorDecoder.Code result = new LosslessPredictorDecoder.Code();
            this.copyTo(result);
            return result;
        }

        private boolean matches(LosslessPredictorDecoder.Code another) {
            return another.value == this.value && another.length == this.length;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtil.referenceEquals((Object)null, obj)) {
                return false;
            } else if (ObjectUtil.referenceEquals(this, obj)) {
                return true;
            } else if (!(obj instanceof LosslessPredictorDecoder.Code)) {
                return false;
            } else {
                return this.matches((LosslessPredictorDecoder.Code)obj);
            }
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        public static boolean equal(LosslessPredictorDecoder.Code code1, LosslessPredictorDecoder.Code code2) {
            return code1.equals(code2);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object memberwiseCloneResult) {
            this.copyTo((LosslessPredictorDecoder.Code)memberwiseCloneResult);
        }
    }
}
