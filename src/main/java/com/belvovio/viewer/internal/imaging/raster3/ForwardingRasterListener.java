package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

/**
 * Contains logic for forwarding raster cache information to all enlisted
 * entities.
 */
class ForwardingRasterListener extends RasterImage2.RegionCache {
	final ListenerHub outer;

	ForwardingRasterListener(ListenerHub outer) {
		super();
		this.outer = outer;
	}

	@Override
	public void storeRegion(long[] data, AsyncStream stream) {
		// Forwards to each listener in order. An exception from one listener skips the ones that
		// follow.
		for (RasterImage2.RegionCache listener : outer.items) {
			listener.storeRegion(data, stream);
		}
	}
}
