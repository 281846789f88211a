/*
 * Scales an image of packed 64-bit pixels to a new width and height with a separable filter whose
 * radius and weights come from a ResamplingKernel. resample splits the source into four 16-bit
 * planes and mirror-pads each by five rows at top and bottom. It then runs a horizontal pass into
 * intermediateRows, then a vertical pass into resultRows, crops the padded height back to the
 * requested rows and repacks the planes into longs. The plane fields carry data between these
 * steps of one call, so calls on one instance must not overlap. In colour planes, a window that
 * mixes zero and non-zero alpha averages only the non-zero-alpha taps.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.exceptions.ImagingException2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.common.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.ObjectHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class ImageResampler implements Container2
{
	private final ResamplingKernel kernelStrategy;
	/**
	 * Alpha, red, green and blue planes of the source, each taller by twice the padding; only the
	 * horizontal pass reads them.
	 */
	private com.belvovio.viewer.internal.c.a.i.internal.matrix.ShortMatrix[] paddedChannels;
	/**
	 * Horizontal pass output, outputWidth columns by padded source height; the vertical pass reads
	 * it, alpha included, at index 0.
	 */
	private com.belvovio.viewer.internal.c.a.i.internal.matrix.ShortMatrix[] intermediateRows;
	/**
	 * Vertical pass output before cropping; packSamples reads indices 0 to 3.
	 */
	private com.belvovio.viewer.internal.c.a.i.internal.matrix.ShortMatrix[] resultRows;

	public ImageResampler(ResamplingKernel kernelStrategy)
	{
		this.kernelStrategy = kernelStrategy;

		if (this.kernelStrategy == null)
		{
			throw new ArgumentNullException("kernelStrategy");
		}

		resultRows = new com.belvovio.viewer.internal.c.a.i.internal.matrix.ShortMatrix[4];
	}

	@Override
	public final long[] resample(long[] sourceSamples, int sourceWidth, int outputWidth, int outputHeight)
	{
		PackedInt64Image sourceImage = new PackedInt64Image(sourceSamples, sourceWidth);
		intermediateRows = new com.belvovio.viewer.internal.c.a.i.internal.matrix.ShortMatrix[sourceImage.getChannelCount()];
		resultRows = new com.belvovio.viewer.internal.c.a.i.internal.matrix.ShortMatrix[sourceImage.getChannelCount()];
		// Mirrored rows give the vertical filter real data at the top and bottom edges;
		// horizontally, taps past the edge are simply dropped.
		int paddingAmount = 5;
		int paddedHeight = sourceImage.getHeight() + paddingAmount * 2;
		double horizontalScale = (double) outputWidth / sourceImage.getWidth();
		double verticalScale = (double) outputHeight / sourceImage.getHeight();
		// Example: height 100 to 50 gives scale 0.5, padded height 110 and 55 padded output rows,
		// of which cropCenter keeps 50 starting at row 3.
		int outputHeightPadded = TypeHelper.toInt(MathHelper.ceiling(verticalScale * paddedHeight));

		paddedChannels = new com.belvovio.viewer.internal.c.a.i.internal.matrix.ShortMatrix[4];
		paddedChannels[0] = ImageResampler.mirrorPad(sourceImage.getAlpha(), paddingAmount);
		paddedChannels[1] = ImageResampler.mirrorPad(sourceImage.getRed(), paddingAmount);
		paddedChannels[2] = ImageResampler.mirrorPad(sourceImage.getGreen(), paddingAmount);
		paddedChannels[3] = ImageResampler.mirrorPad(sourceImage.getBlue(), paddingAmount);

		for (int channelIndex = 0; channelIndex < sourceImage.getChannelCount(); channelIndex++)
		{
			intermediateRows[channelIndex] = new com.belvovio.viewer.internal.c.a.i.internal.matrix.ShortMatrix(outputWidth, paddedHeight);
			resultRows[channelIndex] = new com.belvovio.viewer.internal.c.a.i.internal.matrix.ShortMatrix(outputWidth, outputHeightPadded);
		}

		ImageResampler.WeightRow[] horizontalWeights = this.computeWeights(sourceImage.getWidth(), outputWidth, horizontalScale);
		// The horizontal pass must finish for every channel first, because the vertical pass reads
		// intermediateRows, including its alpha plane.
		this.applyWeights(outputWidth, paddedHeight, sourceImage.getChannelCount(), horizontalWeights, true);
		// Weights map the padded height, so the padding is scaled along with the image and cut off
		// later in packSamples.
		ImageResampler.WeightRow[] verticalWeights = this.computeWeights(paddedHeight, outputHeightPadded, verticalScale);
		this.applyWeights(outputWidth, outputHeightPadded, sourceImage.getChannelCount(), verticalWeights, false);
		return this.packSamples(outputWidth, outputHeight);
	}

	/**
	 * Builds one WeightRow per destination index, listing each in-range source index with a
	 * non-zero kernel weight, plus their sum. Taps outside 0..sourceLength-1 are dropped, so near
	 * an edge weightSum falls below the full total and dividing by it renormalises the result.
	 */
	private ImageResampler.WeightRow[] computeWeights(int sourceLength, int destLength, double scale)
	{
		ImageResampler.WeightRow[] weightRows = (ImageResampler.WeightRow[]) Array2.toJava(
				Array2.createInstance(TypeHelper.typeOf(ImageResampler.WeightRow.class), destLength));
		double kernelSize = this.kernelStrategy.getRadius();

		// When shrinking, the window widens by 1/scale; radius 2 at scale 0.5 gives 4. The
		// distance passed to getWeight is multiplied by scale to match.
		if (scale < 1)
		{
			kernelSize /= scale;
		}

		for (int destIndex = 0; destIndex < weightRows.length; destIndex++)
		{
			weightRows[destIndex].contributions = new ObjectList<ImageResampler.WeightEntry>();
			weightRows[destIndex].weightSum = 0;
			// Maps the centre of the destination pixel into source coordinates; scale 2 and
			// destIndex 3 give 1.75, and the window spans floor(1.75 - radius) to ceiling(1.75 +
			// radius).
			double sourcePosition = ((double) destIndex + 0.5) / scale;
			int firstIndex = TypeHelper.toInt(MathHelper.floor(sourcePosition - kernelSize));
			int lastIndex = TypeHelper.toInt(MathHelper.ceiling(sourcePosition + kernelSize));

			for (int sourceIndex = firstIndex; sourceIndex <= lastIndex; sourceIndex++)
			{
				// Distance is measured to the source pixel centre: with scale 2, destIndex 3 and
				// sourceIndex 1 it is 1.75 - 1 - 0.5 = 0.25.
				double weight = this.kernelStrategy.getWeight((sourcePosition - (double) sourceIndex - 0.5) * (scale < 1 ? scale : 1));

				if (weight != 0 && sourceIndex >= 0 && sourceIndex < sourceLength)
				{
					ImageResampler.WeightEntry entry = new ImageResampler.WeightEntry();
					entry.sourceIndex = sourceIndex;
					entry.weight = weight;
					weightRows[destIndex].contributions.addItem((ImageResampler.WeightEntry)entry.deepClone());
					weightRows[destIndex].weightSum += weight;
				}
			}
		}

		return weightRows;
	}

	/**
	 * Runs one filter pass over all channels, with one weights row per output position along the
	 * filtered axis. Horizontally, output column primaryIndex of row secondaryIndex comes from
	 * columns of paddedChannels and goes to intermediateRows; vertically, output row primaryIndex
	 * of column secondaryIndex comes from rows of intermediateRows and goes to resultRows.
	 */
	private void applyWeights(int width, int height, int channelCount, ImageResampler.WeightRow[] weights, boolean horizontal)
	{
		int primaryAxisLength = horizontal ? width : height;
		int secondaryAxisLength = horizontal ? height : width;
		// Single-element arrays serve as out parameters so accumulateWeight can update four
		// running totals; they are loaded before each call and read back after it.
		double[] weightArray = new double[]{0};
		double[] weightArray2 = new double[]{0};
		int[] intArray = new int[]{0};
		int[] intArray2 = new int[]{0};

		for (int channelIndex = 0; channelIndex < channelCount; channelIndex++)
		{
			for (int secondaryIndex = 0; secondaryIndex < secondaryAxisLength; secondaryIndex++)
			{
				for (int primaryIndex = 0; primaryIndex < primaryAxisLength; primaryIndex++)
				{
					double interpolatedValue = 0;
					boolean containsMixedAlpha = false;
					double totalWeight = 0;
					double weightedSum = 0;
					ImageResampler.WeightRow currentRow = weights[primaryIndex];
					int contributionCount = currentRow.contributions.size();
					int skippedPixels = 0;
					int validPixels = 0;

					// Alpha, at index 0, is always filtered plainly; only colour channels test for
					// a window that mixes zero and non-zero alpha.
					if (channelIndex > 0)
					{
						containsMixedAlpha = this.hasMixedCoverage(currentRow, secondaryIndex, horizontal);
					}

					for (int contributionIndex = 0; contributionIndex < contributionCount; contributionIndex++)
					{
						ImageResampler.WeightEntry contribution = currentRow.contributions.get_Item(contributionIndex);
						double channelWeight = contribution.weight;

						if (channelWeight != 0)
						{
							int sourceIndex = contribution.sourceIndex;
							weightArray[0] = totalWeight;
							weightArray2[0] = weightedSum;
							intArray[0] = validPixels;
							intArray2[0] = skippedPixels;
							int pixelValue;
							int performanceValue;

							if (horizontal)
							{
								pixelValue = this.paddedChannels[channelIndex].get(sourceIndex, secondaryIndex);
								performanceValue = this.paddedChannels[0].get(sourceIndex, secondaryIndex);
							}
							else
							{
								pixelValue = this.intermediateRows[channelIndex].get(secondaryIndex, sourceIndex);
								performanceValue = this.intermediateRows[0].get(secondaryIndex, sourceIndex);
							}

							interpolatedValue = ImageResampler.accumulateWeight(containsMixedAlpha, performanceValue,
									interpolatedValue, pixelValue, channelWeight, weightArray, weightArray2, intArray, intArray2);
							totalWeight = weightArray[0];
							weightedSum = weightArray2[0];
							validPixels = intArray[0];
							skippedPixels = intArray2[0];
						}
					}

					if (horizontal)
					{
						// In a mixed window the divisor is the weight sum of the non-zero-alpha
						// taps only: weights 0.5 and 0.5, one zero-alpha tap with red 0 and one
						// tap with red 1000 give 500 / 0.5 = 1000 rather than 500.
						double divisor = safeDivisor(containsMixedAlpha, totalWeight, currentRow);
						// Clamped to 0..0xFFFF before conversion to short; the passes read samples
						// back masked with 0xFFFF as unsigned 16-bit values.
						double clampedValue = MathHelper.min(MathHelper.max(interpolatedValue / divisor, 0), 0xFFFF);
						this.intermediateRows[channelIndex].set(primaryIndex, secondaryIndex, TypeHelper.toShort(clampedValue));
					}
					else
					{
						// In a mixed window, normalizeSample fills in the skipped transparent taps;
						// the result is then divided by the row's weightSum.
						double adjustedValue = normalizeSample(containsMixedAlpha, skippedPixels, validPixels,
								weightedSum, currentRow, secondaryIndex, interpolatedValue);
						double clampedValue = MathHelper.min(MathHelper.max(adjustedValue / currentRow.weightSum, 0), 0xFFFF);
						this.resultRows[channelIndex].set(secondaryIndex, primaryIndex, TypeHelper.toShort(clampedValue));
					}
				}
			}
		}
	}

	/**
	 * In a mixed window, a zero-alpha tap only raises skippedCount. Any other tap adds value times
	 * weight to the result, weight to weightSum, its unweighted value to weightedSum and one to
	 * validCount. Outside a mixed window, every tap is added and the out parameters stay
	 * untouched.
	 */
	private static double accumulateWeight(boolean isMixed, int alphaValue, double accumulatedValue,
			int pixelValue, double weight, double[] weightSum, double[] weightedSum, int[] validCount, int[] skippedCount)
	{
		if (isMixed)
		{
			int alphaByte = alphaValue & 0xFFFF;

			if (alphaByte > 0)
			{
				int alphaPremultiplied = pixelValue & 0xFFFF;
				accumulatedValue += alphaPremultiplied * weight;
				weightSum[0] += weight;
				weightedSum[0] += alphaPremultiplied;
				validCount[0]++;
			}
			else
			{
				skippedCount[0]++;
			}
		}
		else
		{
			accumulatedValue += (pixelValue & 0xFFFF) * weight;
		}

		return accumulatedValue;
	}

	/**
	 * For a mixed window that has both kinds of taps, each zero-alpha tap is filled with the plain
	 * mean of the counted values at that tap's weight; with the two taps above, 500 + 1000 * 0.5 =
	 * 1000, and dividing by weightSum 1 keeps 1000. Otherwise the sum is returned unchanged.
	 */
	private double normalizeSample(boolean isMixed, int skippedPixels, int validPixels, double weightedTotal,
			ImageResampler.WeightRow weightRow, int row, double accumulatedSamples)
	{
		if (isMixed && skippedPixels > 0 && validPixels > 0)
		{
			double averageSample = weightedTotal / validPixels;
			int originalWeightedSum = weightRow.contributions.size();

			for (int weightedSumIterator = 0; weightedSumIterator < originalWeightedSum; weightedSumIterator++)
			{
				ImageResampler.WeightEntry contribution = weightRow.contributions.get_Item(weightedSumIterator);
				double weight = contribution.weight;
				int pixelPosition = contribution.sourceIndex;
				int alphaValue = this.intermediateRows[0].get(row, pixelPosition);

				if ((alphaValue & 0xFFFF) <= 0)
				{
					accumulatedSamples += averageSample * weight;
				}
			}
		}

		return accumulatedSamples;
	}

	/**
	 * Uses the counted weight sum for a mixed window and the row's full weightSum otherwise; zero
	 * becomes 1, so a window with no contributions yields 0 instead of dividing by zero.
	 */
	private static double safeDivisor(boolean isMixed, double weightSum, ImageResampler.WeightRow weightRow)
	{
		double divisor = isMixed ? weightSum : weightRow.weightSum;

		if (divisor == 0 || Math.abs(divisor) < Double.MIN_VALUE)
		{
			divisor = 1;
		}

		return divisor;
	}

	/**
	 * True as soon as the window holds one tap with alpha zero and one with alpha above zero.
	 * Alpha comes from the padded source in the horizontal pass and from the horizontal output in
	 * the vertical pass.
	 */
	private boolean hasMixedCoverage(ImageResampler.WeightRow weightRow, int rowOrColumn, boolean horizontal)
	{
		boolean hasOpaque = false;
		boolean hasTransparent = false;
		boolean isMixed = false;
		int contributionCount = weightRow.contributions.size();

		for (int contributionIndex = 0; contributionIndex < contributionCount; contributionIndex++)
		{
			int sourceIndex = weightRow.contributions.get_Item(contributionIndex).sourceIndex;
			int alphaValue;

			if (horizontal)
			{
				alphaValue = this.paddedChannels[0].get(sourceIndex, rowOrColumn);
			}
			else
			{
				alphaValue = this.intermediateRows[0].get(rowOrColumn, sourceIndex);
			}

			int alphaByte = alphaValue & 0xFFFF;

			if (alphaByte > 0)
			{
				hasOpaque = true;
			}
			else
			{
				hasTransparent = true;
			}

			if (hasTransparent && hasOpaque)
			{
				isMixed = true;
				break;
			}
		}

		return isMixed;
	}

	/**
	 * Crops each result plane to outputHeight and writes row by row, so pixel (x, y) lands at y *
	 * outputWidth + x.
	 */
	private long[] packSamples(int outputWidth, int outputHeight)
	{
		int[] sampleIndex = new int[]{0};
		long[] packedSamples = new long[outputHeight * outputWidth];
		com.belvovio.viewer.internal.c.a.i.internal.matrix.ShortMatrix[] croppedChannels = new com.belvovio.viewer.internal.c.a.i.internal.matrix.ShortMatrix[4];
		croppedChannels[0] = ImageResampler.cropCenter(this.resultRows[0], outputHeight);
		croppedChannels[1] = ImageResampler.cropCenter(this.resultRows[1], outputHeight);
		croppedChannels[2] = ImageResampler.cropCenter(this.resultRows[2], outputHeight);
		croppedChannels[3] = ImageResampler.cropCenter(this.resultRows[3], outputHeight);

		// Each sample holds 16 bits per channel: alpha, red, green, blue from high to low
		for (int rowIndex = 0; rowIndex < outputHeight; rowIndex++)
		{
			for (int columnIndex = 0; columnIndex < outputWidth; columnIndex++)
			{
				// Masking after widening drops sign extension, and the mask after each shift
				// confines the channel to its 16-bit field; a red value stored as -1 ends up as
				// ones in bits 32 to 47 only.
				long alphaValue = 4294967295L & croppedChannels[0].get(columnIndex, rowIndex);
				alphaValue = alphaValue << 48;
				long redValue = 4294967295L & croppedChannels[1].get(columnIndex, rowIndex);
				redValue = redValue << 32;
				redValue = redValue & 281474976710655L;
				long greenValue = 4294967295L & croppedChannels[2].get(columnIndex, rowIndex);
				greenValue = greenValue << 16;
				greenValue = greenValue & 4294967295L;
				long blueValue = 4294967295L & croppedChannels[3].get(columnIndex, rowIndex);
				blueValue = blueValue << 0;
				blueValue = blueValue & 65535L;
				long remainingByte = alphaValue;
				remainingByte = remainingByte | redValue;
				remainingByte = remainingByte | greenValue;
				remainingByte = remainingByte | blueValue;
				packedSamples[sampleIndex[0]++] = remainingByte;
			}
		}

		return packedSamples;
	}

	/**
	 * Returns a copy taller by 2 * paddingAmount, with the source in the middle rows and edge rows
	 * reflected outward, the edge row itself included; width is unchanged.
	 */
	private static com.belvovio.viewer.internal.c.a.i.internal.matrix.ShortMatrix mirrorPad(com.belvovio.viewer.internal.c.a.i.internal.matrix.ShortMatrix sourceMatrix, int paddingAmount)
	{
		int sourceWidth = sourceMatrix.getWidth();
		int sourceHeight = sourceMatrix.getHeight();
		com.belvovio.viewer.internal.c.a.i.internal.matrix.ShortMatrix paddedMatrix = new com.belvovio.viewer.internal.c.a.i.internal.matrix.ShortMatrix(sourceWidth, sourceHeight + paddingAmount * 2);

		for (int rowIndex = 0; rowIndex < sourceHeight; rowIndex++)
		{
			for (int columnIndex = 0; columnIndex < sourceWidth; columnIndex++)
			{
				paddedMatrix.set(columnIndex, rowIndex + paddingAmount, sourceMatrix.get(columnIndex, rowIndex));
			}
		}

		int reflectionOffset = 1;

		// Reflect the first and last source rows into the top and bottom padding
		for (int paddingIndex = 0; paddingIndex < paddingAmount; paddingIndex++)
		{
			// reflectionOffset runs 1, 3, 5, so with padding 5 padded row 4 copies source row 0
			// and row 0 copies source row 4; at the bottom, row 5 + h + p copies source row h - 1
			// - p.
			int highBound = paddingIndex + paddingAmount - reflectionOffset;
			int lowBound = paddingIndex + paddingAmount + sourceHeight;
			int upperBound = lowBound - reflectionOffset;

			for (int columnIndex = 0; columnIndex < sourceWidth; columnIndex++)
			{
				paddedMatrix.set(columnIndex, highBound, paddedMatrix.get(columnIndex, paddingIndex + paddingAmount));
				paddedMatrix.set(columnIndex, lowBound, paddedMatrix.get(columnIndex, upperBound));
			}

			reflectionOffset += 2;
		}

		return paddedMatrix;
	}

	/**
	 * Keeps targetHeight middle rows and throws ImagingException2 if the plane is shorter; an odd
	 * surplus puts the extra row on top, so a surplus of 5 skips 3 rows above and 2 below.
	 */
	private static com.belvovio.viewer.internal.c.a.i.internal.matrix.ShortMatrix cropCenter(com.belvovio.viewer.internal.c.a.i.internal.matrix.ShortMatrix paddedMatrix, int targetHeight)
	{
		int paddedWidth = paddedMatrix.getWidth();
		int paddedHeight = paddedMatrix.getHeight();

		if (paddedHeight < targetHeight)
		{
			throw new ImagingException2(StringHelper.format("Invalid image height", new Object[0]));
		}

		int offset = paddedHeight - targetHeight;
		int startRow;

		if (offset % 2 == 0)
		{
			startRow = offset / 2;
		}
		else
		{
			startRow = offset / 2 + 1;
		}

		com.belvovio.viewer.internal.c.a.i.internal.matrix.ShortMatrix croppedMatrix = new com.belvovio.viewer.internal.c.a.i.internal.matrix.ShortMatrix(paddedWidth, targetHeight);

		for (int rowIndex = 0; rowIndex < targetHeight; rowIndex++)
		{
			int sourceRow = rowIndex + startRow;

			for (int columnIndex = 0; columnIndex < paddedWidth; columnIndex++)
			{
				croppedMatrix.set(columnIndex, rowIndex, paddedMatrix.get(columnIndex, sourceRow));
			}
		}

		return croppedMatrix;
	}

	/**
	 * One filter tap, a source index and its kernel weight; equals and the copy methods cover both
	 * fields.
	 */
	private static class WeightEntry extends DeepCloneable
	{
		public int sourceIndex;
		public double weight;

		public WeightEntry()
		{
		}

		public void copyTo(ImageResampler.WeightEntry weightEntry)
		{
			weightEntry.sourceIndex = this.sourceIndex;
			weightEntry.weight = this.weight;
		}

		public ImageResampler.WeightEntry deepClone()
		{
			ImageResampler.WeightEntry weightEntry = new ImageResampler.WeightEntry();
			this.copyTo(weightEntry);
			return weightEntry;
		}

		private boolean equalsCore(ImageResampler.WeightEntry weightEntry2)
		{
			return weightEntry2.sourceIndex == this.sourceIndex && weightEntry2.weight == this.weight;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}

			if (!(obj instanceof ImageResampler.WeightEntry))
			{
				return false;
			}

			ImageResampler.WeightEntry weightEntry2 = (ImageResampler.WeightEntry)obj;
			return this.equalsCore(weightEntry2);
		}

		@Override
		public int hashCode()
		{
			return super.hashCode();
		}

		public static boolean areEqual(ImageResampler.WeightEntry weightEntry1, ImageResampler.WeightEntry weightEntry2)
		{
			return weightEntry1.equals(weightEntry2);
		}

		@Override
		public Object Clone()
		{
			return this.deepClone();
		}

		@Override
		public void CloneTo(Object obj)
		{
			ImageResampler.WeightEntry weightEntry = (ImageResampler.WeightEntry)obj;
			this.copyTo(weightEntry);
		}
	}

	private static class WeightRow extends DeepCloneable
	{
		public ObjectList<ImageResampler.WeightEntry> contributions;
		public double weightSum;

		public WeightRow()
		{
		}

		public void copyTo(ImageResampler.WeightRow weightRow)
		{
			// The copy shares the same contributions list object, so a list change made through
			// either row shows in both.
			weightRow.contributions = this.contributions;
			weightRow.weightSum = this.weightSum;
		}

		public ImageResampler.WeightRow deepClone()
		{
			ImageResampler.WeightRow weightRow = new ImageResampler.WeightRow();
			this.copyTo(weightRow);
			return weightRow;
		}

		private boolean equalsCore(ImageResampler.WeightRow weightRow2)
		{
			return ObjectHelper.areEqual(weightRow2.contributions, this.contributions) && weightRow2.weightSum == this.weightSum;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}

			if (!(obj instanceof ImageResampler.WeightRow))
			{
				return false;
			}

			ImageResampler.WeightRow weightRow2 = (ImageResampler.WeightRow)obj;
			return this.equalsCore(weightRow2);
		}

		@Override
		public int hashCode()
		{
			return super.hashCode();
		}

		public static boolean areEqual(ImageResampler.WeightRow weightRow1, ImageResampler.WeightRow weightRow2)
		{
			return weightRow1.equals(weightRow2);
		}

		@Override
		public Object Clone()
		{
			return this.deepClone();
		}

		@Override
		public void CloneTo(Object obj)
		{
			ImageResampler.WeightRow weightRow = (ImageResampler.WeightRow)obj;
			this.copyTo(weightRow);
		}
	}
}
