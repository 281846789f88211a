/*
 * Accumulates one layer's pixels into a buffer of five bytes per pixel, sized from the bounds
 * given at construction. The first process call only seeds that buffer by copying incoming pixels.
 * Each later call blends incoming pixels over the stored ones, weighted by alpha times the layer
 * opacity. A layer must be set before the first call, because both paths read its bytes per pixel.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.math.FixedPointConverter;

public class PixelBlender implements RawDataCallback {
	/**
	 * Four copied channels plus a fifth alpha byte, which is 255 when the source supplies only
	 * four bytes per pixel.
	 */
	private static final int BYTES_PER_PIXEL = 5;
	private ChannelData[] tiles;
	private PsdLayer layer;
	private final int stride;
	private byte[] pixelBuffer;

	private final Rectangle2 bounds = new Rectangle2();

	public PixelBlender(Rectangle2 bounds) {
		bounds.CloneTo(this.bounds);
		// Row length in bytes; a width of 10 gives a stride of 50.
		stride = bounds.getWidth() * 5;
	}

	public ChannelData[] getTiles() {
		return tiles;
	}

	public void setTiles(ChannelData[] tiles) {
		this.tiles = tiles;
	}

	public byte[] getPixels() {
		return pixelBuffer;
	}

	public PsdLayer getLayer() {
		return layer;
	}

	public void setLayer(PsdLayer layer) {
		this.layer = layer;
	}

	/**
	 * Processes the specified target point.
	 *
	 * @param bounds      The target.
	 * @param data        The data.
	 * @param srcPoint    The source point.
	 * @param targetPoint The target point.
	 */
	@Override
	public void process(
			Rectangle2 bounds,
			byte[] data,
			Point2 srcPoint,
			Point2 targetPoint) {
		int top = bounds.getTop();
		int bottom = bounds.getBottom();
		int x = bounds.getX();

		if (this.pixelBuffer == null) {
			// Allocated lazily on the first call for the full constructor bounds, so 10 by 4
			// pixels take 200 bytes.
			this.pixelBuffer = new byte[stride * this.bounds.getHeight()];

			int valueBytesPerPixel = layer.getBytesPerPixel();
			// The start offset comes from srcPoint within the incoming bounds' width: srcPoint (2,
			// 1) with width 10 gives (1 * 10 + 2) * 5 = 60.
			int offset = (srcPoint.getY() * bounds.getWidth() + srcPoint.getX()) * PixelBlender.BYTES_PER_PIXEL;
			int valueIndex = 0;

			while (offset < this.pixelBuffer.length && valueIndex < data.length) {
				// ARGB
				this.pixelBuffer[offset] = data[valueIndex];
				this.pixelBuffer[offset + 1] = data[valueIndex + 1];
				this.pixelBuffer[offset + 2] = data[valueIndex + 2];
				this.pixelBuffer[offset + 3] = data[valueIndex + 3];
				this.pixelBuffer[offset + 4] = (valueBytesPerPixel > 4) ? data[valueIndex + 4] : (byte) 255;
				offset += PixelBlender.BYTES_PER_PIXEL;
				valueIndex += valueBytesPerPixel;
			}

			// The seeding call returns without blending, so the first pixels are stored with no
			// opacity applied.
			return;
		}

		// Columns start at bounds x and rows at y * stride, so the incoming bounds are in the
		// stored buffer's coordinates.
		int offset = x * PixelBlender.BYTES_PER_PIXEL;

		byte[] result = this.pixelBuffer;
		int layerOpacity = layer.getOpacity() & 0xFF;
		int valueBytesPerPixel = layer.getBytesPerPixel() & 0xFFFF;

		int valueIndex = 0;
		byte alpha;

		int width = bounds.getWidth();
		for (int y = top; y < bottom; y++) {
			int position = stride * y + offset;
			for (int j = 0; j < width; j++) {
				byte a = data[valueIndex++];
				byte r = data[valueIndex++];
				byte g = data[valueIndex++];
				byte b = data[valueIndex++];
				if (valueBytesPerPixel > 4) {
					// The source's fifth byte is scaled by the layer opacity in fixed point;
					// four-byte sources use the opacity alone.
					alpha = (byte) FixedPointConverter.multiply(data[valueIndex++] & 0xFF, layerOpacity);
				} else {
					alpha = (byte) layerOpacity;
				}

				byte oA = result[position];
				byte oR = result[position + 1];
				byte oG = result[position + 2];
				byte oB = result[position + 3];
				// Alpha is a signed byte, so -1 means 255 and copies the source, 0 keeps the
				// stored pixel, and other values mix linearly. For example, alpha 128 with source
				// 200 over stored 100 gives 25600 / 255 = 100 plus 12700 / 255 = 49, so 149.
				switch (alpha) {
					case -1:
						result[position] = a;
						result[position + 1] = r;
						result[position + 2] = g;
						result[position + 3] = b;
						break;
					case 0:
						result[position] = oA;
						result[position + 1] = oR;
						result[position + 2] = oG;
						result[position + 3] = oB;
						break;
					default:
						// Only the first four bytes of each stored pixel are rewritten; the fifth
						// keeps its seeded value.
						result[position] = (byte) ((a & 0xFF) * (alpha & 0xFF) / 255 + (oA & 0xFF) * (255 - (alpha & 0xFF)) / 255);
						result[position + 1] = (byte) ((r & 0xFF) * (alpha & 0xFF) / 255 + (oR & 0xFF) * (255 - (alpha & 0xFF)) / 255);
						result[position + 2] = (byte) ((g & 0xFF) * (alpha & 0xFF) / 255 + (oG & 0xFF) * (255 - (alpha & 0xFF)) / 255);
						result[position + 3] = (byte) ((b & 0xFF) * (alpha & 0xFF) / 255 + (oB & 0xFF) * (255 - (alpha & 0xFF)) / 255);
						break;
				}

				position += PixelBlender.BYTES_PER_PIXEL;
			}
		}
	}

	/**
	 * Processes the specified target point.
	 *
	 * @param bounds      The target.
	 * @param data        The data.
	 * @param srcPoint    The source point.
	 * @param targetPoint The target point.
	 * @param options     The {@link ImageDataOptions} object.
	 */
	@Override
	public void process(Rectangle2 bounds, byte[] data, Point2 srcPoint, Point2 targetPoint, ImageDataOptions options) {
		// The options are ignored, and handling matches the four-argument overload.
		this.process(bounds, data, srcPoint, targetPoint);
	}
}
