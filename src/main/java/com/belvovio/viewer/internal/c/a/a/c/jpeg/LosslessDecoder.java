/*
 * Decodes samples from a context-modelled Golomb-Rice bitstream. decodeSample rebuilds one sample
 * from a prediction and a context index. fillRun and fillRunAll handle run mode: they repeat the
 * previous sample, then decode one interruption sample. A prediction error is first looked up in a
 * static 8-bit Golomb table chosen by the context's shift, and is read through computeRiceBase
 * when no short code fits. The states, contexts, runShifts and run index are shared with
 * ConnectionFilter, and the run helpers move that state forward, so calls must follow the
 * bitstream order exactly.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections2.Supplier;
import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;

public class LosslessDecoder extends ConnectionFilter {
    /**
     * Holds one lookup table for each Rice shift from 0 to 15, built once when the class loads.
     * decodeSample indexes it with computeShift's result, so that shift must stay within 0..15.
     */
    private static GolombTable[] golombTables = new GolombTable[]{buildGolombTable(0), buildGolombTable(1),
            buildGolombTable(2), buildGolombTable(3), buildGolombTable(4), buildGolombTable(5),
            buildGolombTable(6), buildGolombTable(7), buildGolombTable(8), buildGolombTable(9),
            buildGolombTable(10), buildGolombTable(11), buildGolombTable(12), buildGolombTable(13),
            buildGolombTable(14), buildGolombTable(15)};

    public LosslessDecoder(AbstractDecoder decoder, ComponentInfo component, BlockSink sink) {
        super(decoder, component, sink);
    }

    @Override
    protected int decodeSample(int k, int ctx, int predValue) {
        // tslope is passed to combineValues twice: with k to pick the state, and later with the
        // decoded error.
        int tslope = SignUtil.sign(k);
        int contSum = ConnectionFilter.combineValues(k, tslope);
        ArithmeticState state = states[contSum];
        int bias = state.computeShift();
        // The state supplies both this sample's Rice shift and a correction that is added to the
        // prediction before mapValue produces c2.
        int c2 = getCoder().mapValue(predValue + ConnectionFilter.combineValues(state.getState(), tslope));
        // The entry for the next eight bits gives the error and its bit length, or length 0 when
        // no code fits. Only that length is skipped afterwards, so peekByte must not consume
        // input.
        GolombCode code = golombTables[bias].getCode(((EntropyDecoder) entropyDecoder).peekByte()).copy();
        int rpred; // The prediction error.
        if (code.getLength() != 0) {
            ((EntropyDecoder) entropyDecoder).skipBits(code.getLength());
            rpred = code.getValue();
            DebugLog.checkMessage(DoubleMath.abs(rpred) < 0xffff, "The prediction error must be less than 65535.");
        } else {
            // This is the slow path. The error is read with the state's shift, and unfoldSign then
            // makes it signed.
            rpred = computeRiceBase(bias, getCoder().getTileParam(), getCoder().getBlockSize());
            rpred = unfoldSign(rpred);
            if (DoubleMath.abs(rpred) > 65535) {
                throw new XmpBaseException("InvalidCompressedData");
            }
        }

        // With shift 0, the error is XORed with the state's decision for the height parameter.
        if (bias == 0) {
            rpred ^= state.getDecision(getCoder().getHeightParam());
        }

        // The state adapts on the error before tslope is applied on the next line.
        state.update(rpred, getCoder().getHeightParam(), getCoder().getStateParam());
        rpred = ConnectionFilter.combineValues(rpred, tslope);
        return getCoder().combineValues(c2, rpred);
    }

    @Override
    protected int fillRun(int rpred, byte[] sampleBytes, int x) {
        // The run repeats the output sample just left of x.
        byte transformP_Val = sampleBytes[getOutputOffset() + x - 1];
        // rpred is used here as a component index, so the run is capped at that component's scaled
        // row width. Example: width 10 and x 3 give len 7; rlen 4 fills positions 3 to 6, decodes
        // position 7 and returns 5.
        int len = component.getHorizontalScale()[rpred] - x;
        int rlen = readRunLength(len);
        for (int trIndex = 0; trIndex < rlen; trIndex++) {
            sampleBytes[getOutputOffset() + x + trIndex] = transformP_Val;
        }
        int runEnd = x + rlen;
        // A run that reaches the row end has no interruption sample and does not call
        // advanceRunState.
        if (runEnd == component.getHorizontalScale()[rpred]) {
            return runEnd - x;
        } else {
            byte sampleVal = sampleBytes[getInputOffset() + runEnd];
            sampleBytes[getOutputOffset() + runEnd] = decodeRunByte(transformP_Val & 255, sampleVal & 255);
            advanceRunState();
            return runEnd - x + 1;
        }
    }

    @Override
    protected int fillRunAll(byte[][] sampleBytes, int x) {
        // One run length, limited by the full frame width, applies to every component. Each
        // component then gets its own interruption sample, but advanceRunState runs only once.
        int len = component.getWidth() - x;
        int rlen = readRunLength(len);
        for (int c = 0; c < component.getComponentCount(); c++) {
            byte[] bytes = sampleBytes[c];
            byte transformP_Val = bytes[getOutputOffset() + x - 1];
            for (int trIndex = 0; trIndex < rlen; trIndex++) {
                bytes[getOutputOffset() + x + trIndex] = transformP_Val;
            }
        }

        int runEnd = x + rlen;
        if (runEnd == component.getWidth()) {
            return runEnd - x;
        } else {
            for (int c = 0; c < component.getComponentCount(); c++) {
                byte[] bytes = sampleBytes[c];
                byte transformP_Val = bytes[getOutputOffset() + x - 1];
                byte sampleVal = bytes[getInputOffset() + runEnd];
                bytes[getOutputOffset() + runEnd] = decodeRunByte(transformP_Val & 255, sampleVal & 255);
            }

            advanceRunState();
            return runEnd - x + 1;
        }
    }

    // Maps a zig-zag folded value back to a signed one.
    private static int unfoldSign(int value) {
        // An odd input gives a negative result: 5 becomes -1 ^ 2 = -3, while 4 becomes 0 ^ 2 = 2.
        return value << 31 >> 31 ^ value >> 1;
    }

    /**
     * Walks samples 0, 1, 2 and so on, then -1, -2 and so on. Each direction stops at the first
     * sample whose code needs more than 8 bits, and unfilled slots keep length 0.
     */
    private static GolombTable buildGolombTable(int shift) {
        int code_lenght = 0;
        int prefix = 0;
        GolombTable table = new GolombTable();
        // Codes for the non-negative samples first, then for the negative ones.
        for (short sample = 0; ; sample++) {
            int mapped = mapValue(sample);
            int[] lengthHolder = {code_lenght};
            int[] prefixHolder = {prefix};
            computeCode(shift, mapped, lengthHolder, prefixHolder);
            code_lenght = lengthHolder[0];
            prefix = prefixHolder[0];
            if (code_lenght > 8) {
                break;
            }

            table.addCode((byte) prefix, new GolombCode(sample, code_lenght).copy());
        }

        for (short sample = -1; ; --sample) {
            int mapped = mapValue(sample);
            int[] lengthHolder = {code_lenght};
            int[] prefixHolder = {prefix};
            computeCode(shift, mapped, lengthHolder, prefixHolder);
            code_lenght = lengthHolder[0];
            prefix = prefixHolder[0];
            if (code_lenght > 8) {
                break;
            }

            table.addCode((byte) prefix, new GolombCode(sample, code_lenght).copy());
        }

        return table;
    }

    private static void computeCode(int shift, int value, int[] length, int[] code) {
        // A code is (value >> shift) zeros, then a 1, then shift remainder bits. Example: shift 2
        // and value 5 give length 4 and code 4 | (5 & 3) = 5, that is, bits 0101.
        length[0] = (value >> shift) + shift + 1;
        code[0] = (1 << shift) | value & ((1 << shift) - 1);
    }

    /**
     * When transform mode is not 2 and the two bytes differ by at most the height parameter,
     * context 1 corrects the run value. Otherwise context 0 corrects the input byte, signed by the
     * direction from the run value.
     */
    private byte decodeRunByte(int transformP_Val, int sampleVal) {
        int rpred;
        if (component.getTransformMode() != 2 && DoubleMath.abs(transformP_Val - sampleVal) <= getCoder().getHeightParam()) {
            rpred = decodeGolombValue(contexts[1]);
            return (byte) getCoder().combineValues(transformP_Val, rpred);
        } else {
            rpred = decodeGolombValue(contexts[0]);
            return (byte) getCoder().combineValues(sampleVal, rpred * SignUtil.signOrOne(sampleVal - transformP_Val));
        }
    }

    private int decodeGolombValue(ChartRootContext context) {
        int contextState = context.getSize();
        // Uses the context size as the shift and lowers the escape limit by the current run shift
        // plus one.
        int riceValue = computeRiceBase(contextState, getCoder().getTileParam() - runShifts[getRunIndex()] - 1, getCoder().getBlockSize());
        int decoded = context.decodeValue(riceValue + context.getBase(), contextState);
        context.adapt(decoded, riceValue);
        return decoded;
    }

    private int computeRiceBase(int k, int tileBits, int tileBit) {
        // Once the high part reaches tileBits - (tileBit + 1), the code is an escape: tileBit raw
        // bits plus one. Otherwise the value is (highbits << k) plus k bits. Example: k 2,
        // highbits 3 and low bits 1 give 13.
        int highbits = ((EntropyDecoder) entropyDecoder).decodeSymbol();
        if (highbits >= tileBits - (tileBit + 1)) {
            return ((EntropyDecoder) entropyDecoder).readBits(tileBit) + 1;
        } else {
            return k == 0 ? highbits : (highbits << k) + ((EntropyDecoder) entropyDecoder).readBits(k);
        }
    }

    private int readRunLength(int maxRIndex) {
        int rIndex = 0;
        while (((EntropyDecoder) entropyDecoder).readBit()) {
            // Each 1 bit adds 2^runShifts[getRunIndex()] samples, capped by what is left of the
            // row. Only an uncapped step calls resetRunState. Example: shift 2, max 10 and bits 1,
            // 1, 0 give 8.
            int rIncr = DoubleMath.min(1 << runShifts[getRunIndex()], maxRIndex - rIndex);
            rIndex += rIncr;
            DebugLog.checkMessage(rIndex <= maxRIndex, "InvalidCompressedData");
            if (rIncr == 1 << runShifts[getRunIndex()]) {
                resetRunState();
            }

            if (rIndex == maxRIndex) {
                break;
            }
        }

        if (rIndex != maxRIndex) {
            // A 0 bit ends the run short of the row end, and the remainder follows as
            // runShifts[getRunIndex()] raw bits.
            rIndex += runShifts[getRunIndex()] > 0 ? ((EntropyDecoder) entropyDecoder).readBits(runShifts[getRunIndex()]) : 0;
        }

        if (rIndex > maxRIndex) {
            throw new XmpBaseException("InvalidCompressedData");
        } else {
            return rIndex;
        }
    }

    /**
     * Pairs a decoded value with its code length in bits; length 0 marks an empty table slot.
     */
    static class GolombCode extends TypedBase {
        private int value;
        private int length;

        public GolombCode() {
        }

        public GolombCode(int value, int length) {
            this.value = value;
            this.length = length;
        }

        /**
         * Gets value of the encoded sample.
         *
         * @return Value of the encoded sample.
         */
        public final int getValue() {
            return value;
        }

        /**
         * Gets Length of the Golomb code.
         *
         * @return Length of the Golomb code.
         */
        public final int getLength() {
            return length;
        }

        public void copyTo(GolombCode target) {
            GolombCode result = target != null ? target : new GolombCode();
            result.value = value;
            result.length = length;
        }

        public GolombCode copy() {
            final GolombCode result = new GolombCode();
            this.copyTo(result);
            return result;
        }

        @Override
        public Object Clone() {
            return copy();
        }

        private boolean sameAs(GolombCode other) {
            return other.value == value && other.length == length;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.areIdentical((Object) null, obj)) {
                return false;
            }
            if (ObjectUtils.areIdentical(this, obj)) {
                return true;
            }
            if (!(obj instanceof GolombCode)) {
                return false;
            }


            return sameAs((GolombCode) (obj));
        }

        @Override
        public Object clone() {
            return copy();
        }
    }

    static class GolombTable {
        /**
         * Holds one slot per possible peeked byte. addCode dereferences every slot, so the created
         * array must already hold instances.
         */
        private final GolombCode[] codes = (GolombCode[]) SystemArray.unwrap(SystemArray.createArray(CharFactory.typeOf(GolombCode.class), 256));

        public GolombTable() {
        }

        public final void addCode(byte prefix, GolombCode code) {
            DebugLog.checkMessage(code.getLength() <= 8, "Invalid length of the Golomb code.");
            // A code of length L owns the 2^(8 - L) indexes whose top L bits equal its prefix.
            // Example: length 4 and prefix 5 fill indexes 80 to 95.
            for (int i = 0; i < 1 << (8 - code.getLength()); i++) {
                int index = ((prefix & 255) << (8 - code.getLength())) + i;
                DebugLog.checkMessage(codes[index].getLength() == 0, "The length of the unintialized Golomb code must be equal to zero.");
                code.copyTo(codes[index]);
            }
        }

        public final GolombCode getCode(int index) {
            return codes[index];
        }

        static {
            // This runs when GolombTable is first initialized, before the first instance's codes
            // array is created.
            CharFactory.register(GolombCode.class, new Supplier() {
                public GolombCode create() {
                    return new GolombCode();
                }

                @Override
                public Object get()  {
                    return create();
                }
            });
        }

    }

}
