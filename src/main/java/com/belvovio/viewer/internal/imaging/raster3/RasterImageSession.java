/*
 * Pairs an image with the source that serves its pixels. writeRegion and renderRegion tile the
 * requested rectangle and pass each tile from the source to the given sink through an adapter.
 * isNullSource simply reports whether the source is ready.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.engine.sdk.core.processing.ChunkProcessor;
import com.belvovio.viewer.internal.imaging.engine.sdk.core.processing.IntRowSink;
import com.belvovio.viewer.internal.imaging.engine.sdk.core.processing.PixelSink;

public class RasterImageSession {

	protected final ChunkProcessor source;
	protected final RasterImage3 owner;

	public RasterImageSession(RasterImage3 image, ChunkProcessor source) {
		owner = image;
		this.source = source;
	}

	public final boolean isNullSource() {
		return source.isReady();
	}

	public final ChunkProcessor getSource() {
		return source;
	}

	/************************************************************
	 * Internal methods
	 ************************************************************/
	void writeRegion(IntRect interestingRect, IntRowSink baseSink) {
		IntRowSink sink = baseSink;
		try {
			// The sink is disposed in finally whenever it is Disposable, even if tiling throws. A
			// caller's sink cannot be reused after this call.
			RenderActionAdapter contentRenderer = new RenderActionAdapter(source, sink);
			com.belvovio.viewer.internal.imaging.raster3.TileProcessor.process(interestingRect.copy(),
					contentRenderer);
		} finally {
			if (TypeUtil.isInstance(sink, Disposable.class)) {
				((Disposable) sink).dispose();
			}
		}
	}

	void renderRegion(IntRect interestingRect, RasterSettings renderSettings, PixelSink baseSink) {
		PixelSink sink = baseSink;
		try {
			// Same tiling and disposal as writeRegion, but raw pixel data goes through
			// RenderAdapter using the given settings.
			RenderAdapter contentRenderer = new RenderAdapter(source, sink, renderSettings);
			TileProcessor.process(interestingRect.copy(), contentRenderer);
		} finally {
			if (TypeUtil.isInstance(sink, Disposable.class)) {
				((Disposable) sink).dispose();
			}
		}
	}
}
