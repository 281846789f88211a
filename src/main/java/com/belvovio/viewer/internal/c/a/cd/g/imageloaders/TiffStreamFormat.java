/*
 * Recognizes TIFF input by running TiffExifReader.readTiff without full reading and supplies a new
 * TiffImageLoader to decode it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageloaders;

import com.belvovio.viewer.internal.codepages.SourceStream;
import com.belvovio.viewer.internal.c.a.cd.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Creator;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CreatorProvider;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;

public class TiffStreamFormat implements CreatorProvider {

    @Override
    public long getSize() {
        return 32;
    }

    @Override
    public boolean canCreate(SourceStream r, ContextOptions o) {
        boolean res = false;
        try {
            // The sink position is saved so it can be put back after the probe read.
            long offset = r.getSink().getPosition();
            if (TiffExifReader.readTiff(r, false) != null) {
                res = true;
            }
            r.getSink().setPosition(offset);
        }
        catch (ImageFormatException e2) {
            res = false;
        }
        return res;
    }

    @Override
    public Creator getCreator() {
        return new TiffImageLoader();
    }

}
