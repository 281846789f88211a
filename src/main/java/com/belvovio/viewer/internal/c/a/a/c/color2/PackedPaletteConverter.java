package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.color.PaletteLookup;

/**
 * The base class for converters which write several palette indices into one
 * destination byte.
 */
public abstract class PackedPaletteConverter extends PixelConverter {
	/**
	 * shift is the bit position of the first index in a fresh destination byte. maxIndex is the
	 * largest index that fits in sourceBitsPerPixel bits.
	 */
	protected int shift;
	protected int maxIndex;
	
	/**
	 * Derived class should override this method and convert the specified
	 * rows, packing the palette indices into the destination bytes.
	 * 
	 * @param data
	 *            The source bytes
	 * @param start
	 *            The offset of the first source row
	 * @param offsetX
	 *            The horizontal offset of the first sample
	 * @param samples
	 *            The number of samples in a row to process
	 * @param sourceRows
	 *            The number of rows to process
	 * @param destination
	 *            The array to write the result to
	 * @param destinationOffset
	 *            The offset of the first destination row
	 * @param destinationBitmapWidth
	 *            The destination row stride in bytes
	 * @param startShift
	 *            The bit shift of the first index in the first destination byte
	 */
	abstract protected void convertPacked(byte[] data, int start,
			int offsetX, int samples, int sourceRows, byte[] destination,
			int destinationOffset, int destinationBitmapWidth, int startShift);
	
	protected int pixelsPerByte2;
	protected int samplesPerRow;
	protected int bytesPerSample;
	protected PaletteLookup palette;
	@Override
	protected void setUp() {
		// A destination palette is required only when sourceBitsPerPixel is 8 or less.
		if (sourceBitsPerPixel <= 8 && destinationMap == null) {
			throw new ArgumentNullException2("DestinationColorPalette");
		}

		palette = new PaletteLookup(destinationMap);
		// For example, 4 bits gives 2^4 - 1 = 15.
		maxIndex = CharFactory.toInt32(DoubleMath.pow(2.0, sourceBitsPerPixel), 14) - 1;

		// sourceBitsPerPixel must be nonzero. For example, 4 bits gives 2 indices per byte and 1
		// bit gives 8.
		pixelsPerByte2 = 8 / sourceBitsPerPixel;
		samplesPerRow = destinationBitsPerPixel / sourceBitsPerPixel;
		// For example, 16 destination bits give 2 source bytes per sample.
		bytesPerSample = destinationBitsPerPixel / 8;
		// For example, 4 bits gives 4, the high nibble, and 1 bit gives 7, the top bit.
		shift = 8 - sourceBitsPerPixel;
	}

	/**
	 * Writes the converted pixels of the specified rows.
	 * 
	 * @param data
	 *            The source bytes.
	 * @param start
	 *            The offset of the first source row.
	 * @param offsetX
	 *            The horizontal offset of the first sample.
	 * @param samples
	 *            The number of samples in a row to process.
	 * @param sourceRows
	 *            The number of rows to process.
	 * @param destination
	 *            The array to write the result to.
	 * @param destinationOffset
	 *            The offset of the first destination row.
	 * @param destinationBitmapWidth
	 *            The destination row stride in bytes.
	 */
	@Override
	protected void writeRows(byte[] data, int start, int offsetX, int samples, int sourceRows, byte[] destination,
			int destinationOffset, int destinationBitmapWidth) {
		// Counts the items before offsetX so packing resumes at the right place inside a shared
		// byte.
		int itemsCount = offsetX / destinationBitsPerPixel;
		// Indices fill each byte from the high bits down. With 4 bits, itemsCount 0 gives (2 - 0 -
		// 1) * 4 = 4, the high nibble, and itemsCount 3 gives (2 - 1 - 1) * 4 = 0, the low nibble.
		int startShift = (pixelsPerByte2 - (itemsCount % pixelsPerByte2) - 1)
				* sourceBitsPerPixel;
		this.convertPacked(data, start, offsetX, samples, sourceRows, destination, destinationOffset,
				destinationBitmapWidth, startShift);
	}
}
