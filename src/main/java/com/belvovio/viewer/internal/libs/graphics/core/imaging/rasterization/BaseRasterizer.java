package com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization;

import com.belvovio.viewer.internal.pathing.PathBuilder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.LegacyPageElement;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PageElement;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PhysicalSizeElement;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Represents a base rasterizer and provides common functionalities required for image rasterization.
 */
public abstract class BaseRasterizer extends PhysicalSizeElement {
    /**
     * Gets the collection of the metafile pages, creating it on first access.
     * @return The collection of the metafile pages.
     */
    public PageList getPages() {
        // Never returns null. A null assigned through setPages is replaced by a new empty list on
        // the next access.
        if (this.pages == null) {
            this.pages = new PageList();
        }

        return this.pages;
    }

    /**
     * Sets the collection of the metafile pages.
     * @param value The collection of the metafile pages.
     */
    public void setPages(PageList value) {
        this.pages = value;
    }

    private PageList pages;

    /**
     * Rasterizes the image with the given options.
     * @param options Rasterization options.
     */
    public abstract PathBuilder rasterize(LegacyPageElement options);

    /**
     * Returns the message to display if the format is unsupported.
     * @param options Image options
     * @return Error message
     */
    @Override
    protected String getUnsupportedFormatMessage(ImageOptionsBase options) {
        // The message names the full type of the given options and of PageElement, so the user can
        // see which type was expected.
        return Strings.concat(new String[]{super.getUnsupportedFormatMessage(options),
            " Please sure that ",
            DelegateUtils.getTypeInfo(options).getFullName(),
            ".",
            TypeHelper.typeOf(PageElement.class).getFullName(),
            " is correct."});
    }
}
