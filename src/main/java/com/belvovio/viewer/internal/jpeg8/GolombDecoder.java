package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.chart.area.render.ValueSupplier;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;

/**
 * Implementation of the Golomb JPEG-LS block coder that decodes prediction
 * errors encoded using Golomb codes with exponent that is computed prior
 * to the decoding.
 */
public class GolombDecoder extends BlockCoder {
    /**
     * Array of lookup tables of Golomb codes for different values of the parameter k.
     */
    private static CodeTable[] golombTables = {buildGolombTable(0), buildGolombTable(1), buildGolombTable(2),
            buildGolombTable(3), buildGolombTable(4), buildGolombTable(5), buildGolombTable(6), buildGolombTable(7),
            buildGolombTable(8), buildGolombTable(9), buildGolombTable(10), buildGolombTable(11),
            buildGolombTable(12), buildGolombTable(13), buildGolombTable(14), buildGolombTable(15)};

    /**
     * Creates new instance of the Golomb decoder operating on given decoder
     * context with given parameters and output sink.
     *
     * @param context Decoder context containing prediction and parameters
     *                of the JPEG-LS encoder.
     * @param parameters Parameters of the encoded channel.
     * @param output Sink of decoded blocks.
     */
    public GolombDecoder(ContextModel context, ChannelBuffer parameters, BlockSink output) {
        super(context, parameters, output);
    }

    /**
     * Reads and decodes a run of the same sample values from the bitstream.
     *
     * @param count Number of samples to decode.
     * @return Number of samples read.
     */
    private int readRunLength(int count) {
        // Read the run-length
        int runCount = 0;
        // Each 1 bit adds a block of 2^levelMap[adaptation] samples. A 0 bit ends the run before
        // the row does.
        while (((BitReader) sink).readBit()) {
            // Add implicit run samples.
            int runSamplesCount = MathUtils.minInt(1 << BlockCoder.levelMap[this.getAdaptation()], count - runCount);
            runCount += runSamplesCount;
            Diagnostics.assertWithMessage(runCount <= count, "InvalidCompressedData");

            // Update adaptation.
            if (runSamplesCount == (1 << BlockCoder.levelMap[this.getAdaptation()])) {
                incrementAdaptation();
            }
            // A run that fills the row has no terminating bit and no length field.
            if (runCount == count) {
                break;
            }
        }

        // Read terminating sample.
        if (runCount != count) {
            // The partial block length is sent in levelMap[adaptation] bits. Level 0 sends
            // nothing, since readBits rejects a count of zero.
            int readSamplesCount = BlockCoder.levelMap[this.getAdaptation()] > 0 ? ((BitReader) sink).readBits(BlockCoder.levelMap[this.getAdaptation()]) : 0;
            runCount += readSamplesCount;
        }
        // Corrupt length bits can push the run past the row end.
        if (runCount > count) {
            throw new XmpRuntimeException("InvalidCompressedData");
        }
        return runCount;
    }

    /**
     * Decodes a sample value using given parameter k of the Golomb-Power-of-2 coder.
     *
     * @param index     Index of the adaptation context.
     * @param previous  Corresponding sample in the previous row.
     * @param left      Left neighboring sample value
     * @return Actual value of the decoded sample.
     */
    @Override
    protected int codeSample(int index, int previous, int left) {
        // signMask gives -1 for a negative index and 0 otherwise. The same mask selects the
        // context entry and flips both the bias and the decoded error.
        int sign = SignMath.signMask(index);
        AdaptiveCodingState adaptationContext = contextTables[BlockCoder.conditionalNegate(index, sign)];
        int k = adaptationContext.getK();
        int predicted = this.getContext().computeLimit(left + BlockCoder.conditionalNegate(adaptationContext.getState(), sign));
        int decodedValue;
        int minorPart;
        GolombCode lookup;
        // Attempt to decode Golomb code from a lookup table.
        lookup = golombTables[k].getCode(((BitReader) sink).peekByte()).copy();
        if (lookup.getLength() != 0) {
            ((BitReader) sink).skipBits(lookup.getLength());
            decodedValue = lookup.getValue();
            Diagnostics.assertWithMessage(MathUtils.absInt(decodedValue) < 65535, "The prediction error must be less than 65535.");
        } else {
            // This reads a unary prefix plus k remainder bits, or the escape form, then zig-zag
            // maps the result to a signed error.
            minorPart = buildContext(k, this.getContext().getBits(), this.getContext().getCount());
            decodedValue = zigzagDecode(minorPart);
            if (MathUtils.absInt(decodedValue) > 65535)
                throw new XmpRuntimeException("InvalidCompressedData");
        }
        // Correct the value bias for the special case of k = 0.
        if (k == 0)
            decodedValue ^= adaptationContext.getProbability(this.getContext().getReset());
        // Update adaptation context variables.
        adaptationContext.update(decodedValue, this.getContext().getReset(), this.getContext().getLimit());
        // Negate for negative gradients or base coding interval.
        decodedValue = BlockCoder.conditionalNegate(decodedValue, sign);
        return this.getContext().decodeValue(predicted, decodedValue);
    }

    /**
     * Performs run decoding in a single scanline.
     *
     * @param pos  Index of the processed color component.
     * @param line Scanline to decode the run into.
     * @param cs   Position of the first sample of the run within the scanline.
     * @return Number of decoded samples.
     */
    @Override
    protected int codeZeroRun(int pos, byte[] line, int cs) {
        int runLength = 0;

        // Read the index of the last decoded sample.
        int lastSample = line[getCurOffset() + cs - 1];

        // Determine the number of remaining samples in current row.
        int remainingSamplesCount = params.getScaledFirst()[pos] - cs;

        // Read the run-length
        runLength = readRunLength(remainingSamplesCount);
        // Store the run samples.
        for (int i = 0; i < runLength; i++) {
            line[getCurOffset() + cs + i] = (byte) lastSample;
        }

        // Check if the run ended within current row.
        int end = cs + runLength;
        // A run that reaches the row end has no interruption sample and leaves the adaptation
        // unchanged.
        if (end == params.getScaledFirst()[pos]) {
            return runLength;
        }

        // Decode first non zero difference value following the run.
        int sample = line[getPrevOffset() + end];
        int predictedValue = lastSample;
        // Masking with 0xFF passes both samples as values in 0..255.
        line[getCurOffset() + end] = blendPixel(predictedValue & 0xFF, sample & 0xFF);

        // An interrupted run lowers the adaptation.
        decrementAdaptation();
        // The extra one counts the interruption sample.
        return runLength + 1;
    }

    /**
     * One run length is shared by all channels and covers params.getScaleX() samples per row. Each
     * channel repeats its own sample at cs - 1.
     */
    @Override
    protected int codeZeroRunAcrossComponents(byte[][] line, int cs) {
        int runLength = 0;

        // Determine the number of remaining samples in current row.
        int remainingSamplesCount = params.getScaleX() - cs;

        // Read the run-length
        runLength = readRunLength(remainingSamplesCount);
        // Store the run samples.
        for (int ch = 0; ch < params.getCount(); ch++) {
            byte[] channel = line[ch];
            int sample = channel[getCurOffset() + cs - 1];
            for (int i = 0; i < runLength; i++) {
                channel[getCurOffset() + cs + i] = (byte) sample;
            }
        }

        // Check if the run ended within current row.
        int end = cs + runLength;
        if (end == params.getScaleX()) {
            return runLength;
        }

        // Decode first non zero difference value following the run.
        for (int ch = 0; ch < params.getCount(); ch++) {
            byte[] channel = line[ch];
            // After the copy loop, this equals the run value of the channel.
            int prevSample = channel[getCurOffset() + cs - 1];
            int sample = channel[getPrevOffset() + end];
            int predictedValue = prevSample;
            channel[getCurOffset() + end] = blendPixel(predictedValue & 0xFF, sample & 0xFF);
        }

        // The adaptation is lowered once per interruption, not once per channel.
        decrementAdaptation();
        return runLength + 1;
    }

    /**
     * Converts zig-zag Golomb coded value into normal signed one.
     *
     * @param zigZagEncodedValue Zig-zag encoded value.
     * @return Signed value.
     */
    private static int zigzagDecode(int zigZagEncodedValue) {
        // This maps 0, 1, 2, 3, 4 to 0, -1, 1, -2, 2. The low bit gives the sign mask and the
        // remaining bits give the magnitude.
        return ((zigZagEncodedValue << 31) >> 31) ^ (zigZagEncodedValue >> 1);
    }

    /**
     * Generates Golomb table for parameter k used for fast decoding with no
     * need to decode individual bits of the code.
     *
     * @param k Parameter of the Golomb coder.
     * @return Initialized Golomb table.
     */
    private static CodeTable buildGolombTable(int k) {
        // Entries are filled for values 0, 1, 2, ... and then -1, -2, .... Each loop stops at the
        // first value whose code exceeds 8 bits. For k of 8 and above, even a mapped 0 needs 9
        // bits, so those tables stay empty and every lookup takes the slow path.
        CodeTable table = new CodeTable();
        for (short buffer = 0; ; buffer++) {
            int mappedValue = mapErrorValue(buffer);

            int segment = mappedValue >> k;

            // Check whether code of length this value fits into the 8-bit table.
            int codeLength = segment + k + 1;
            // minor is the terminating 1 bit followed by the k low bits. The leading zeros of the
            // segment come from left-aligning minor to codeLength bits. With k = 2 and mapped
            // value 5: segment 1, length 4, minor 0b101, filling bytes 0101xxxx.
            int minor = 1 << k | (mappedValue & ((1 << k) - 1));
            if (codeLength > 8) {
                break;
            }

            GolombCode code = new GolombCode(buffer, codeLength);
            // addCode asserts that each slot is filled only once, so two values with the same code
            // would fail here.
            table.addCode((byte) minor, code.copy());
        }

        // Add codes for negative values.
        for (short buffer = -1; ; buffer--) {
            int mappedValue = mapErrorValue(buffer);

            int segment = mappedValue >> k;
            int codeLength = segment + k + 1;
            int minor = 1 << k | (mappedValue & ((1 << k) - 1));
            if (codeLength > 8) {
                break;
            }

            GolombCode code = new GolombCode(buffer, codeLength);
            table.addCode((byte) minor, code.copy());
        }

        return table;
    }

    /**
     * When tileHeight is not 2 and the two samples differ by at most getReset(), the error is
     * coded in planes[1] relative to previouse. Otherwise it is coded in planes[0] relative to
     * line, with the sign taken from line - previouse.
     */
    private byte blendPixel(int previouse, int line) {
        // Decode the difference value.
        int decodedValue;
        if ((params.getTileHeight() != 2) && (MathUtils.absInt(previouse - line) <= getContext().getReset())) {
            decodedValue = decodeSymbol(planes[1]);
            return (byte) getContext().decodeValue(previouse, decodedValue);
        } else {
            decodedValue = decodeSymbol(planes[0]);
            // signOrOne never yields 0, so equal samples are treated as a positive difference.
            return (byte) getContext().decodeValue(line, decodedValue * SignMath.signOrOne(line - previouse));
        }
    }

    private int decodeSymbol(LosslessContext context) {
        // Decode the error value.
        int k = context.computeK();
        // The escape threshold is shortened by the current run level plus one.
        int adaptationContext = buildContext(k, this.getContext().getBits() - BlockCoder.levelMap[this.getAdaptation()] - 1, this.getContext().getCount());
        int errVal = context.computeErrVal(adaptationContext + context.getRangeN(), k);

        context.update(errVal, adaptationContext);
        return errVal;
    }

    /**
     * This reads a unary segment. At or past maxRange - bits - 1, it escapes to a raw bits-wide
     * field plus one; otherwise it appends k remainder bits. With k = 0 no remainder is read,
     * since readBits rejects a count of zero.
     */
    private int buildContext(int k, int maxRange, int bits) {
        int segment = (((BitReader) sink).readUnaryValue());
        if (segment >= maxRange - bits - 1) {
            return (((BitReader) sink).readBits(bits)) + 1;
        } else if (k == 0) {
            return segment;
        } else {
            int reminder = (((BitReader) sink).readBits(k));
            return (segment << k) + reminder;
        }
    }

    static class CodeTable
    {
        /**
         * Array of precomputed Golomb codes indexed by first 8 bits of the bit
         * sequence being decoded.
         */
        private final GolombCode[] codes = (GolombCode[]) SystemArray.toJavaArray(SystemArray.createInstance(TypeUtil.getType(GolombCode.class), 256));

        static {
            // This block runs once before any CodeTable is constructed, so the factory is
            // registered before the field initializer creates the 256-slot array. addCode and
            // getCode expect every slot to hold a GolombCode.
            ValueSupplier factory = new ValueSupplier() {
                public GolombCode createGolombCode() {
                    return new GolombCode();
                }

                @Override
                public Object newInstance() {
                    return createGolombCode();
                }
            };
            TypeUtil.registerFactory(GolombCode.class, factory);
        }

        /**
         * Initializes a new instance of the {@link CodeTable} class.
         */
        public CodeTable() {

        }

        /**
         * Adds a new code for a value to the table.
         *
         * @param minor Minor part of value for which the code should be added.
         * @param code  Code for the value.
         */
        public final void addCode(byte minor, GolombCode code) {
            Diagnostics.assertWithMessage(code.getLength() <= 8, "Invalid length of the Golomb code.");
            // A code of length L fills the 2^(8 - L) slots whose top L bits equal it. For example,
            // length 3 fills 32 slots.
            for (int i = 0; i < (1 << (8 - code.getLength())); i++) {
                int index = (((minor & 0xFF) << (8 - code.getLength())) + i);
                Diagnostics.assertWithMessage(codes[index].getLength() == 0, "The length of the unintialized Golomb code must be equal to zero.");
                // The code is copied into the existing slot object, so slots never share an
                // instance with code.
                code.copyTo(codes[index]);
            }
        }

        /**
         * Retrieves Golomb code for a given combination of starting bits.
         *
         * @param minor Minor part of value for which the code should be retrieved.
         * @return Golomb code for the value starting with given bits.
         */
        public final GolombCode getCode(int minor) {
            // minor must be in 0..255. peekByte returns the top 8 bits of the window, which is in
            // that range.
            return codes[minor];
        }
    }

    /**
     * Structure describing Golomb code.
     */
    static class GolombCode extends AbstractValueProvider {
        /**
         * Value of the Golomb code.
         */
        private int value;

        /**
         * Length of the Golomb code.
         */
        private int length;

        /**
         * Initializes an instance of {@code GolombCode}
         */
        public GolombCode() {

        }

        /**
         * Initializes an instance of the {@link GolombCode} class with the specified parameters.
         *
         * @param value  The value.
         * @param length The length.
         */
        public GolombCode(int value, int length) {
            this.value = value;
            this.length = length;
        }

        /**
         * Gets the value of the Golomb code.
         *
         * @return Value.
         */
        public final int getValue() {
            return value;
        }

        /**
         * Gets the length of the Golomb code.
         *
         * @return Length.
         */
        public final int getLength() {
            return length;
        }

        public void copyTo(GolombCode into) {
            GolombCode target = into == null ? new GolombCode() : into;
            target.value = this.value;
            target.length = this.length;
        }

        public GolombCode copy() {
            GolombCode exemplar = new GolombCode();
            copyTo(exemplar);
            return exemplar;
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean matches(GolombCode other) {
            return other.value == this.value && other.length == this.length;
        }

        @Override
        public boolean equals(Object other) {
            if (ObjectUtils.referenceEquals(null, other)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, other)) {
                return true;
            }

            if (!(other instanceof GolombCode)) {
                return false;
            }
            return matches((GolombCode) other);
        }
    }
}
