/*
 * Recognizes a stream by PngImageLoader's signature check and supplies a new PngImageLoader to
 * load it; the options passed to canCreate are not used.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageloaders;

import com.belvovio.viewer.internal.codepages.SourceStream;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Creator;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CreatorProvider;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;

public class TiffHeaderFormat implements CreatorProvider {
    @Override
    public long getSize() {
        return 16;
    }

    @Override
    public boolean canCreate(SourceStream r, ContextOptions o) {
        return PngImageLoader.hasPngSignature(r);
    }

    @Override
    public Creator getCreator() {
        return new PngImageLoader();
    }
}
