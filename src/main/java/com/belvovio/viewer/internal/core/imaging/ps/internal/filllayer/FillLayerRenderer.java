/*
 * Supplies ARGB pixels of a fill layer in three steps. First the whole layer is painted into an
 * in-memory raster sized to its bounds. Next a gradient mask built from the layer's image resource
 * block is applied over the requested rectangle. Finally that rectangle is read out to the
 * caller's loader. The rendered gradient is kept per renderer and is rendered again only when the
 * serialized records of the block change.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.filllayer;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.imaging.ps.internal.filllayer.FillLayer;
import com.belvovio.viewer.internal.psd.imageresources.ImageResourceBlock;
import com.belvovio.viewer.internal.psd.imageresources.ResourcePayload;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.OffsetArgbWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PartialImageLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.LayerMaskProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.PixelDataSource;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ProcessorChain;
import com.belvovio.viewer.internal.core.imaging.ps.internal.gradient.GradientRenderer;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.MemoryRasterImage;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.core.imaging.ps.internal.util.TypeHelper;

public class FillLayerRenderer extends PixelDataSource {
	/**
	 * One cache per renderer, so repeated loads from the same layer reuse the rendered gradient
	 * while its records stay the same.
	 */
	private final GradientCache cache = new GradientCache();
	private final FillLayer layer;

	public FillLayerRenderer(final FillLayer layer) {
		super(layer, layer.getPalette(), layer.getRawDataSettings());
		this.layer = layer;
	}

	@Override
	public final void loadPartialArgb32Pixels(final Rectangle2 rectangle, final PixelProcessor partialPixelLoader) {
		// The raster covers the full layer bounds, not only the requested rectangle, and is
		// rebuilt on every call.
		MemoryRasterImage image = new MemoryRasterImage(layer.getBounds());
		PaintOperation operation = layer.createPaintOperation(image, rectangle);
		// The paint operation runs over the whole image bounds; the rectangle given to
		// createPaintOperation does not narrow the region processed here.
		PixelRegionProcessor.processRegion(image.getBounds(), operation);

		// Masking must come after painting and before the read-out, because it rewrites the
		// painted pixels inside image.
		applyGradientMask(image, rectangle);

		image.loadPartialArgb32Pixels(rectangle, partialPixelLoader);
	}

	private void applyGradientMask(MemoryRasterImage image, Rectangle2 rectangle) {
		// A layer without an image resource block is returned unmasked.
		ImageResourceBlock blocks = (ImageResourceBlock) layer.getResource(TypeHelper.typeOf(ImageResourceBlock.class));
		if (blocks == null) {
			return;
		}

		// The gradient is rendered at the container's width and height, not at the layer's bounds.
		Pair<Rectangle2, byte[]> gradient = cache.getGradient(blocks, layer.getContainer().getWidth(), layer.getContainer().getHeight());

		// Order matters. The mask processor runs first, with the gradient bytes placed at the
		// origin and sized to the rendered gradient. OffsetArgbWriter then stores each result back
		// into image.
		PixelProcessor[] processors = new PixelProcessor[] {
				new LayerMaskProcessor(gradient.getSecond(), new Rectangle2(Point2.getEmpty(), gradient.getFirst().getSize())),
				new OffsetArgbWriter(image)
		};

		ProcessorChain chain = new ProcessorChain(processors);
		// Only the requested rectangle goes through the chain; pixels outside it keep their
		// painted values.
		PixelRegionProcessor.processRegion(rectangle, new PartialImageLoader(image, chain));
	}

	// Keeps the last rendered gradient and re-renders only when the records change.
	private static class GradientCache {
		/**
		 * Serialized bytes of each record from the last render, one array per record; null until
		 * the first render.
		 */
		private byte[][] pointData;
		private byte[] gradientPixels;
		private Rectangle2 gradientSize;

		public final Pair<Rectangle2, byte[]> getGradient(ImageResourceBlock blocks, int width, int height) {
			// On the first call pointData is null, so rendering always happens. A later call whose
			// records serialize to the same bytes returns the stored gradient without rendering.
			if (!samePoints(blocks.getRecords())) {
				storePoints(blocks.getRecords());
				GradientRenderer renderer = new GradientRenderer(blocks, width, height);
				gradientPixels = renderer.render(true);
				gradientSize = renderer.getSize();
			}

			// A new Pair is created on every call, but it holds the cached array itself, so all
			// callers share one byte array.
			return new Pair<Rectangle2, byte[]>(gradientSize, gradientPixels);
		}

		private boolean samePoints(ResourcePayload[] records) {
			// No stored data, or a different record count, means a change. For example, two stored
			// arrays against three records return false at once.
			if (pointData == null || pointData.length != records.length) {
				return false;
			}

			for (int i = 0; i < records.length; i++) {
				byte[] data = records[i].toBytes();
				byte[] pointedData = pointData[i];

				if (data.length != pointedData.length) {
					return false;
				}

				for (int j = 0; j < data.length; j++) {
					// Masking both sides with 0xFF compares the same bits as a plain byte
					// comparison would.
					if ((data[j] & 0xFF) != (pointedData[j] & 0xFF)) {
						return false;
					}
				}
			}

			return true;
		}

		private void storePoints(ResourcePayload[] records) {
			// The whole store is replaced, so records removed since the last render leave no stale
			// entries behind.
			pointData = new byte[records.length][];

			for (int i = 0; i < records.length; i++) {
				ResourcePayload record = records[i];
				pointData[i] = record.toBytes();
			}
		}
	}
}
