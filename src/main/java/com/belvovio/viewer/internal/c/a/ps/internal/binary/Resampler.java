/*
 * Resamples a packed-ARGB image to a new width and a requested height using two one-dimensional
 * convolutions weighted by the ConverterFactory's kernel. resample splits the pixels into channel
 * planes, mirror-pads them vertically into channelKernels, and runs a horizontal pass into
 * horizontalPass. A vertical pass then reads horizontalPass and fills verticalPass, which
 * packPixels crops and recombines. These fields carry state between the steps, so the steps must
 * run in this order on one instance at a time.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.exceptions.InvalidImageException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.BitConverters;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.BytePlane;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.types.CloneableBase;
import com.belvovio.viewer.internal.c.a.ps.internal.types.InstanceFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

/**
 * Thread-unsafe resampler for operating with ARGB images' data.
 */
class Resampler implements ImageResampler {
	/**
	 * Supplies the kernel's support radius and weight function; null is rejected in the
	 * constructor.
	 */
	private final ConverterFactory kernelStrategy;

	private BytePlane[] channelKernels;
	private BytePlane[] horizontalPass;
	private BytePlane[] verticalPass;

	public Resampler(ConverterFactory kernelStrategy) {
		this.kernelStrategy = kernelStrategy;

		if (this.kernelStrategy == null) {
			throw new ArgumentNullException("kernelStrategy");
		}

		this.verticalPass = new BytePlane[4];
	}

	@Override
	public int[] resample(int[] sourceData, int sourceWidth, int destinationWidth, int heightPerProccess) {
		ChannelPlanes channels = new ChannelPlanes(sourceData, sourceWidth);
		final int channelsCount = channels.getChannelCount();

		// Both pass arrays are reallocated on each call, so planes from an earlier resample are
		// not reused.
		this.horizontalPass = new BytePlane[channelsCount];
		this.verticalPass = new BytePlane[channelsCount];

		// Five mirrored rows above and below give the vertical kernel real neighbours at the top
		// and bottom edges; cropCenter removes the matching output rows later. Example: a source
		// height of 10 gives a paddedSourceHeight of 20.
		int padding = 5;
		int paddedSourceHeight = channels.getHeight() + 2 * padding;
		double hScale = (double) destinationWidth / channels.getWidth();
		double vScale = (double) heightPerProccess / channels.getHeight();
		// The padding is scaled with the image. With vScale 1.5, a padded height of 20 gives 30
		// rows, of which cropCenter keeps the middle 15.
		int paddedDestinationHeight = (int) MathUtils.ceiling(vScale * paddedSourceHeight);

		// Always four planes, in the order alpha, red, green, blue. packPixels reads indexes 0 to
		// 3, so the code relies on channelsCount being four.
		this.channelKernels =
				new BytePlane[]{
						padMirror(channels.getAlphaPlane(), padding),
						padMirror(channels.getRedPlane(), padding),
						padMirror(channels.getGreenPlane(), padding),
						padMirror(channels.getBluePlane(), padding)
				};


		for (int channelNum = 0; channelNum < channelsCount; channelNum++) {
			this.horizontalPass[channelNum] = new BytePlane(destinationWidth, paddedSourceHeight);
			this.verticalPass[channelNum] = new BytePlane(destinationWidth, paddedDestinationHeight);
		}

		// Horizontal weights map the source width to destinationWidth. The vertical ones map the
		// padded heights, so the padding rows take part in the vertical convolution.
		ContributionRow[] rows = computeContributions(channels.getWidth(), destinationWidth, hScale);
		applyPass(destinationWidth, paddedSourceHeight, channelsCount, rows, true);

		rows = computeContributions(paddedSourceHeight, paddedDestinationHeight, vScale);
		this.applyPass(destinationWidth, paddedDestinationHeight, channelsCount, rows, false);

		return this.packPixels(destinationWidth, heightPerProccess);
	}

	/// <summary>
	/// Find the required coeficients for all rows or columns
	/// </summary>
	/// <param name="srcSize">Source image height or width</param>
	/// <param name="dstSize">Destination image height or width</param>
	/// <param name="scale">Destination/Source size ratio</param>
	/// <returns>For each pixel in dst image the required coeficients to calculate pixel</returns>
	private ContributionRow[] computeContributions(int srcSize, int dstSize, double scale) {
		// Allocate space for contribution lists.
		ContributionRow[] contributions = (ContributionRow[]) Array2.toArray(
				Array2.createInstance(TypeHelper.typeOf(ContributionRow.class), dstSize));

		// if we are shrinking the kernel should be stretched out to cover more pixels
		double filterScale = (scale < 1) ? (kernelStrategy.getSupport() / scale) : kernelStrategy.getSupport();

		// For each dst elemnt compute the contributions.
		for (int cri = 0; cri < dstSize; cri++) {
			int l = 0;

			// Elements are used without being constructed here, so this relies on
			// Array2.createInstance filling the arrays with instances; the static block registers
			// factories for both types. The capacity is floor(2 * filterScale + 1): with support 2
			// and scale 0.5, filterScale is 4 and 9 slots are made.
			contributions[cri].coefficients = (Coefficient[]) Array2.toArray(
					Array2.createInstance(TypeHelper.typeOf(Coefficient.class), (int) MathUtils.floor(2 * filterScale + 1)));
			contributions[cri].weightSum = 0;

			// Get the pixel location in the source corresponding to the dst pixel
			double ratio = (cri + 0.5) / scale;

			// Find the start and end positions of the contributing source pixels for the
			// current dst pixel
			int srcLo = (int) MathUtils.floor(ratio - filterScale);
			// Continuing that example, destination pixel 0 has a ratio of 1.0, so candidates run
			// from floor(-3) = -3 to ceil(5) = 5. Only those from 0 to srcSize - 1 that have a
			// nonzero weight are kept.
			int srcHi = (int) MathUtils.ceiling((ratio + filterScale));

			// When shrinking, each candidate's distance is multiplied by scale, so the kernel is
			// evaluated in destination units and spans filterScale source pixels.
			for (int cci = srcLo; cci <= srcHi; cci++) {
				// Check to see position of src pixel relative to dst pixel
				double denom = ratio - cci - 0.5;

				// Approximate the filter function for the contribution weight
				double factor = kernelStrategy.evaluate(denom * (scale < 1 ? scale : 1));

				// Add coefficient and bound check as needed.
				if (factor != 0 && cci >= 0 && cci < srcSize) {
					// weightSum collects only the kept weights, so dividing by it makes them sum
					// to one even where some candidates fell outside the source.
					contributions[cri].coefficients[l].index = cci;
					contributions[cri].coefficients[l].weight = factor;
					contributions[cri].weightSum += factor;
					l++;
				}
			}

			// Array2.resize takes the array inside a one-element wrapper so it can replace the
			// reference; the trimmed array of l entries is read back from wrapper[0].
			Coefficient[][] wrapper = {contributions[cri].coefficients};
			Array2.resize(wrapper, l);
			contributions[cri].coefficients = wrapper[0];
		}

		return contributions;
	}

	/// <summary>
	/// Apply the convolution
	/// </summary>
	/// <param name="contributions">Contribution coefficients</param>
	/// <param name="horizontal">Convolution direction</param>
	private void applyPass(int dstW, int dstH, int channelsCount, ContributionRow[] contributions, boolean horizontal) {
		// The horizontal pass convolves each of the dstH rows into dstW columns. The vertical pass
		// convolves each of the dstW columns into dstH rows, and it reads horizontalPass, so the
		// horizontal pass must have run first.
		int itemsCount = horizontal ? dstW : dstH;
		int loop2 = horizontal ? dstH : dstW;

		for (int plane = 0; plane < channelsCount; plane++) {
			BytePlane src = this.channelKernels[plane];
			BytePlane passPlane = horizontalPass[plane];
			BytePlane passPlaneVert = verticalPass[plane];

			for (int loop2Ind = 0; loop2Ind < loop2; loop2Ind++) {
				for (int dst = 0; dst < itemsCount; dst++) {
					double factor = 0;
					ContributionRow row = contributions[dst];

					for (int coefficientInd = 0; coefficientInd < row.coefficients.length; coefficientInd++) {
						Coefficient[] r1 = row.coefficients;
						Coefficient entry = r1[coefficientInd];

						double weight = entry.weight;
						if (weight == 0) continue;

						if (horizontal) {
							int srcPixel = src.get(entry.index, loop2Ind) & 0xFF;
							factor += (srcPixel * weight);
						} else {
							int srcPixel = passPlane.get(loop2Ind, entry.index) & 0xFF;
							factor += (srcPixel * weight);
						}
					}

					// Both passes divide by weightSum and clamp to 0..255 before narrowing to a
					// byte.
					if (horizontal) {
						// Example: a weighted sum of 520.6 over a weightSum of 2.0 gives 260.3,
						// which is clamped to 255, and a negative result becomes 0. The byte cast
						// stores 255 as -1, which later reads back as 255 through & 0xFF.
						passPlane.set(dst,
								loop2Ind,
								(byte) MathUtils.min(MathUtils.max(factor / row.weightSum, 0), 0xFF));
					} else {
						passPlaneVert.set(loop2Ind,
								dst,
								(byte) MathUtils.min(MathUtils.max(factor / row.weightSum, 0), 0xFF));
					}
				}
			}
		}
	}

	private int[] packPixels(int width, int height) {
		int[] packData = new int[width * height];
		BytePlane[] packedChannels = new BytePlane[]{
				cropCenter(verticalPass[0], height),
				cropCenter(verticalPass[1], height),
				cropCenter(verticalPass[2], height),
				cropCenter(verticalPass[3], height)
		};

		int packPos = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Alpha goes to bits 24 to 31, then red, green and blue. Alpha 0x80, red 0x10,
				// green 0x20 and blue 0x30 give 0x80102030.
				packData[packPos] = ((packedChannels[1].get(x, y) & 0xFF) << 16) |
						((packedChannels[2].get(x, y) & 0xFF) << 8) |
						((packedChannels[3].get(x, y) & 0xFF) << 0) |
						((packedChannels[0].get(x, y) & 0xFF) << 24);
				packPos++;
			}
		}

		return packData;
	}

	private static BytePlane padMirror(BytePlane kernel, int pad) {
		int width = kernel.getWidth();
		int hight = kernel.getHeight();

		BytePlane result = new BytePlane(width, hight + 2 * pad);

		// Copy original kernel content
		for (int y = 0; y < hight; y++) {
			for (int x = 0; x < width; x++) {
				result.set(x, y + pad, kernel.get(x, y));
			}
		}

		// Fill the up and down mirror rows.
		for (int y = 0, towardInd = 1; y < pad; y++, towardInd += 2) {
			for (int x = 0; x < width; x++) {
				// Each padding row copies the row at the same distance inside the edge, so the
				// edge row itself is repeated. With pad 5 and height 10, rows 4 down to 0 copy
				// rows 5 to 9, and rows 15 to 19 copy rows 14 down to 10.
				result.set(x, y + pad - towardInd, result.get(x, y + pad));
				result.set(x, y + hight + pad, result.get(x, y + hight + pad - towardInd));
			}
		}
		return result;
	}

	/// <summary>
	/// Crop vertical central part of kernel
	/// </summary>
	private static BytePlane cropCenter(BytePlane kernel, int newHeight) {
		int kernelWidth = kernel.getWidth();
		int kernelHeight = kernel.getHeight();

		if (kernelHeight < newHeight) {
			throw new InvalidImageException(StringFormatter.format("Invalid image height", new Object[0]));
		}

		int linesToRemove = kernelHeight - newHeight;
		// When an odd number of lines is removed, the extra one comes off the top. Cropping 30
		// rows to 15 removes 15, gives a yoffset of 8, and keeps rows 8 to 22.
		int yoffset =
				linesToRemove % 2 == 0
						? linesToRemove / 2
						: linesToRemove / 2 + 1;

		BytePlane result = new BytePlane(kernelWidth, newHeight);

		for (int y = 0; y < newHeight; y++) {
			for (int x = 0; x < kernelWidth; x++) {
				result.set(x, y, kernel.get(x, y + yoffset));
			}
		}

		return result;
	}

	/// <summary>
	/// A pixels row contribution
	/// </summary>
	private static class ContributionRow extends CloneableBase {
		private Coefficient[] coefficients;
		private double weightSum;
		/**
		 * Scratch space that hashCode uses to hold the bytes of weightSum. It is reused on every
		 * call and is not part of equals or copies.
		 */
		private final byte[] hashBuffer = new byte[8];

		public ContributionRow() {
		}

		public void copyTo(ContributionRow target) {
			// Copies share the same coefficients array rather than duplicating it, so changing a
			// coefficient through a copy also changes the original.
			target.coefficients = this.coefficients;
			target.weightSum = this.weightSum;
		}

		public ContributionRow copy() {
			ContributionRow clone = new ContributionRow();
			this.copyTo(clone);
			return clone;
		}

		private boolean contentEquals(ContributionRow src) {
			return ObjectUtil.areEqual(src.coefficients, this.coefficients)
					&& src.weightSum == this.weightSum;
		}

		@Override
		public boolean equals(Object src) {
			if (src == this)
				return true;

			if (!(src instanceof ContributionRow))
				return false;

			return contentEquals((ContributionRow) src);
		}

		@Override
		public int hashCode() {
			BitConverters.converter.writeDouble(weightSum, hashBuffer, 0);

			int hash = 0;
			if (coefficients != null) {
				for (Coefficient entry : coefficients) {
					hash ^= entry.hashCode();
				}
			}

			for (int i = 0; i < hashBuffer.length; i++) {
				// XORs every coefficient hash with the eight bytes of weightSum. Bytes i and i + 4
				// land at the same position through the shift (i & 3) * 8, and each byte is
				// sign-extended before shifting.
				hash ^= hashBuffer[i] << ((i & 0b11) * 8);
			}

			return hash;
		}

		@Override
		public Object Clone() {
			return copy();
		}

		@Override
		public void CloneTo(Object target) {
			copyTo((ContributionRow) target);
		}
	}

	/// <summary>
	/// A convolution coeficient
	/// </summary>
	private static class Coefficient extends CloneableBase {
		private int index; // source pixel/line number
		private double weight;
		private final byte[] hashBuffer = new byte[8];

		public Coefficient() {
		}

		public void copyTo(Coefficient target) {
			target.index = this.index;
			target.weight = this.weight;
		}

		public Coefficient copy() {
			Coefficient clone = new Coefficient();
			this.copyTo(clone);
			return clone;
		}

		private boolean contentEquals(Coefficient src) {
			return src.index == this.index
					&& src.weight == this.weight;
		}

		@Override
		public boolean equals(Object src) {
			if (src == this)
				return true;

			if (!(src instanceof Coefficient))
				return false;

			return contentEquals((Coefficient) src);
		}

		@Override
		public int hashCode() {
			BitConverters.converter.writeDouble(weight, hashBuffer, 0);
			int hash = index;

			for (int i = 0; i < hashBuffer.length; i++) {
				hash ^= hashBuffer[i] << ((i & 0b11) * 8);
			}

			return hash;
		}

		@Override
		public Object Clone() {
			return copy();
		}

		@Override
		public void CloneTo(Object target) {
			copyTo((Coefficient) target);
		}
	}

	static {
		// Registers no-argument factories with TypeHelper for both private nested types when the
		// class loads.
		TypeHelper.registerFactory(ContributionRow.class,
				new InstanceFactory() {
					public ContributionRow create() {
						return new ContributionRow();
					}

					@Override
					public Object newInstance() {
						return create();
					}
				});

		TypeHelper.registerFactory(Coefficient.class,
				new InstanceFactory() {
					public Coefficient create() {
						return new Coefficient();
					}

					@Override
					public Object newInstance() {
						return create();
					}
				});
	}
}
