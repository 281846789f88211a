/*
 * Builds a PDF type 0 sampled function with one input from rows of [input, outputs...]. create
 * derives the domain and range from each column's minimum and maximum, and resample replaces
 * irregularly spaced rows with 256 evenly spaced interpolated ones. The private constructor stores
 * the result. write scales each output value to a byte within its column's range, passes the bytes
 * in row order to writeByte, then writes the object. writeExtraDictionary adds /Size and
 * /BitsPerSample.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;

public class SampledFunction extends SampledFunction2 {
    /**
     * Number of grid points used when resampling, one for each byte value 0..255.
     */
    private static final int SAMPLE_COUNT = 256;
    private static final int DEFAULT_BITS = 8;
    private final int BITS_PER_SAMPLE = DEFAULT_BITS;
    private final float[][] samples;
    /**
     * Number of sample rows after resampling; it is written as /Size.
     */
    private final int outputCount;

    private SampledFunction(PdfContext doc, int domainCount, int rangeCount,
                            int outputCount, float[][] samples, float[] domain, float[] range) {
        super(doc, domainCount, rangeCount, domain, range);
        this.samples = samples;
        this.outputCount = outputCount;
    }

    public static SampledFunction create(PdfContext doc, float[][] samples, int sampleCount,
                                         int domainCount, int rangeCount) {
        // Column 0 is the input and the remaining columns are outputs; each column's minimum and
        // maximum become its domain or range pair, and with no rows the pairs stay at +infinity
        // and -infinity.
        int parameterCount = domainCount + rangeCount;
        float[] minValues = new float[parameterCount];
        float[] maxValues = new float[parameterCount];

        for (int i = 0; i < parameterCount; i++) {
            minValues[i] = Float.POSITIVE_INFINITY;
            maxValues[i] = Float.NEGATIVE_INFINITY;
        }

        for (int i = 0; i < sampleCount; i++) {
            for (int j = 0; j < parameterCount; j++) {
                if (minValues[j] > samples[i][j]) {
                    minValues[j] = samples[i][j];
                }
                if (maxValues[j] < samples[i][j]) {
                    maxValues[j] = samples[i][j];
                }
            }
        }

        float[] domain = new float[domainCount * 2];
        float[] range = new float[rangeCount * 2];

        for (int i = 0; i < parameterCount; i++) {
            if (i < domainCount) {
                domain[i * 2] = minValues[i];
                domain[i * 2 + 1] = maxValues[i];
            } else {
                range[(i - domainCount) * 2] = minValues[i];
                range[(i - domainCount) * 2 + 1] = maxValues[i];
            }
        }

        // A one-element array lets resample report the row count back; it becomes 256 when the
        // rows are resampled.
        int[] sampleCount2 = new int[]{sampleCount};
        float[][] samples2 = resample(samples, domain, range, sampleCount2, domainCount, rangeCount);

        return new SampledFunction(doc, domainCount, rangeCount, sampleCount2[0], samples2, domain, range);
    }

    // Irregularly spaced samples are linearly interpolated onto a uniform grid of SAMPLE_COUNT points.
    private static float[][] resample(float[][] samples, float[] domain, float[] range,
                                      int[] sampleCount, int domainCount, int rangeCount) {
        // Only one input is supported; any other domainCount throws NotSupportedException4.
        if (domainCount != 1) {
            throw new NotSupportedException4("Only support functions with one input variable.");
        }
        float[][] samples2 = samples;
        float[] step = new float[domainCount];

        // hasVaryingStep also fills step, but step is overwritten with the grid step below.
        if (hasVaryingStep(samples, sampleCount[0], domainCount, step)) {
            // The grid step is the domain width divided by 255. For domain 0..1 the step is about
            // 0.0039, and grid x runs from 0 to 1.
            step[0] = (domain[1] - domain[0]) / (SAMPLE_COUNT - 1);
            samples2 = new float[SAMPLE_COUNT][];
            for (int i = 0; i < SAMPLE_COUNT; i++) {
                samples2[i] = new float[domainCount + rangeCount];
            }
            int prevIndex = -1;
            int index = 0;

            for (int i = 0; i < SAMPLE_COUNT; i++) {
                samples2[i][0] = domain[0] + i * step[0];

                float curNarrowX = samples[index][0];
                // prevIndex always trails index by one, so before the first advance the previous
                // point is taken as (0, 0).
                float prevNarrowX = prevIndex >= 0 ? samples[prevIndex][0] : 0;

                for (int j = domainCount; j < domainCount + rangeCount; j++) {
                    float curNarrowY = samples[index][j];
                    float prevNarrowY = prevIndex >= 0 ? samples[prevIndex][j] : 0;

                    // Rows sharing one input value, such as the two rows at position 1 built for
                    // an axial gradient, give a zero span; then the current row's value is used
                    // directly instead of dividing by zero.
                    if (curNarrowX - prevNarrowX != 0) {
                        // Between rows (0, 0.2) and (1, 0.6) the grid point 0.5 gets 0.4 / 1 * 0.5
                        // + 0.2 = 0.4; the result is then clamped to the column's range.
                        samples2[i][j] = (curNarrowY - prevNarrowY) /
                                (curNarrowX - prevNarrowX) * (samples2[i][0] - prevNarrowX) + prevNarrowY;
                        if (samples2[i][j] < range[(j - domainCount) * 2]) {
                            samples2[i][j] = range[(j - domainCount) * 2];
                        }
                        if (samples2[i][j] > range[(j - domainCount) * 2 + 1]) {
                            samples2[i][j] = range[(j - domainCount) * 2 + 1];
                        }
                    } else {
                        samples2[i][j] = curNarrowY;
                    }
                }
                // Moves to the source segment that contains the next grid x, skipping every
                // source sample that lies before it.
                while (index < sampleCount[0] - 1 && domain[0] + (i + 1) * step[0] > samples[index][0]) {
                    index++;
                    prevIndex++;
                }
            }
            // The caller reads this back as the new row count.
            sampleCount[0] = SAMPLE_COUNT;
        }

        return samples2;
    }

    /**
     * step ends up holding each column's smallest difference between neighbouring rows. The result
     * turns true once a difference differs from the smallest one seen so far: inputs 0, 0.5, 1
     * give false, and 0, 1, 1 give true. With fewer than three rows there is at most one
     * difference, so nothing is resampled.
     */
    private static boolean hasVaryingStep(float[][] samples, int sampleCount, int domainCount, float[] step) {
        boolean result = false;
        for (int i = 0; i < domainCount; i++) {
            step[i] = Float.POSITIVE_INFINITY;
        }

        for (int i = 1; i < sampleCount; i++) {
            for (int j = 0; j < domainCount; j++) {
                float stepValue = samples[i][j] - samples[i - 1][j];
                if (stepValue != step[j] && step[j] != Float.POSITIVE_INFINITY) {
                    result = true;
                }

                if (stepValue < step[j]) {
                    step[j] = stepValue;
                }
            }
        }

        return result;
    }

    @Override
    public void writeExtraDictionary(PdfWriter writer) {
        super.writeExtraDictionary(writer);
        // /Size has a single entry because there is one input; the entry is the number of rows.
        writer.writeNameIntArray("/Size", new int[]{outputCount});
        // 8 bits per sample matches the 0..255 bytes produced in write.
        writer.writeNameInt("/BitsPerSample", BITS_PER_SAMPLE);
    }

    @Override
    public void write(PdfWriter writer) {
        byte[][] sampleBytes = new byte[outputCount][];
        for (int j = 0; j < outputCount; j++) {
            sampleBytes[j] = new byte[getDomainCount() + getRangeCount()];
        }
        double min;
        double max;
        for (int i = 0; i < getDomainCount() + getRangeCount(); i++) {
            if (i < getDomainCount()) {
                min = getDomain()[i * 2];
                max = getDomain()[i * 2 + 1];
            } else {
                min = getRange()[(i - getDomainCount()) * 2];
                max = getRange()[(i - getDomainCount()) * 2 + 1];
            }
            // Maps the column's min..max onto 0..255, so range 0.25..0.75 gives m = 510 and 0.375
            // becomes round(63.75) = 64. A flat column uses factor 1, so its values all become 0.
            double m = max - min != 0 ? 255 / (max - min) : 1.0;
            for (int j = 0; j < outputCount; j++) {
                double value = samples[j][i];
                sampleBytes[j][i] = TypeHelper.toByte(MathHelper.round((value - min) * m), 14);
            }
        }
        // Only the output columns are passed on, row after row, so each row contributes its
        // rangeCount bytes in column order.
        for (int j = 0; j < outputCount; j++) {
            for (int i = getDomainCount(); i < getDomainCount() + getRangeCount(); i++) {
                writeByte(sampleBytes[j][i]);
            }
        }
        super.write(writer);
    }

    /**
     * Type 0 is the PDF sampled function type.
     */
    @Override
    protected int getFunctionType() {
        return 0;
    }
}
