/*
 * Offers a MultiChunkLoader for any stream whose header Jp2Decoder.checkHeader accepts with its
 * flag set to false. getSize reports 512, and getCreator returns a new loader on each call.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageloaders;

import com.belvovio.viewer.internal.lib.graphics.imaging.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.codec2.Jp2Decoder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Creator;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CreatorProvider;

public class HeaderScanLoaderFactory implements CreatorProvider {
    @Override
    public long getSize() {
        return 512;
    }

    @Override
    public boolean canCreate(StreamContainer stream, ContextOptions options) {
        int decoder = 0;
        // checkHeader reports a value through this one-element array, the usual Java way to pass
        // an out parameter.
        int[] decoder1 = new int[]{decoder};
        boolean canLoad = Jp2Decoder.checkHeader(stream.getStream(), false, decoder1);
        int decoder2 = decoder1[0];
        return canLoad;
    }

    @Override
    public Creator getCreator() {
        return new MultiChunkLoader();
    }
}
