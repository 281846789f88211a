/*
 * Turns a sampled function's raw byte samples into a lookup table of input positions and output
 * values. prepare builds the table over the whole domain: buildTable fills inputs with evenly
 * spaced positions and outputs with the samples scaled to 0..1, and getInputs and getOutputs hand
 * those arrays to the caller. Only the first dimension of size is used, and only 8 bits per sample
 * is accepted.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.path;

import com.belvovio.viewer.internal.c.a.pd.internal.shading5.PdfFunction;

public class SampledFunction extends PdfFunction
{
    InterpolationType interpolation;
    byte[] samples;
    int bitsPerSample;
    float[] encode;
    float[] decode;
    int[] size;
    private float[] inputs;
    private float[] outputs;

    public SampledFunction(final float[] domain, final float[] range, final byte[] samples, final int bits, final int[] size, final int order, final float[] encode, final float[] decode) {
        super(domain, range);
        this.interpolation = InterpolationType.Linear;
        this.samples = samples;
        this.bitsPerSample = bits;
        this.size = size;
        // An order of 3 selects cubic spline interpolation; any other value, including 1, keeps
        // linear.
        if (order == 3) {
            this.interpolation = InterpolationType.CubicSpline;
        }
        else {
            this.interpolation = InterpolationType.Linear;
        }
        this.encode = encode;
        this.decode = decode;
    }

    @Override
    public float evaluate(final float[] input) {
        throw new RuntimeException("Method is not implemented");
    }

    @Override
    public void buildTable(final int i, final float[] bounds) {

        // The table is built once; while both arrays exist, later calls return without change,
        // even with other bounds.
        if (this.inputs == null || this.outputs == null) {
            this.inputs = new float[this.size[0]];
            // The first input is one step past bounds[0], so the last lands on bounds[1]: bounds
            // 0..1 with size 4 give step 0.25 and inputs 0.25, 0.5, 0.75, 1.0.
            final float step = (bounds[1] - bounds[0]) / this.size[0];
            this.inputs[0] = bounds[0] + step;
            for (int j = 1; j < this.inputs.length; ++j) {
                this.inputs[j] = this.inputs[j - 1] + step;
            }
            switch (this.bitsPerSample) {
                case 8: {
                    this.outputs = this.decodeSamples();
                    break;
                }
                default: {
                    // By now inputs is allocated but outputs stays null, so the next call rebuilds
                    // the inputs and throws again.
                    throw new RuntimeException(this.bitsPerSample + " bits per sample value is not supported.");
                }
            }
        }
    }

    @Override
    public void prepare(final int i) {
        // The index is only passed through; the table always spans the full domain.
        this.buildTable(i, domain);
    }

    @Override
    public float[] getInputs() {
        return this.inputs;
    }

    @Override
    public float[] getOutputs() {
        return this.outputs;
    }

    // Scales each sample to the range 0..1.
    private float[] decodeSamples() {
        // Outputs per sample are half the range length, one min/max pair each; result holds them
        // sample by sample, so entry i*n+j is output j of sample i.
        final int n = range.length / 2;
        final float[] result = new float[this.size[0] * n];
        // For 8 bits the divisor is 255, so byte 0xFF maps to 1.0 and 128 to about 0.502; the mask
        // reads each byte as unsigned.
        final float maxValue = (float)Math.pow(2.0, this.bitsPerSample) - 1.0f;
        for (int i = 0; i < this.size[0]; ++i) {
            for (int j = 0; j < n; ++j) {
                result[i * n + j] = (this.samples[i * n + j] & 0xFF) / maxValue;
            }
        }
        return result;
    }
}
