/*
 * Builds a PDF sampled function (function type 0) from a table whose rows hold inputCount inputs
 * followed by outputCount outputs. create scans each column for its minimum and maximum, uses them
 * as domain and range, and resamples the table to 256 evenly spaced inputs when the input steps
 * are not uniform. The resulting row count becomes the /Size entry. On output, every value is
 * scaled into one byte against its column's minimum and maximum, and only the output columns are
 * written, row by row, to the stream.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.lib.shaded.visio.common.system.NumberRounder;

class SampledFunction extends PdfFunction
{
    /**
     * Fixed at 8, matching the one-byte quantization in writeStreamData.
     */
    private final int bitsPerSample = 8;
    /**
     * Rows of inputs followed by outputs, either as given or resampled.
     */
    private final float[][] samples;
    /**
     * Row count written as /Size; it is 256 after resampling.
     */
    private final int size;

    private SampledFunction(RenderContext2 context, int domainCount, int rangeCount, int size,
                            float[][] samples, float[] domain, float[] range) throws Exception
    {
        super(context, domainCount, rangeCount, domain, range);
        this.samples = samples;
        this.size = size;
    }

    public static SampledFunction create(
            RenderContext2 context,
            float[][] samples,
            int sampleCount,
            int inputCount,
            int outputCount)
            throws Exception
    {
        int totalCount = inputCount + outputCount;

        float[] mins = new float[totalCount];
        float[] maxs = new float[totalCount];

        // Starting at the infinities lets the first row set both bounds; with no rows, each domain
        // and range pair stays at +inf and -inf.
        for (int i = 0; i < totalCount; i++)
        {
            mins[i] = Float.POSITIVE_INFINITY;
            maxs[i] = Float.NEGATIVE_INFINITY;
        }

        for (int s = 0; s < sampleCount; s++)
        {
            for (int d = 0; d < totalCount; d++)
            {
                if (mins[d] > samples[s][d])
                    mins[d] = samples[s][d];
                if (maxs[d] < samples[s][d])
                    maxs[d] = samples[s][d];
            }
        }

        // Pairs of minimum and maximum per column; inputs 0, 0.5 and 1 give the domain [0, 1].
        float[] domain = new float[inputCount * 2];
        float[] range = new float[outputCount * 2];

        for (int i = 0; i < totalCount; i++)
        {
            if (i < inputCount)
            {
                domain[i * 2] = mins[i];
                domain[i * 2 + 1] = maxs[i];
            }
            else
            {
                range[(i - inputCount) * 2] = mins[i];
                range[(i - inputCount) * 2 + 1] = maxs[i];
            }
        }

        // A one-element array lets resample return the new row count along with the new table.
        final int[] sampleCountHolder = new int[1];
        sampleCountHolder[0] = sampleCount;

        float[][] resampled = resample(
                samples, domain, range, sampleCountHolder, inputCount, outputCount);

        int newSize = sampleCountHolder[0];

        return new SampledFunction(context, inputCount, outputCount, newSize,
                resampled, domain, range);
    }

    // Resamples the function into 256 evenly spaced samples when the input
    // deltas are not uniform.
    private static float[][] resample(float[][] samples, float[] domain, float[] range, int[] sizeHolder, int inputCount, int outputCount)
    {
        // Only one input column is handled, and anything else throws before any resampling.
        if (inputCount != 1)
            throw new UnsupportedOperationException("Only support functions with one input variable.");

        float[][] result = samples;
        float[] steps = new float[inputCount];

        // If the steps are uniform, the table and size are returned unchanged.
        boolean hasNonUniform = hasNonUniformDelta(samples, sizeHolder[0], inputCount, steps);

        if (hasNonUniform)
        {
            // Step width splits the domain into 255 parts, e.g. domain [0, 1] gives 1/255.
            steps[0] = (domain[1] - domain[0]) / 255.0f;
            result = new float[256][];

            for (int row = 0; row < 256; row++)
                result[row] = new float[inputCount + outputCount];

            // prevIndex stays one behind sampleIndex; at -1 the previous input and output count as
            // 0.
            int prevIndex = -1;
            int sampleIndex = 0;

            // Generated inputs are step times width, starting at the domain minimum.
            for (int step = 0; step < 256; step++)
            {
                // compute input
                result[step][0] = domain[0] + step * steps[0];

                float sampleValue = samples[sampleIndex][0];
                float prevSampleValue = prevIndex >= 0 ? samples[prevIndex][0] : 0;

                // compute output
                for (int dim = inputCount; dim < inputCount + outputCount; dim++)
                {
                    float sampleOut = samples[sampleIndex][dim];
                    float prevOut = prevIndex >= 0 ? samples[prevIndex][dim] : 0;

                    // Equal inputs would divide by zero, so the sample's output is copied instead.
                    if (sampleValue - prevSampleValue != 0)
                    {
                        float outDiff = sampleOut - prevOut;
                        float inDiff = sampleValue - prevSampleValue;
                        float offset = result[step][0] - prevSampleValue;
                        // Linear interpolation; previous point (0, 0), sample (1, 10) and input
                        // 0.5 give 5.
                        result[step][dim] = outDiff / inDiff * offset + prevOut;

                        // Results are clamped to the column's range pair.
                        if (result[step][dim] < range[(dim - inputCount) * 2])
                            result[step][dim] = range[(dim - inputCount) * 2];

                        if (result[step][dim] > range[(dim - inputCount) * 2 + 1])
                            result[step][dim] = range[(dim - inputCount) * 2 + 1];
                    }
                    else
                    {
                        result[step][dim] = sampleOut;
                    }
                }

                // The sample index moves to the segment that contains the next generated input,
                // skipping every sample that lies before it.
                while (sampleIndex < sizeHolder[0] - 1 && domain[0] + (step + 1) * steps[0] > samples[sampleIndex][0])
                {
                    sampleIndex++;
                    prevIndex++;
                }
            }

            sizeHolder[0] = 256;
        }

        return result;
    }

    /**
     * Tracks the smallest delta per input column and flags any delta that differs from the current
     * minimum. Inputs 0, 0.25 and 1 give deltas 0.25 and 0.75, so the result is true. With fewer
     * than two rows the result is false and every minimum stays infinite.
     */
    private static boolean hasNonUniformDelta(float[][] samples, int count, int inputCount, float[] minDeltas)
    {
        boolean nonUniform = false;

        for (int col = 0; col < inputCount; col++)
            minDeltas[col] = Float.POSITIVE_INFINITY;

        for (int row = 1; row < count; row++)
        {
            for (int col = 0; col < inputCount; col++)
            {
                float delta = samples[row][col] - samples[row - 1][col];

                if (delta != minDeltas[col] && minDeltas[col] != Float.POSITIVE_INFINITY)
                    nonUniform = true;

                if (delta < minDeltas[col])
                    minDeltas[col] = delta;
            }
        }

        return nonUniform;
    }

    @Override
    public void writeDictionaryEntries(PdfWriter writer) throws Exception
    {
        super.writeDictionaryEntries(writer);

        writer.writeArray("/Size", new int[] {size});
        writer.writeInteger("/BitsPerSample", bitsPerSample);
    }

    @Override
    public void writeStreamData(PdfWriter writer) throws Exception
    {
        // One byte per column per row, quantized before anything is written.
        byte[][] bytes = new byte[size][];

        for (int i = 0; i < size; i++)
            bytes[i] = new byte[getDomainCount() + getRangeCount()];

        for (int i = 0; i < getDomainCount() + getRangeCount(); i++)
        {
            double lo, hi;

            if (i < getDomainCount())
            {
                lo = getDomain()[i * 2];
                hi = getDomain()[i * 2 + 1];
            }
            else
            {
                lo = getRange()[(i - getDomainCount()) * 2];
                hi = getRange()[(i - getDomainCount()) * 2 + 1];
            }

            // A zero span uses a scale of 1, and since every value then equals lo, each byte
            // becomes 0; with range [0, 2] the value 1 scales to 127.5 before rounding.
            double scale = hi - lo != 0 ? 255. / (hi - lo) : 1;

            for (int j = 0; j < size; j++)
            {
                double value = samples[j][i];
                // Going through int keeps the low 8 bits, so 255 is stored as the signed byte -1
                // with the same bit pattern.
                bytes[j][i] = (byte) (int) NumberRounder.round((value - lo) * scale);
            }
        }

        // Input columns are quantized but not written; a type 0 stream holds only output samples.
        for (int i = 0; i < size; i++)
        {
            for (int k = getDomainCount(); k < getDomainCount() + getRangeCount(); k++)
                writeByte(bytes[i][k]);
        }

        // The base stream writing runs after every sample byte has been passed to writeByte.
        super.writeStreamData(writer);
    }

    @Override
    protected int getFunctionType()
    {
        return 0;
    }
}
