/*
 * Produces pixels for a LayerGroup by rendering the group's child layers through a clipped
 * renderer. Both load methods shift the requested rectangle by the group's origin and lock on the
 * owning PsdImage's sync object. They then size a progress handler to the child count, run the
 * renderer through EffectRunner and close it in a finally block. The ARGB path also closes and
 * clears each child's data loader afterwards. The raw path keeps the settings it was given, so
 * getRawDataSettings returns the latest ones.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PsdImage;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.progress.LayerPixelsFactory;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.rendering.LayerRendering;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.runtime.TypeHelper;

public class LayerGroupRawDataSource implements CacheSource {
	private final LayerGroup group;
	private RawDataSettings2 rawDataSettings = new RawDataSettings2();

	public LayerGroupRawDataSource(LayerGroup group) {
		this.group = group;
	}

	@Override
	public final boolean isRawDataAvailable() {
		// False when the group has no header; otherwise only color mode 4 allows raw data.
		return (this.group.getHeader() != null) && (this.group.getHeader().getColorMode() == 4);
	}

	@Override
	public final RawDataSettings2 getRawDataSettings() {
		return this.rawDataSettings;
	}

	@Override
	public final void loadPartialArgb32Pixels(Rectangle2 rect, PixelProcessor processor) {
		// Mutates the caller's rectangle in place: its location moves by the clamped group origin
		// before rendering.
		rect.setLocation(this.offsetPoint(rect.getLocation().Clone()).Clone());
		// The cast requires the group's container to be a PsdImage; any other container throws
		// ClassCastException here.
		PsdImage image = (PsdImage) this.group.getContainer();
		synchronized (image.getSyncObject()) {
			// Children are fetched once, so the release loop below visits the same layers the
			// renderer drew.
			PsdLayer[] children = this.group.getChildren();
			try {
				ProgressHandler handler = LayerPixelsFactory.create(children.length, image.getProgressEventHandler());
				LayerRendering.ClippedRenderer renderer = new LayerRendering.ClippedRenderer(children, rect.Clone(),
						this.group.getHeader(), processor, handler);
				try {
					renderer.setState(this.group.getState());
					EffectRunner.run(rect.Clone(), renderer);
				} finally {
					renderer.close();
				}
			} finally {
				// Runs even when rendering throws; each child that is a ContainerElement with a
				// loader has that loader closed and set to null.
				PsdLayer[] layersToRelease = children;
				int count = children.length;

				for (int i = 0; i < count; ++i) {
					PsdLayer layer = layersToRelease[i];
					ContainerElement element = TypeHelper.tryCast(layer, ContainerElement.class);
					if ((element != null) && (element.getDataLoader2() != null)) {
						element.getDataLoader2().close();
						element.setDataLoader3((RasterImage2) null);
					}
				}
			}
		}
	}

	@Override
	public final void loadRawData(Rectangle2 rect, RawDataSettings2 settings, RawDataCallback callback) {
		rect.setLocation(this.offsetPoint(rect.getLocation().Clone()).Clone());
		PsdImage image = (PsdImage) this.group.getContainer();
		// Stored before the lock and rendering, so the settings are kept even if rendering fails.
		this.rawDataSettings = settings;
		synchronized (image.getSyncObject()) {
			ProgressHandler progressHandler = LayerPixelsFactory.create(this.group.getChildren().length,
					image.getProgressEventHandler());
			LayerRendering.ClippedRenderer renderer = new LayerRendering.ClippedRenderer(this.group.getChildren(),
					rect.Clone(), this.group.getHeader(), callback, settings, image.getColorTable(), image.getMaskData(),
					progressHandler);
			try {
				renderer.setState(this.group.getState());
				EffectRunner.run(rect.Clone(), renderer);
			} finally {
				renderer.close();
			}
		}
	}

	/**
	 * Adds the group bounds origin with negative coordinates clamped to zero; bounds at (-3, 7)
	 * and point (2, 2) give (2, 9).
	 */
	private Point2 offsetPoint(Point2 point) {
		Rectangle2 bounds = this.group.getBounds27().Clone();
		int x = Math.max(bounds.getX(), 0);
		int y = Math.max(bounds.getY(), 0);
		return new Point2(point.getX() + x, point.getY() + y);
	}
}
