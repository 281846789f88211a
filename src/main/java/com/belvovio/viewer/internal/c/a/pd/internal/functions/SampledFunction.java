/*
 * Evaluates a PDF sampled function by multilinear interpolation over a table of samples. The
 * constructor reads and scales every sample from the decoded stream, then allocates scratch arrays
 * sized for up to MAX_INPUTS inputs. Evaluation maps each input through Domain and Encode to a
 * position in the table and gathers the sample values at the surrounding grid corners. It blends
 * them one input at a time, then maps the result through Decode and clips it to Range. The scratch
 * arrays are instance fields reused by every call, so calls on one instance must not overlap.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.functions;

import com.belvovio.viewer.internal.c.a.pd.internal.streams.BitStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.StreamHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class SampledFunction extends PdfFunctionBase {

    /**
     * readSamples runs first and throws ArgumentException when Range, Size or BitsPerSample are
     * unusable or the stream is too short, so a constructed instance always holds its samples. The
     * scratch arrays then get two index rows (floor and ceiling) per input and 2^8 = 256 corner
     * slots.
     */
    public SampledFunction(PdfReference pdfReference) {
        super(pdfReference);
        this.readSamples();
        this.indexes = new int[2][SampledFunction.MAX_INPUTS];
        this.fractions = new double[SampledFunction.MAX_INPUTS];
        this.cellValues = new double[1 << SampledFunction.MAX_INPUTS];
        this.interpolated = new double[1 << SampledFunction.MAX_INPUTS];
        // readSamples has already rejected a missing Range, so getRange is non-null here.
        this.inputCount = (int) (this.getDomain().length / 2);
        this.outputCount = (int) (this.getRange().length / 2);
    }

    private boolean orderLoaded = false;
    private int order;
    private boolean bitsLoaded = false;
    private int bitsPerSample;
    private double[] encode;
    private double[] decode;
    private int[] sizes;

    @Override
    public int getFunctionType() {
        return FunctionType.SAMPLED;
    }

    /**
     * Bounds the input count because the scratch arrays hold 1 << MAX_INPUTS corners.
     */
    public static final int MAX_INPUTS = 8;

    public static final int MAX_BITS_PER_SAMPLE = 32;

    /**
     * These accessors read flat min/max pair arrays: pair n sits at 2n and 2n+1, with offset 0 for
     * the minimum and 1 for the maximum.
     */
    private double domainAt(int input, int offset) {
        return this.getDomain()[2 * input + offset];
    }

    private double decodeAt(int output, int offset) {
        return this.getDecode()[2 * output + offset];
    }

    private double encodeAt(int output, int offset) {
        return this.getEncode()[2 * output + offset];
    }

    private double rangeAt(int output, int offset) {
        return this.getRange()[2 * output + offset];
    }

    /**
     * indexes[0] and indexes[1] hold the floor and ceiling grid position of each input, and
     * fractions holds the distance above the floor. cellValues holds the corner samples being
     * reduced, and interpolated receives the halved list produced by each pass.
     */
    private int[][] indexes;
    private double[] fractions;
    private double[] cellValues;
    private double[] interpolated;
    private int inputCount;
    private int outputCount;
    /**
     * Samples scaled to [0, 1], stored with outputs interleaved so that all outputs of one grid
     * point are adjacent.
     */
    private double[] samples;

    @Override
    public double[] evaluate(double[] parameters) {
        if (parameters == null) {
            throw new ArgumentNullException("parameters");
        } else if (parameters.length != this.getInputCount()) {
            throw new ArgumentException("wrong parameters count");
        }

        double[] result = new double[this.getOutputCount()];

        // Input i is mapped linearly from its domain pair to its encode pair, then clamped to [0,
        // size - 1]. Example: domain [0, 1], Size 5, default encode [0, 4] and input 0.3 give 1.2,
        // so floor 1, ceiling 2 and fraction 0.2.
        for (int i = 0; i < this.inputCount; ++i) {
            double x = ((parameters[i] - domainAt(i, 0)) / (domainAt(i, 1) - domainAt(i, 0)))
                    * (encodeAt(i, 1) - encodeAt(i, 0)) + encodeAt(i, 0);
            if (x < 0) {
                x = 0;
            } else if (x > this.sizes[i] - 1) {
                x = this.sizes[i] - 1;
            }
            indexes[0][i] = (int) Math.floor(x);
            indexes[1][i] = (int) Math.ceil(x);
            fractions[i] = x - indexes[0][i];
        }

        for (int i = 0; i < this.outputCount; ++i) {
            for (int j = 0; j < (1 << this.inputCount); ++j) {
                // Bit k of corner number j picks floor or ceiling for input k. The flat offset is
                // built Horner-style from the last input down, so input 0 varies fastest.
                // Multiplying by outputCount and adding i selects output i. Example: sizes [5, 3],
                // indexes (2, 1), two outputs, i = 1 give (1 * 5 + 2) * 2 + 1 = 15.
                int o = indexes[(j >> (inputCount - 1)) & 1][inputCount - 1];
                for (int k = inputCount - 2; k >= 0; --k) {
                    o = o * this.sizes[k] + indexes[(j >> k) & 1][k];
                }
                o *= this.outputCount;
                o += i;
                cellValues[j] = this.samples[o];
            }
            // Each pass blends the pairs (k, k+1), which differ only in the bit for input j, using
            // fractions[j], then copies the halved list back into cellValues. After inputCount
            // passes, cellValues[0] holds the interpolated value. Example: corners 0.4 and 0.6
            // with fraction 0.2 give 0.44.
            for (int j = 0; j < this.inputCount; ++j) {
                for (int k = 0; k < (1 << (this.inputCount - j)); k += 2) {
                    this.interpolated[k >> 1] =
                            (1.0 - this.fractions[j]) * this.cellValues[k]
                                    + this.fractions[j] * this.cellValues[k + 1];
                }
                ArrayUtil.copy(ArrayUtil.wrap(this.interpolated),
                        ArrayUtil.wrap(this.cellValues),
                        (1 << (this.inputCount - j - 1)));
            }
            // Maps the [0, 1] interpolated value onto the decode pair, then clamps it to the range
            // pair. Example: 0.44 with decode [0, 10] gives 4.4.
            result[i] = this.cellValues[0] * (decodeAt(i, 1) - decodeAt(i, 0)) + decodeAt(i, 0);
            if (result[i] < rangeAt(i, 0)) {
                result[i] = rangeAt(i, 0);
            } else if (result[i] > rangeAt(i, 1)) {
                result[i] = rangeAt(i, 1);
            }
        }
        return result;
    }

    @Override
    public double evaluate(double parameter) {

        // Single-input form that returns only output 0: the sample offset is scaled by outputCount
        // with no output index added. It reuses the same scratch arrays as the array form.
        double x = ((parameter - domainAt(0, 0)) / (domainAt(0, 1) - domainAt(0, 0)))
                * (encodeAt(0, 1) - encodeAt(0, 0)) + encodeAt(0, 0);
        if (x < 0) {
            x = 0;
        } else if (x > this.sizes[0] - 1) {
            x = this.sizes[0] - 1;
        }
        indexes[0][0] = TypeHelper.castToInt32(MathHelper.floor(x),14);
        indexes[1][0] = TypeHelper.castToInt32(MathHelper.ceiling(x),14);
        fractions[0] = x - indexes[0][0];
        for (int j = 0; j < (1 << this.inputCount); ++j) {
            int o = indexes[j & 1][this.inputCount - 1];
            for (int k = this.inputCount - 2; k >= 0; --k) {
                o = o * this.sizes[k] + indexes[(j >> k) & 1][k];
            }
            o *= this.outputCount;
            cellValues[j] = this.samples[o];
        }
        for (int j = 0; j < this.inputCount; ++j) {
            for (int k = 0; k < (1 << (this.inputCount - j)); k += 2) {
                this.interpolated[k >> 1] =
                        (1.0 - this.fractions[j]) * this.cellValues[k]
                                + this.fractions[j] * this.cellValues[k + 1];
            }
            ArrayUtil.copy(ArrayUtil.wrap(this.interpolated),
                    ArrayUtil.wrap(this.cellValues),
                    (1 << (this.inputCount - j - 1)));
        }

        double result = this.cellValues[0] * (decodeAt(0, 1) - decodeAt(0, 0)) + decodeAt(0, 0);
        if (result < rangeAt(0, 0)) {
            result = rangeAt(0, 0);
        } else if (result > rangeAt(0, 1)) {
            result = rangeAt(0, 1);
        }
        return result;
    }

    protected double clampInput(double x, int index) {
        return Math.min(Math.max(x, 0), this.getSizes()[index]);
    }

    /**
     * Gets a value representing interpolation order.
     * */
    public int getOrder() {
        // Defaults to 1 when the Order lookup yields no number; the value is then cached behind a
        // flag.
        if (!orderLoaded) {
            PdfNumber order_number = TypeHelper.asType(this.getDictionary().getOrDefault("Order"), PdfNumber.class);
            if (order_number == null) {
                this.order = 1;
            } else {
                this.order = order_number.toInt();
            }
            orderLoaded = true;
        }
        return this.order;
    }

    /**
     * Gets array of integers specify the number of sample
     * vales in each input dimension.
     */
    public int[] getSizes() {
        if (this.encode == null && this.getDictionary().containsKey("Size")) {
            PdfArray array = this.getDictionary().getOrDefault("Size").asArray();
            this.sizes = new int[array.getCount()];
            int i = 0;
            for (PdfObject o : array) {
                this.sizes[i++] = o.asNumber().toInt();
            }
        }
        return this.sizes;
    }

    /**
     * Gets the number of bits used to represent
     * each sample.
     */
    public int getBitsPerSample() {
        // Defaults to 1 when no number is found; readSamples accepts only values from 1 to
        // MAX_BITS_PER_SAMPLE.
        if (!this.bitsLoaded) {
            PdfNumber bits_per_sample = TypeHelper.asType(this.getDictionary().getOrDefault("BitsPerSample"), PdfNumber.class);
            if (bits_per_sample == null) {
                this.bitsPerSample = 1;
            } else {
                this.bitsPerSample = bits_per_sample.toInt();
            }
            bitsLoaded = true;
        }
        return bitsPerSample;
    }

    /**
     * Gets an array of 2 x m numbers specifying
     * the linear mapping of input values into the domain of
     * the function samples table.
     */
    public double[] getEncode() {
        // Without an Encode entry, each input defaults to the pair [0, size - 1], so inputs span
        // the whole table. Example: sizes [5, 3] give [0, 4, 0, 2].
        if (this.encode == null) {
            if (this.getDictionary().containsKey("Encode")) {
                PdfArray array = this.getDictionary().getOrDefault("Encode").asArray();
                this.encode = new double[array.getCount()];
                int i = 0;
                for (PdfObject o : array) {
                    this.encode[i++] = o.asNumber().toDouble();
                }
            } else {
                GenericList<Double> poses = new GenericList<Double>();
                for (int size : this.getSizes()) {
                    poses.addItem(0.0);
                    poses.addItem(TypeHelper.castToDouble(size - 1,9));
                }
                this.encode = new double[poses.size()];
                for (int i = 0; i < poses.size(); i++) {
                    this.encode[i] = poses.get_Item(i);
                }
            }
        }
        return this.encode;
    }

    public double[] getDecode() {
        if (this.decode == null) {
            if (this.getDictionary().containsKey("Decode")) {
                PdfArray array = this.getDictionary().getOrDefault("Decode").asArray();
                this.decode = new double[array.getCount()];
                int i = 0;
                for (PdfObject o : array) {
                    this.decode[i++] = o.asNumber().toDouble();
                }
            } else {
                // Without a Decode entry, Decode is a copy of Range, so interpolated values 0 and
                // 1 map to the range ends.
                this.decode = new double[this.getRange().length];
                int i = 0;
                for (double val : this.getRange()) {
                    this.decode[i++] = val;
                }
            }
        }
        return this.decode;
    }

    private void readSamples() {
        int outputCount = this.getOutputCount();
        int[] sizes = this.getSizes();
        // Rejects a missing Range (output count -1), a missing Size, or fewer sizes than inputs
        // before anything is allocated.
        if (outputCount <= 0 || sizes == null || sizes.length < this.getInputCount()) {
            throw new ArgumentException("invalid sampled function dimensions");
        }
        // The total is outputCount times every size, computed in a long and checked after each
        // multiply so it never exceeds Integer.MAX_VALUE. Example: two outputs and sizes [5, 3]
        // give 30 samples.
        long totalCount = outputCount;
        for (int size : sizes) {
            if (size <= 0) {
                throw new ArgumentException("invalid sampled function size");
            }
            totalCount *= size;
            if (totalCount > Integer.MAX_VALUE) {
                throw new ArgumentException("sampled function size is too large");
            }
        }
        int sampleCount = (int) totalCount;

        int bitsPerSample = this.getBitsPerSample();
        if (bitsPerSample <= 0 || bitsPerSample > SampledFunction.MAX_BITS_PER_SAMPLE) {
            throw new ArgumentException("invalid bits per sample");
        }

        // Scale factor that turns a raw sample into [0, 1]; the long shift keeps 32 bits from
        // overflowing and gives 1 / (2^32 - 1). Example: 8 bits gives 1/255, so a raw 51 becomes
        // 0.2.
        double maxOutputValue = 1.0 / ((1L << bitsPerSample) - 1);

        StreamHandle streamHandle = this.asStream().openDecodedStream();
        try {
            // The stream must hold enough bits for every sample before the array is allocated.
            // Example: 30 samples of 8 bits need 240 bits, which is 30 bytes.
            long availableBits = streamHandle.getStream().getLength() * 8L;
            if (totalCount * bitsPerSample > availableBits) {
                throw new ArgumentException("sampled function data is too short");
            }

            this.samples = new double[sampleCount];

            // Both the underlying stream and the reader are rewound so sampling starts at the
            // first bit.
            streamHandle.getStream().setPosition(0L);
            BitStreamReader reader = new BitStreamReader(streamHandle.getStream());
            try {
                reader.seek(0L, 0);
                // Each raw value is treated as unsigned through value & 0xFFFFFFFFL, so a 32-bit
                // sample with the top bit set stays positive: 0xFFFFFFFF scales to 1.0.
                for (int i = 0; i < sampleCount; ++i) {
                    byte[] buffer = reader.readBits(bitsPerSample);
                    int value = 0;
                    // Bytes returned by readBits are joined most significant first; one byte is
                    // used up to 8 bits, two up to 16, three up to 24 and four up to 32.
                    if (bitsPerSample <= 8) {
                        value = buffer[0] & 0xFF;
                    } else if (bitsPerSample <= 16) {
                        value = (buffer[0] & 0xFF) << 8;
                        value += buffer[1] & 0xFF;
                    } else if (bitsPerSample <= 24) {
                        value = (buffer[0] & 0xFF) << 8;
                        value += buffer[1] & 0xFF;
                        value = value << 8;
                        value += buffer[2] & 0xFF;
                    } else if (bitsPerSample <= 32) {
                        value = (buffer[0] & 0xFF) << 8;
                        value += buffer[1] & 0xFF;
                        value = value << 8;
                        value += buffer[2] & 0xFF;
                        value = value << 8;
                        value += buffer[3] & 0xFF;
                    } else {
                        int nbit = 0;
                        int mod = 0;
                        long result = 0;
                        long mask = (1 << bitsPerSample) - 1;
                        while (nbit < bitsPerSample) {
                            result <<= 8;
                            result &= 0xFFFFFFFFL;
                            result |= buffer[mod++] & 0xFF;
                            nbit += 8;
                        }
                        // Extract value
                        result &= 0xFFFFFFFFL;
                        result >>= nbit - bitsPerSample;
                        result &= mask & 0xFFFFFFFFL;
                        value = (int) result;
                    }
                    // Samples are unsigned
                    samples[i] = maxOutputValue * (value & 0xFFFFFFFFL);
                }
            } finally {
                // The reader is disposed before the stream handle, and each is released even when
                // reading throws.
                if (reader != null) {
                    reader.dispose();
                }
            }
        } finally {
            if (streamHandle != null) {
                streamHandle.dispose();
            }
        }

    }
}
