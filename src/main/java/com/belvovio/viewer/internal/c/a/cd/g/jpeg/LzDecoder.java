/*
 * Decodes samples from an entropy-coded scan by reading back, in the same order, the bits
 * LzEncoder writes. Regular samples go through codeSymbol, which resolves codes of up to 8 bits
 * with one peekByte lookup in a table built for each Golomb shift, and uses contextIndex for
 * longer or escape codes. Runs are read by readLength, whose segment size follows the level moved
 * by incLevel and decLevel, and mixBytes decodes the sample that ends a run. Bits come from
 * bandCoder, which is cast to BitInputStream.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.vendor.imaging.core.errors.DataLengthException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

/**
 * Decodes predictive, Golomb-coded samples from an entropy-coded jpeg data stream.
 */
public class LzDecoder extends PredictiveCoder {

    /**
     * Holds one lookup table for each shift from 0 to 15, built once; codeSymbol picks the table
     * by the shift its context statistics report.
     */
    private static final CodeTable[] codeTables = new CodeTable[16];

    static {
        codeTables[0] = buildTable(0);

        codeTables[1] = buildTable(1);
        codeTables[2] = buildTable(2);
        codeTables[3] = buildTable(3);
        codeTables[4] = buildTable(4);
        codeTables[5] = buildTable(5);
        codeTables[6] = buildTable(6);
        codeTables[7] = buildTable(7);
        codeTables[8] = buildTable(8);

        codeTables[9] = buildTable(9);
        codeTables[10] = buildTable(10);
        codeTables[11] = buildTable(11);
        codeTables[12] = buildTable(12);
        codeTables[13] = buildTable(13);
        codeTables[14] = buildTable(14);
        codeTables[15] = buildTable(15);
    }

    /**
     * Initializes a new instance of the {@link LzDecoder} class.
     * @param params The frame parameters.
     * @param layout The scan layout.
     * @param scanSink The entropy-coded stream to read from.
     */
    public LzDecoder(FrameParameters params, TileLayout layout, ScanSink scanSink) {
        super(params, layout, scanSink);
    }

    /**
     * Decodes one regular sample. The context chosen by symbol supplies a bias and a shift s, and
     * the biased prediction is clamped with expandSample. The error then comes either from the
     * 8-bit table for s or, when the table entry has length 0, from contextIndex. Table entries
     * already hold the signed error, so only the long path needs quantize. The error is folded
     * with the context's predicted bit only when s is 0. The result combines the prediction with
     * the sign-adjusted error.
     */
    @Override
    protected int codeSymbol(int symbol, int error, int image) {
        int error1, signMask = SignMath.signMask(symbol);
        AdaptiveCounter statistics = this.contextModels[decodeNegabinaryDelta(symbol, signMask)];
        int s = statistics.computeShift();
        int prediction = super.getBitModel().expandSample(image + decodeNegabinaryDelta(statistics.getBias(),
                signMask)); // add the context bias
        CodeEntry codeEntry = LzDecoder.codeTables[s].lookup(((BitInputStream) bandCoder).peekByte()); // look-ahead 8 bits
        if (codeEntry.getLength() != 0) { // short code
            ((BitInputStream) bandCoder).skipBits(codeEntry.getLength());
            error1 = codeEntry.getCode();
        } // long code
        else {
            error1 = quantize(contextIndex(s, super.getBitModel().getSpectralStart(),
                    super.getBitModel().getDataSize()));
            if (MathOps.abs(error1) > 0xFFFF)
                throw new DataLengthException("InvalidCompressedData");
        }
        if (s == 0)
            error1 ^= statistics.predictBit(super.getBitModel().getBitsPerComponent());
        statistics.update(error1, super.getBitModel().getBitsPerComponent(), super.getBitModel().getScanMode());

        int negaelement = decodeNegabinaryDelta(error1, signMask);
        return super.getBitModel().combineCodes(prediction, negaelement);
    }


    /**
     * Fills readLength's count of samples with the sample left of begin. Unless the run reaches
     * getScaledXIndices()[level], it then decodes the interrupting sample from its left and upper
     * neighbours and lowers the level. It returns the samples produced, counting the interrupting
     * one, so a run of 3 that stops early returns 4.
     */
    @Override
    protected int codeRun(int level, byte[] line1, int begin) {
        byte sampleUpperNeighbor, sampleLeftNeighbor = line1[super.getOffsetB() + begin - 1];
        int readcount, sc;
        {
            readcount = readLength((params.getScaledXIndices()[level] - begin));
            for (sc = 0; sc < readcount; sc++)
                line1[super.getOffsetB() + begin + sc] = sampleLeftNeighbor;
            int i = begin + readcount;
            if (i == params.getScaledXIndices()[level])
                return i - begin;
            sampleUpperNeighbor = line1[super.getOffsetA() + i];
            line1[super.getOffsetB() + i] = mixBytes(sampleLeftNeighbor & 0xFF, sampleUpperNeighbor & 0xFF);
            decLevel();
            return i - begin + 1;
        }
    }

    /**
     * Works like codeRun, but one run length bounded by getWidth covers every component. Each
     * component is filled with its own left sample and gets its own interrupting sample, while the
     * level drops once.
     */
    @Override
    protected int codeRunAcross(byte[][] line, int begin) {
        byte sampleUpperNeighbor, sampleLeftNeighbor;
        int readcount, i, j;
        readcount = readLength(params.getWidth() - begin);
        for (j = 0; j < params.getComponentCount(); j++) {
            byte[] sc = line[j];
            sampleLeftNeighbor = sc[super.getOffsetB() + begin - 1];
            for (i = 0; i < readcount; i++)
                sc[super.getOffsetB() + begin + i] = sampleLeftNeighbor;
        }
        i = begin + readcount;
        if (i == params.getWidth())
            return i - begin;
        for (j = 0; j < params.getComponentCount(); j++) {
            byte[] sc = line[j];
            sampleLeftNeighbor = sc[super.getOffsetB() + begin - 1];
            sampleUpperNeighbor = sc[super.getOffsetA() + i];
            sc[super.getOffsetB() + i] = mixBytes(sampleLeftNeighbor & 0xFF, sampleUpperNeighbor & 0xFF);
        }
        decLevel();
        return i - begin + 1;
    }

    /**
     * Maps the unsigned code back to a signed value: an even s gives s / 2 and an odd s gives -(s
     * + 1) / 2, so 0, 1, 2, 3, 4 become 0, -1, 1, -2, 2.
     */
    private static int quantize(int s) {
        return ((s << 31) >> 31) ^ (s >> 1);
    }

    /**
     * Holds a decoded value and its code length in bits; a length of 0 marks a table slot that no
     * code of 8 bits or fewer reaches.
     */
    public static class CodeEntry extends TypedBase {
        private int code;
        private int length;

        public int getCode() {
            return code;
        }

        public int getLength() {
            return length;
        }

        public CodeEntry() {
        }

        public CodeEntry(int code, int length) {
            this.code = code;
            this.length = length;
        }

        public void copyTo(CodeEntry obj) {
            obj.code = this.code;
            obj.length = this.length;
        }

        public CodeEntry copy() {
            CodeEntry copy = new CodeEntry();
            this.copyTo(copy);
            return copy;
        }

        private boolean sameAs(CodeEntry o) {
            return o.code == this.code && o.length == this.length;
        }

        @Override
        public boolean equals(Object obj) {
            if (DelegateUtils.areSame(null, obj)) {
                return false;
            }
            if (DelegateUtils.areSame(this, obj)) {
                return true;
            }
            if (obj instanceof CodeEntry) {
                return sameAs((CodeEntry) obj);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object clonedObj) {
            this.copyTo((CodeEntry) clonedObj);
        }
    }

    static class CodeTable {
        private final CodeEntry[] table;

        public CodeTable() {
            this.table = (CodeEntry[]) ArrayUtils2.initialize(
                    ArrayUtils2.createInstance(TypeHelper.typeOf(CodeEntry.class), 256));
        }

        /**
         * Fills every slot whose top length bits equal prefix, so one 8-bit peek finds the entry;
         * a 4-bit code 0101 fills slots 0x50 to 0x5F.
         */
        public void addCode(byte prefix, CodeEntry data) {
            for (int i = 0; i < (1 << (8 - data.getLength())); i++) {
                int index = ((prefix & 0xFF) << (8 - data.getLength())) + i;
                data.copyTo(this.table[index]);
            }
        }

        public CodeEntry lookup(int prefix) {
            return this.table[prefix];
        }
    }

    /**
     * Adds codes for the values 0, 1, 2 and upward until one needs more than 8 bits, then for -1,
     * -2 and downward until the same happens. Each value is coded from its toNegabinary result.
     */
    private static CodeTable buildTable(int shift) {
        short value = 0;
        int code = 0;
        int size = 0;
        CodeTable table = new CodeTable();
        do {
            int negVal = toNegabinary(value);
            int[] refSize = new int[]{size};
            int[] refCode = new int[]{code};
            computeRange(shift, negVal, refSize, refCode);
            size = refSize[0];
            code = refCode[0];
            if (size > 8) {
                value = -1;
                do {
                    negVal = toNegabinary(value);

                    refSize = new int[]{size};
                    refCode = new int[]{code};
                    computeRange(shift, negVal, refSize, refCode);
                    size = refSize[0];
                    code = refCode[0];
                    if (size > 8) {
                        break;
                    }
                    table.addCode((byte) code, new CodeEntry(value, size).copy());
                    value -= 1;
                }
                while (true);
                break;
            }
            table.addCode((byte) code, new CodeEntry(value, size).copy());
            value += 1;
        }
        while (true);
        return table;
    }

    /**
     * Gives the Golomb layout of negVal: negVal >> shift zeros, a one, then the low shift bits,
     * right-aligned in code. With shift 2 and negVal 5, size is 1 + 2 + 1 = 4 and code is 0101.
     */
    private static void computeRange(int shift, int negVal, int[] refSize, int[] refCode) {
        refSize[0] = (negVal >> shift) + shift + 1;
        refCode[0] = (1 << shift) | (negVal & ((1 << shift) - 1));
    }

    /**
     * Decodes the sample that ends a run. If the sample precision is not 2 and the neighbours
     * differ by at most getBitsPerComponent, the error from signModels[1] is added to the left
     * sample. Otherwise the error from signModels[0] is multiplied by signMaskOrOne of up minus
     * left and added to the upper sample. LzEncoder.contextIndex makes the same choice.
     */
    private byte mixBytes(int sampleLeft, int sampleUp) {
        int sample0a;
        boolean horizontalDifferential;
        // Close neighbours: the error is relative to the left sample.
        horizontalDifferential =
                params.getSamplePrecision() != 2
                        && MathOps.abs(sampleLeft - sampleUp) <= super.getBitModel().getBitsPerComponent();
        if (horizontalDifferential)
            sample0a = decodeCount(super.signModels[1]);
        else
            sample0a = decodeCount(super.signModels[0]);
        // Otherwise the error is relative to the upper sample, signed by the order of the neighbours.
        if (!horizontalDifferential)
            sample0a *= SignMath.signMaskOrOne(sampleUp - sampleLeft);
        return (byte) super.getBitModel().combineCodes((horizontalDifferential ? sampleLeft : sampleUp), sample0a);
    }

    /**
     * Reads the code with a ceiling lowered by contextMap[level] + 1, as LzEncoder.writeCode
     * writes it. adjustSign then turns the code plus the model's base back into a signed error.
     */
    private int decodeCount(SymbolStatistics statistics) {
        int s = statistics.computeLength();
        int shift = contextIndex(s, super.getBitModel().getSpectralStart() - contextMap[getLevel()] - 1,
                super.getBitModel().getDataSize());
        int value = statistics.adjustSign(shift + statistics.getBase(), s);
        statistics.update(value, shift);
        return value;
    }

    /**
     * Reads a unary prefix. A prefix of at least ceiling - accuracy - 1 zeros is an escape, and
     * accuracy raw bits follow that hold the value minus one. Otherwise the prefix is the high
     * part and length more bits are the low part. With length 2, prefix 3 and bits 01, the result
     * is 13; with ceiling 32 and accuracy 8, 23 or more zeros mean an escape.
     */
    private int contextIndex(int length, int ceiling, int accuracy) {
        int code = ((BitInputStream) bandCoder).readLengthCode();
        // Is this code small?
        if (code >= ceiling - (accuracy + 1))
            return ((BitInputStream) bandCoder).readBits(accuracy) + 1; // large code
        else // small
            if (length == 0)
                return code;
            else
                return (code << length) + ((BitInputStream) bandCoder).readBits(length);
    }

    /**
     * Each 1 bit adds a segment of 2^contextMap[level] samples, or what is left up to ceiling, and
     * a full segment raises the level. A 0 bit ends the run, and contextMap[level] more bits give
     * the remainder. If that entry is 2 at each level visited, the bits 1, 0, 10 give 4 + 2 = 6.
     */
    private int readLength(int ceiling) {
        int i = 0;
        // Each set bit extends the run by a full segment of the current level.
        while (((BitInputStream) bandCoder).readBit()) {
            int k = MathOps.min(1 << contextMap[this.getLevel()], ceiling - i);
            i += k;
            if (k == 1 << contextMap[this.getLevel()])
                incLevel();
            if (i == ceiling)
                break;
        }
        if (i != ceiling)
            i += contextMap[this.getLevel()] > 0 ? ((BitInputStream) bandCoder).readBits(contextMap[this.getLevel()]) : 0;
        if (i > ceiling)
            throw new DataLengthException("InvalidCompressedData");
        return i;
    }
}
