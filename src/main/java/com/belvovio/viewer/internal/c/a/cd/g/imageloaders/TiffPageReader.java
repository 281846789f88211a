/*
 * Creates an SvgImage2 sized from an SvgDataLoader built over the page settings passed in by
 * TiffCachedFormat, and copies the context tag onto the image.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageloaders;

import com.belvovio.viewer.internal.codepages.SourceStream;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Creator;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.svg.SvgDataLoader;
import com.belvovio.viewer.internal.svg.SvgImage2;
import com.belvovio.viewer.internal.svg.element.PageSettings;

class TiffPageReader implements Creator {
    /**
     * This is null when the no-argument constructor was used, and it is passed to the loader
     * unchanged.
     */
    private PageSettings pageCache;

    public TiffPageReader() {

    }

    public TiffPageReader(PageSettings settings) {
        this.pageCache = settings;
    }

    @Override
    public RasterImage2 create(SourceStream r, ContextOptions o) {
        SvgDataLoader loader = new SvgDataLoader(pageCache, o);
        SvgImage2 image = SvgImage2.fromLoader(loader.getWidth(), loader.getHeight(), loader);
        // The tag is copied only when options exist and carry one.
        if (o != null && o.getTag() != null) {
            image.setTag(o.getTag());
        }
        return image;
    }

}
