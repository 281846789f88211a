/*
 * Base for subclasses that work on a RasterImage2's BufferedImage and a byte array laid out as
 * described by a BitmapLock. The constructor copies the region rectangle into left, top,
 * pixelFormat and depth, switches to whole-row values when isRawCompatible allows, and then
 * derives bytesPerRow and stride from PixelBuffer using that span and the bit depth. Subclasses
 * walk the bytes with createPixelData and get per-pixel band storage from createSampleArray.
 */
package com.belvovio.viewer.internal.c.a.a.c.bitmaps;

import com.belvovio.viewer.internal.c.a.a.c.imaging2.PixelBuffer;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;
import com.belvovio.viewer.internal.imaging.raster.RegionWalker;
import com.belvovio.viewer.internal.drawing.ImageBase;
import com.belvovio.viewer.internal.drawing.RasterImage2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public abstract class ImageConverter {
	protected RasterImage2 image;
	protected BitmapLock region;
	protected int left;
	protected int top;
	protected int pixelFormat;
	protected int depth;
	protected int bytesPerRow;
	protected int stride;

	protected ImageConverter(RasterImage2 image, BitmapLock region) {
		this.image = image;
		this.region = region;

		this.left = region.getBitmap().getLeft();
		this.top = region.getBitmap().getTop();
		this.pixelFormat = region.getBitmap().getWidth();
		this.depth = region.getBitmap().getHeight();

		// When the test passes, left becomes 0 and pixelFormat comes from image.getWidth4(), so
		// both row sizes describe whole image rows rather than the sub-rectangle.
		if (isRawCompatible(getSourceWidth(), getRegionHeight(), left)) {
			left = 0;
			pixelFormat = this.image.getWidth4();
		}

		// bytesPerRow must come first because computeByteOffset takes it as input; both use the
		// possibly replaced pixelFormat.
		this.bytesPerRow = PixelBuffer.computeRowBytes(this.pixelFormat, getBitDepth());
		this.stride = PixelBuffer.computeByteOffset(this.pixelFormat, getBitDepth(), this.bytesPerRow);
	}

	/**
	 * Example: with len equal to height 196865, left 16 passes the modulo-8 test, while left 3
	 * fails every test and gives false.
	 */
	private boolean isRawCompatible(int len, int height, int left) {
		if (len == height) {
			if (left == 0) {
				return true;
			}

			// indexed formats: the left edge must fall on a byte boundary
			if (height == 196865 && (left % 8) == 0) {
				return true;
			}

			if (height == 197634 && (left % 2) == 0) {
				return true;
			}
		}

		return false;
	}

	protected int getSourceWidth() {
		return image.getFrameCount();
	}

	protected BufferedImage getImage() {
		return image.getImage();
	}

	protected WritableRaster getRaster2() {
		return getImage().getRaster();
	}

	protected DataBuffer getDataBuffer2() {
		return getImage().getRaster().getDataBuffer();
	}

	protected int getRegionWidth() {
		return region.getWidth();
	}

	protected int getRegionHeight() {
		return region.getHeight();
	}

	protected int getBitDepth() {
		return ImageBase.extractByteValue(getRegionHeight());
	}

	/**
	 * Format 3 has both the alpha and mask bits set, and format 2 has only the mask bit.
	 */
	protected boolean hasAlphaFlag(int format) {
		return (format & 1) != 0;
	}

	protected boolean hasMaskFlag(int format) {
		return (format & 2) != 0;
	}

	protected RegionWalker createPixelData(byte[] data) {
		return new RegionWalker(this.left, this.top, this.pixelFormat, this.depth, createRawBuffer(data));
	}

	protected ByteCursor createRawBuffer(byte[] data) {
		return new ByteCursor(this.pixelFormat, this.stride, data);
	}

	/**
	 * Returns one element per band in the buffer's element type; any other type, such as
	 * TYPE_SHORT, throws.
	 */
	protected Object createSampleArray(Raster raster) {
		int bands = raster.getNumBands();
		int type = raster.getDataBuffer().getDataType();
		switch (type) {
		case DataBuffer.TYPE_BYTE: {
			return new byte[bands];
		}
		case DataBuffer.TYPE_USHORT: {
			return new short[bands];
		}
		case DataBuffer.TYPE_INT: {
			return new int[bands];
		}
		case DataBuffer.TYPE_FLOAT: {
			return new float[bands];
		}
		case DataBuffer.TYPE_DOUBLE: {
			return new double[bands];
		}
		}
		throw new IllegalArgumentException("Unknown data buffer type: " + type);
	}
}
