/*
 * Recognizes a stream whose start PsdHeader.read can parse, and supplies a TiffImageReader, which
 * builds a PSD image. The answer from canCreate depends only on whether that header read returns
 * non-null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageloaders;

import com.belvovio.viewer.internal.codepages.SourceStream;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Creator;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CreatorProvider;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;

public class TiffDirectoryFormat implements CreatorProvider {

    @Override
    public long getSize() {
        return 64;
    }

    @Override
    public Creator getCreator() {
        // Each call returns a fresh reader that holds no state from canCreate.
        return new TiffImageReader();
    }

    @Override
    public boolean canCreate(SourceStream r, ContextOptions o) {
        PsdHeader result = PsdHeader.read(r);
        return result != null;

    }
}
