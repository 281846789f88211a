package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

/**
 * Pixel format converter capable of packing pixels to bits (for bpp 1,2 and 4).
 */
public abstract class BitPackingConverter extends PixelConverter {

	/**
	 * Derived once in the constructor from outputBpp and sampleBits. They stay fixed for the
	 * converter's lifetime.
	 */
	protected final int maxIndex;
	protected final PixelTable destinationPalette;
	protected final int fallbackIndex;
	protected final int bitStartShift;
	protected final int pixelsPerRow;
	protected final int bytesPerRow;
	protected final int pixelsPerByte;

	/**
	 * Creates new instance of {@link BitPackingConverter} class.
	 * @param sampleBits Sampe bits
	 * @param width Bitmap width
	 * @param stride Buffer stride
	 * @param inputFormat Input pixel format
	 * @param inputColorModel Input pixel color model
	 * @param outputFormat Pixel format
	 * @param outputBpp Output pixel bits per pixel
	 * @param destinationPalette Output pixel palette
	 * @param fallbackIndex Fall back color index (if original index is missing).
	 */
	protected BitPackingConverter(int sampleBits, int width, int stride, PixelFormat2 inputFormat, ColorModelSource inputColorModel, PixelFormat2 outputFormat, int outputBpp, PixelTable destinationPalette, int fallbackIndex) {
		super(sampleBits, width, stride, inputFormat, inputColorModel.getColorModel(), outputFormat, outputBpp);

		// A palette is required only when packing to 8 bits or fewer. A null palette is accepted
		// above that.
		if (this.outputBpp <= 8 && destinationPalette == null)
			throw new ArgumentNullException2("destinationPalette");

		this.destinationPalette = destinationPalette;
		// The largest index that fits in outputBpp bits, for example 1 for bpp 1 and 15 for bpp 4.
		this.maxIndex = (int) MathOps.pow(2D, this.outputBpp) - 1;
		this.fallbackIndex = fallbackIndex;
		// Integer division, so bpp 1, 2 and 4 give 8, 4 and 2 pixels per byte. An outputBpp of
		// zero throws ArithmeticException here.
		this.pixelsPerByte = 8 / this.outputBpp;
		this.pixelsPerRow = this.sampleBits / this.outputBpp;
		// Integer division, so a sampleBits value that is not a multiple of 8 loses its remainder.
		this.bytesPerRow = this.sampleBits / 8;

		// index of the first bitstart in the byte
		this.bitStartShift = 8 - this.outputBpp;
	}

	/**
	 * Converts pixel data.
	 * @param src Source pixel data
	 * @param srcOff Source offset
	 * @param lineOff The line offset.
	 * @param width Pixels data width
	 * @param height Pixels data height
	 * @param dst Destination buffer
	 * @param dstOffset Destination buffer offset
	 * @param dstStride Destination stride
	 */
	@Override
	protected void convert(byte[] src, int srcOff, int lineOff, int width, int height, byte[] dst, int dstOffset, int dstStride) {
		// The bit shift for the first pixel of each row, depending on where lineOff falls inside a
		// byte. Evaluated as ((lineOff / sampleBits) % pixelsPerByte). With lineOff 0 this equals
		// bitStartShift, for example (4 - 0 - 1) * 2 = 6 for bpp 2.
		int xCorrect = (this.pixelsPerByte - lineOff / this.sampleBits % this.pixelsPerByte - 1) * this.outputBpp;
		this.convertIndexed(src, srcOff, lineOff, width, height, dst, dstOffset, dstStride, xCorrect);
	}

	/**
	 * Converts pixel data to indexed mode.
	 * @param src Source pixels
	 * @param srcOff Source offset
	 * @param lineOff Line offset
	 * @param width Bitmap width
	 * @param height Bitmap height
	 * @param dst Destination buffer
	 * @param dstOff Destination offset
	 * @param dstStride Destination stride
	 * @param xCorrect X correction
	 */
	protected abstract void convertIndexed(byte[] src, int srcOff, int lineOff, int width, int height, byte[] dst, int dstOff, int dstStride, int xCorrect);
}
