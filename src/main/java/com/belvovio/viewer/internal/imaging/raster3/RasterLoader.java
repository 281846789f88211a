/*
 * Keeps a registry of decoder selectors, with a TIFF factory added at class load. findLoader
 * probes them on a SubRangeStream wrapper around the caller's stream and returns the first that
 * accepts it, or null. loadRaster turns that selector into its decoder factory, or null when none
 * matched.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileStream2;
import com.belvovio.viewer.internal.exif3.TiffDecoderFactory;
import com.belvovio.viewer.internal.imaging.engine.sdk.core.processing.DecoderSelector;
import com.belvovio.viewer.internal.imaging.engine.sdk.core.processing.SessionFactory;

public class RasterLoader {

	private final static ItemList<DecoderSelector> decoderRegistry = new ItemList<DecoderSelector>();
	private static Object lockObject = new Object();

	static {
		decoderRegistry.add(new TiffDecoderFactory());
	}

	static DecoderSelector findLoader(AsyncStream stream, RenderState state, boolean isEvaluatingMode) {
		// A global lock and then a per-stream lock serialize probing, both overall and for each
		// stream.
		synchronized (lockObject) {
			synchronized (SharedStream.findLock(stream, new Object())) {
				SharedStream[] tempSharedStream = new SharedStream[] { null };
				boolean findSharedStream = SharedStream.findSharedStream((Object) stream, tempSharedStream);
				SharedStream sharedStream = tempSharedStream[0];
				if (findSharedStream) {
					// A shared stream backed by a file is moved back to position 0 before probing,
					// unless it has been disposed.
					if (TypeUtil.isInstance(sharedStream.getInnerStream(), FileStream2.class)) {
						if (!sharedStream.isDisposed()) {
							stream.setPosition(0);
						}
					}
				}
				SubRangeStream streamForSearch = new SubRangeStream(stream);
				try {
					// Probing runs from the last registered selector to the first, so later
					// registrations take precedence.
					for (int i = decoderRegistry.size() - 1; i >= 0; i--) {
						DecoderSelector loader = decoderRegistry.get_Item(i);
						synchronized (streamForSearch.getSyncRoot()) {
							// Each probe starts from the wrapper's beginning, since an earlier
							// probe may have advanced it.
							streamForSearch.rewind();
							if (loader.accepts(streamForSearch, state)) {
								return loader;
							}
						}
					}
					return null;
				} finally {

					synchronized (streamForSearch.getSyncRoot()) {

						// In evaluating mode, when the wrapper does not own its stream, any shared
						// stream found for it is released from the stream cache.
						if (!streamForSearch.isOwnsStream()) {
							if (isEvaluatingMode) {
								SharedStream[] sharedStreamRef = new SharedStream[] { null };
								boolean findSharedChildStream = SharedStream.findSharedStream(streamForSearch,
										sharedStreamRef);
								sharedStream = sharedStreamRef[0];
								if (findSharedChildStream) {
									StreamCacheRegistry.getInstance().release(sharedStream);
								}
							}
						}
					}

					// The wrapper is rewound and disposed on every exit, including a successful
					// return.
					streamForSearch.rewind();
					streamForSearch.dispose();
				}
			}
		}
	}

	static SessionFactory loadRaster(AsyncStream stream, RenderState state, boolean isEvaluating) {
		SessionFactory factory = null;
		DecoderSelector loader = findLoader(stream, state, isEvaluating);
		if (loader != null) {
			factory = loader.getDecoder();
		}
		return factory;
	}

}
