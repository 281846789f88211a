package com.belvovio.viewer.internal.c.a.pd.internal.shading2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;

class SampledFunction extends AbstractFunction 
{
	/**
	 * Non-uniform input is resampled to exactly this many evenly spaced samples.
	 */
	private static final int MaxSamples = 256;
	private static final int BitsPerSample = 8;
	/**
	 * Every sample is encoded in one byte, which matches the 0..255 scaling in writeTo.
	 */
	private final int bitsPerSample = SampledFunction.BitsPerSample;
	private final float[][] samples;
	/**
	 * Holds the sample count that is written as /Size, not the number of outputs.
	 */
	private final int outputCount2;

	private SampledFunction(PdfDocument2 document, int inputCount, int outputCount, 
		int size, float[][] samples, float[] domain, float[] range) 
	{
		super(document, inputCount, outputCount, domain, range);

		this.samples = samples;
		this.outputCount2 = size;
	}

	/**
	 * Each sample row holds inputCount inputs followed by outputCount outputs. Only the first
	 * count rows are read.
	 */
	public static SampledFunction fromSamples(PdfDocument2 document, float[][] samples, 
		int count, int inputCount, int outputCount) 
	{
		// Initialize to max and min
		int total = inputCount + outputCount;
		float[] mins = new float[total];
		float[] maxs = new float[total];
		for (int k = 0; k < total; k+=1) 
		{
			// With count 0 these bounds stay at the infinities and become the domain and range.
			mins[k] = Float.POSITIVE_INFINITY;
			maxs[k] = Float.NEGATIVE_INFINITY;
		}
		
		// Find bounds
		for (int s = 0; s < count; s+=1) 
		{
			for (int k = 0; k < total; k+=1)
			{
				if (mins[k] > samples[s][k])
				{
					mins[k] = samples[s][k];
				}

				if (maxs[k] < samples[s][k])
				{
					maxs[k] = samples[s][k];
				}
			}
		}

		// Convert mins / maxes to domain and range
		float[] domain = new float[inputCount * 2];
		float[] range = new float[outputCount * 2];
		for (int k = 0; k < total; k+=1)
		{
			if (k < inputCount) 
			{
				domain[k * 2] = mins[k];
				domain[(k * 2) + 1] = maxs[k];
			} else 
			{
				range[(k - inputCount) * 2] = mins[k];
				range[((k - inputCount) * 2) + 1] = maxs[k];
			}
		}

		// Build samples
		int[] size = new int[1];
		size[0] = count;
		float[][] sampleArray = SampledFunction.buildSamples(samples, domain, range, size, inputCount, 
			outputCount);
		int finalSize = size[0];

		// Create sampled function
		return new SampledFunction(document, inputCount, outputCount, finalSize, sampleArray, domain, range);
	}

	private static float[][] buildSamples(float[][] source, float[] domain, 
		float[] range, int[] size, int inputCount, int outputCount) 
	{
		// Only one input is handled, so only column 0 is treated as the input.
		if (inputCount != 1)
		{
			throw new NotSupportedException4("Only support functions with one input variable.");
		}

		float[][] ret = source;
		float[] nipl = new float[inputCount];

		// Only do if sparse
		if (SampledFunction.isNonUniform(source, size[0], inputCount, nipl)) 
		{
			// For a domain of [0, 1] the step is 1/255, about 0.0039. Inputs start at the domain
			// minimum, so the last input is the domain maximum.
			float interpolatedStep = (domain[1] - domain[0]) / (float)(SampledFunction.MaxSamples - 1);

			// Create the ret array
			ret = new float[SampledFunction.MaxSamples][];
			for (int i = 0; i < SampledFunction.MaxSamples; i++) 
			{
				ret[i] = new float[inputCount + outputCount];
			}

			// Initialize
			int interpLower = -1;
			int interpHigher = 0;

			// Run through creating ret array if an interpolated step is required
			for (int s = 0; s < SampledFunction.MaxSamples; s += 1) 
			{
				// Create the input
				ret[s][0] = domain[0] + s * interpolatedStep;

				// Interpolate each output value
				float lowerHigherDiff = source[interpHigher][0];
				float lowerLowerDiff = 0f;
				// Before the first source sample, the lower point is taken as input 0 with all
				// outputs 0.
				if (interpLower >= 0) 
				{
					lowerLowerDiff = source[interpLower][0];
				}
				for (int j = inputCount; j < inputCount + outputCount; j+=1) 
				{
					float higherDiff = source[interpHigher][j];
					float lowerDiff = 0f;
					if (interpLower >= 0)
					{
						lowerDiff = source[interpLower][j];
					}

					// Make sure we have a valid
					float result;
					// This is linear interpolation, lower + (higher - lower) * (x - xl) / (xh -
					// xl), clamped to the output's range. When the two inputs coincide, the
					// division is skipped.
					if (lowerHigherDiff - lowerLowerDiff != 0f) 
					{
						result = higherDiff - lowerDiff;
						result = result / (lowerHigherDiff - lowerLowerDiff);
						result = result * (ret[s][0] - lowerLowerDiff);
						result = result + lowerDiff;

						// Clip
						if (result < range[(j - inputCount) * 2]) 
						{
							result = range[(j - inputCount) * 2];
						}
						if (result > range[((j - inputCount) * 2) + 1])
						{
							result = range[((j - inputCount) * 2) + 1];
						}

						// Store
						ret[s][j] = result;
					} else 
					{
						ret[s][j] = source[interpHigher][j];
					}
				}

				// Move to the source segment that contains the next input
				while (interpHigher < size[0] - 1 && domain[0] + (s + 1) * interpolatedStep > source[interpHigher][0]) 
				{
					interpLower += 1;
					interpHigher += 1;
				}
			}

			// Set new size
			size[0] = SampledFunction.MaxSamples;
		}

		// Return the new samples
		return ret;
	}

	/**
	 * Tracks the smallest step seen so far in each dimension. The result is true if any later step
	 * differs from it. For example, inputs 0, 0.25, 0.5, 1 give steps 0.25, 0.25, 0.5, so the
	 * result is true. Fewer than two samples give false.
	 */
	private static boolean isNonUniform(float[][] samples, int count, int dims, float[] nonInterpolatedlower) 
	{
		boolean anyNonInterpolated = false;

		// Initialize nonInterpolatedlower to highest possible value
		for (int d = 0; d < dims; d+=1) 
		{
			nonInterpolatedlower[d] = Float.POSITIVE_INFINITY;
		}

		// Run through samples
		for (int s = 1; s < count; s+=1) 
		{
			// Check dimensions
			for (int d = 0; d < dims; d+=1) 
			{
				// Get difference
				float difference = samples[s][d] - samples[s - 1][d];

				// Has a different difference and not just first one
				if (difference != nonInterpolatedlower[d]) 
				{
					if (nonInterpolatedlower[d] != Float.POSITIVE_INFINITY) 
					{
						anyNonInterpolated = true;
					}
				}
				// Store if less than current interpolatedStep
				if (difference < nonInterpolatedlower[d])
				{
					nonInterpolatedlower[d] = difference;
				}
			}
		}

		// If any dimensions do not match the lowest difference, return true
		return anyNonInterpolated;
	}

	@Override
	public void visitContent(PdfWriter writer) 
	{
		super.visitContent(writer);

		// Add size
		writer.writeNameValue("/Size", new int[] { this.outputCount2 });

		// Add bits per sample
		writer.writeNameValue("/BitsPerSample", this.bitsPerSample);
	}

	@Override
	public void writeTo(PdfWriter writer) 
	{
		// Calculate bytes of the data
		byte[][] bytes = new byte[this.outputCount2][];
		for (int i = 0; i < this.outputCount2; i++) 
		{
			bytes[i] = new byte[this.getInputCount() + this.getOutputCount()];
		}
		for (int i = 0; i < this.getInputCount() + this.getOutputCount(); i++) 
		{
			double lower;
			double higher;
			if (i < this.getInputCount()) 
			{
				lower = this.getDomain()[i * 2];
				higher = this.getDomain()[(i * 2) + 1];
			} else 
			{
				lower = this.getRange()[(i - this.getInputCount()) * 2];
				higher = this.getRange()[((i - this.getInputCount()) * 2) + 1];
			}
			double multiplier;
			if ((higher - lower) != 0) 
			{
				// This maps [lower, higher] onto 0..255. For a range [0.2, 0.6], a sample of 0.5
				// becomes 0.3 * 637.5 = 191.25, which rounds to 191. A zero-width interval uses a
				// multiplier of 1.
				multiplier = 255.0 / (higher - lower);
			} else 
			{
				multiplier = 1;
			}

			for (int j = 0; j < this.outputCount2; j++) 
			{
				double sample = this.samples[j][i];
				// The byte cast keeps the low 8 bits, so 255 is stored as the bit pattern 0xFF.
				bytes[j][i] = (byte)MathHelper.round((sample - lower) * multiplier);
			}
		}
		for (int i = 0; i < this.outputCount2; i++) 
		{
			// Only output columns are written to the stream. The inputs are implied by the domain
			// and /Size.
			for (int k = this.getInputCount(); k < this.getInputCount() + this.getOutputCount(); k++) 
			{
				// The bytes must be queued before super.writeTo emits the stream.
				this.writeByte(bytes[i][k]);
			}
		}
		super.writeTo(writer);
	}

	@Override
	protected int getFunctionType() 
	{
		// PDF function type 0 is a sampled function.
		return 0;
	}
}
