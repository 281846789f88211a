/*
 * Decodes one LZW-compressed, palette-indexed GIF frame into rows of int colors. decodeScan wraps
 * the caller's RowDecoder in a PaletteApplier and calls decodeFrameData. decodeFrameData seeks to
 * the frame data, builds an LzwDecoder and gives a PixelDecoder to RegionTiler. PixelDecoder
 * decodes each reported area into index bytes and passes the part inside the requested area to the
 * PaletteApplier. That step maps the bytes through the palette, with the transparent index
 * cleared, and ColorMapper delivers the color rows.
 */
package com.belvovio.viewer.internal.c.a.e.a.gif;

import com.belvovio.viewer.internal.imaging.engine.core.formats.streamexceptions.FileStateException;
import com.belvovio.viewer.internal.shaded.graphics.engine.core.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ByteArrayUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.IndexedPalette;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Options;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RegionTiler;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.shaded.graphics.engine.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.shaded.graphics.engine.system.exceptions.LimitExceededException;
import com.belvovio.viewer.internal.shaded.graphics.engine.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.compression.lzw.LzwDecoder;
import com.belvovio.viewer.internal.gif.blocks2.GraphicControlExtension;
import com.belvovio.viewer.internal.gif.blocks2.ImageFrame;
import com.belvovio.viewer.internal.jpeg.decoder2.DecodeListener;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;
import com.belvovio.viewer.internal.jpeg.decoder2.RowDecoder;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;
import com.belvovio.viewer.internal.jpeg.decoder2.ScanDecoder;

public class ImageFrameLoader implements ScanDecoder {
	private final StreamSegment stream;
	private final QuantTable palette;
	private final int width;
	private final int height;
	private final int colorResolution;
	private final boolean interlaced;
	/**
	 * Stream position of the compressed pixel data; seeking here on every decodeFrameData call
	 * restarts decoding at the frame's first code.
	 */
	private final long offset;
	private ImageFrame graphicControl;

	public ImageFrameLoader(StreamSegment stream, long offset, boolean interlaced, QuantTable palette, int width,
			int height, int colorResolution) {
		if (stream == null) {
			throw new ArgumentNullException2("loadPixelsDataStream");
		}
		if (palette == null) {
			throw new ArgumentNullException2("pixelsPalette");
		}
		this.offset = offset;
		this.stream = stream;
		this.palette = palette;
		this.width = width;
		this.height = height;
		this.colorResolution = colorResolution;
		this.interlaced = interlaced;
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public RawDataSettings2 getOutput() {
		// The method is not implemented.
		throw new NotSupportedException2();
	}

	@Override
	public void prepare(Rectangle2 area, RawDataSettings2 settings, RowWriter writer) {
		// The method is not implemented.
		throw new NotSupportedException2();
	}

	public void setGraphicControl(ImageFrame graphicControl) {
		this.graphicControl = graphicControl;
	}

	@Override
	public void decodeScan(Rectangle2 area, RowDecoder decoder) {
		// map palette indices to colors before handing rows to the decoder
		PaletteApplier applier = new PaletteApplier(area.Clone(), this, decoder);
		decodeFrameData(area.Clone(), applier);
	}

	public void decodeFrameData(Rectangle2 area, RowWriter writer) {
		stream.seek(offset, 0);
		LzwDecoder pixelReader = new LzwDecoder(stream, colorResolution);
		pixelReader.reset();
		PixelDecoder decoder = new PixelDecoder(pixelReader, writer, area.Clone());
		// PixelDecoder already holds a clone of the requested area, so overwriting area here only
		// widens what is decoded: LZW data is read in order, so e.g. a request for (10,20)-(30,40)
		// in a 100-wide frame decodes rows 0-39 at width 100.
		final Rectangle2 region = Rectangle2.fromLTRB(0, 0, width & 0xFFFF, area.getBottom());
		region.copyTo(area);
		if (interlaced) {
			// interlaced frames are processed with the full frame size
			RegionTiler.processRegion(area.Clone(), width & 0xFFFF, height & 0xFFFF, decoder);
		} else {
			RegionTiler.processArea(area.Clone(), decoder);
		}
	}

	/**
	 * Listener that decodes each area it is given from the shared LzwDecoder; bounds is the
	 * caller's requested area, used only for clipping.
	 */
	private static class PixelDecoder implements DecodeListener {
		private final LzwDecoder pixelReader;
		private final RowWriter consumer;
		private final QuantTable palette = null;
		private final IndexedPalette transparency = null;
		private final int colorTable[] = null;
		private final byte disposal = 0;
		private final int left = 0;
		private final int top = 0;
		private final boolean interlaced = false;
		private final Rectangle2 bounds = new Rectangle2();

		public PixelDecoder(LzwDecoder pixelReader, RowWriter consumer, Rectangle2 area) {
			area.copyTo(bounds);
			this.pixelReader = pixelReader;
			this.consumer = consumer;
		}

		@Override
		public void onComplete(Rectangle2 area) {
			int width = area.getWidth();
			int height = area.getHeight();
			int count = width * height;

			// The limit applies only when getMaxAllocation is positive; e.g. a 100x40 area needs
			// 4000 bytes.
			if (ByteArrayUtils.getMaxAllocation() > 0 && count > ByteArrayUtils.getMaxAllocation()) {
				throw new LimitExceededException();
			}

			// the actual region to be decoded
			Rectangle2 clip = Rectangle2.intersect(area.Clone(), bounds.Clone()).Clone();
			byte[] buffer = new byte[count];
			byte[] resampled = null;
			// resampled is allocated only when the clip is non-empty and differs from the area;
			// otherwise null goes to copySubImage.
			if (clip.getWidth() > 0 && clip.getHeight() > 0) {
				if (!clip.equals(TypeHelper.box(area))) {
					// allocate buffer for a sub-image with exact size of the region
					resampled = new byte[clip.getWidth() * clip.getHeight()];
				}
			}
			// expand the tile into the buffer
			Options options = pixelReader.decode(buffer, buffer.length).readCode();
			int bytesRead = options.weight;
			// The decode above runs even when the clip is empty, so the reader still moves past
			// this area's pixels; a byte count other than width times height, or a cleared enabled
			// flag, throws.
			if (buffer.length == bytesRead && options.enabled) {
				if (clip.getWidth() > 0 && clip.getHeight() > 0) {
					// located the top-left of the clipping area within the buffer
					Rectangle2 offsetArea = new Rectangle2(clip.getLeft() - area.getLeft(), clip.getTop() - area.getTop(), clip.getWidth(), clip.getHeight());
					byte[] rearranged = ByteArrayUtils.copySubImage(buffer, width, height, resampled,
							offsetArea.Clone(), false);
					offsetArea.offset(new Point2(area.getLeft(), area.getTop()));

					consumer.writeRow(
							offsetArea.Clone(),
							rearranged,
							offsetArea.getSize().Clone(),
							new Point2(offsetArea.getRight(), offsetArea.getBottom())
							);
				}
			} else {
				throw new FileStateException(
						"Found inconsistency in image data. The image data contained has incorrect pixels count.");
			}

		}
	}

	/**
	 * Sits between PixelDecoder and the caller's RowDecoder; bounds is the area first passed to
	 * decodeScan.
	 */
	private static class PaletteApplier implements RowWriter {
		private final RowDecoder callback;
		private final ImageFrameLoader owner;
		private final Rectangle2 bounds = new Rectangle2();

		public PaletteApplier(Rectangle2 area, ImageFrameLoader owner, RowDecoder callback) {
			area.copyTo(bounds);
			this.owner = owner;
			this.callback = callback;
		}

		@Override
		public void writeRow(Rectangle2 area, byte[] data, Point2 p, Point2 p1) {
			int[] colors = owner.palette.getValues();
			if (owner.graphicControl != null) {
				final GraphicControlExtension extension = owner.graphicControl.findPreviousGraphicControl();
				if (extension != null && extension.isTransparent()) {
					// The & 0xFF mask reads the index as 0-255; indices beyond a shorter palette
					// are skipped, and a matching entry gets its high byte cleared.
					int index = (extension.getTransparentIndex() & 0xFF);
					if (index >= 0 && index < colors.length) {
						colors[index] &= 0x00FFFFFF;
					}
				}
			}
			// ColorMapper clips each tile of the requested bounds against the rectangle data
			// covers, so only pixels present in data are mapped.
			ColorMapper mapper = new ColorMapper(data, area.Clone(), colors, callback);
			RegionTiler.processArea(bounds.Clone(), mapper);
		}

	}

	private static class ColorMapper implements DecodeListener {
		private final byte[] indices;
		private final RowDecoder target;
		private final int colors[];
		private Rectangle2 bounds = new Rectangle2();

		public ColorMapper(byte[] indices, Rectangle2 area, int[] colors, RowDecoder target) {
			this.colors = colors;
			this.indices = indices;
			area.copyTo(bounds);
			this.target = target;
		}

		@Override
		public void onComplete(Rectangle2 area) {
			final Rectangle2 clip = Rectangle2.intersect(bounds.Clone(), area.Clone()).Clone();
			if (!clip.isEmpty()) {
				int[] pixels = new int[clip.getWidth() * clip.getHeight()];
				for (int y = clip.getTop(); y < clip.getBottom(); y++) {
					// indices uses bounds' width as its row stride and pixels uses clip's width;
					// e.g. with bounds top 20 and width 50, row 22 starts at index 100.
					int src = (y - bounds.getTop()) * bounds.getWidth();
					int dst = (y - clip.getTop()) * clip.getWidth();
					for (int x = 0; x < clip.getWidth(); x++) {
						pixels[x + dst] = colors[indices[x + src] & 0xFF];
					}
				}
				target.decodeRow(clip.Clone(), pixels, clip.getSize().Clone(), new Point2(clip.getRight(), clip.getBottom()));
			}

		}
	}

}
