/*
 * Detects input that SvgImage2.parseDocument can parse, and hands the parsed page settings to a
 * TiffPageReader. canCreate parses the source into cachedPages and accepts it only when the page
 * number is above zero. getCreator passes those settings to the new reader and clears both fields,
 * so it must follow a successful canCreate. A second getCreator call without a new canCreate gets
 * a reader with no settings.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageloaders;

import com.belvovio.viewer.internal.codepages.SourceStream;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Creator;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CreatorProvider;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.svg.SvgImage2;
import com.belvovio.viewer.internal.svg.element.PageSettings;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Represents the SVG loader.
 */
public class TiffCachedFormat implements CreatorProvider {
    private OutputSink stream;
    private PageSettings cachedPages;

    @Override
    public long getSize() {
        return 16384;
    }


    @Override
    public boolean canCreate(SourceStream r, ContextOptions o) {
        if (stream == null || cachedPages == null || stream != r.getSink()) {
            // The parse result replaces any earlier settings, and a null result makes canCreate
            // return false.
            cachedPages = SvgImage2.parseDocument(r);
        }
        return cachedPages != null && cachedPages.getPageNumber() > 0;
    }

    @Override
    public Creator getCreator() {
        PageSettings pageCache = this.cachedPages;
        this.cachedPages = null;
        stream = null;
        return pageCache != null ? new TiffPageReader(pageCache) : new TiffPageReader();
    }
}
