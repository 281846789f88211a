/*
 * Rasterizes a page at a size the caller chooses beforehand. createRaster renders the drawing
 * settings into a logical page at the stored size and returns a blank PNG matching that page's
 * rounded extent. renderRaster then draws the page straight onto the raster it is given through
 * PageDrawer and produces no output stream, so setSize must come before createRaster.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rasterization;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.settings.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths2.PageDrawer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgpaint.SvgRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.core.ImageStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.png.PngImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.SizeOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

public class SizedRasterizer implements PageRasterizer {

    /**
     * The size
     */
    private Size2 size = new Size2();

    /**
     * Gets the size.
     *
     * @return The size.
     */
    public Size2 getSize() {
        // Returns a copy, so changing the returned value does not alter the stored size.
        return size.Clone();
    }

    /**
     * Sets the size.
     *
     * @param value The value.
     */
    public void setSize(Size2 value) {
        // Stores a copy of value, so later edits to the caller's object have no effect. A null
        // value fails at Clone.
        this.size = value.Clone();
    }

    /**
     * Creates the raster.
     *
     * @param settings The settings.
     * @param temp     Logical page
     * @return Cache source
     */
    @Override
    public CacheSource createRaster(DrawingSettings settings,
                                    Page2[] temp) {
        // The renderer is disposed in the finally block even if renderSvg or the PNG construction
        // throws.
        SvgRenderer svgRenderer = new SvgRenderer();
        try {
            temp[0] = svgRenderer.renderSvg(settings,
                    new IntSize(getSize().getWidth(), getSize().getHeight()));
            // Each page extent is rounded to a whole pixel; for example, X = 299.6 gives a
            // 300-pixel-wide PNG.
            int pngWidth = TypeHelper.toInt(MathUtils.roundDouble(MathUtil.toDouble(temp[0].getX())));
            int pngHeight = TypeHelper.toInt(MathUtils.roundDouble(MathUtil.toDouble(temp[0].getY())));
            PngImage2 png = new PngImage2(pngWidth, pngHeight);
            png.setAutoClose(true);
            return png;
        } finally {
            svgRenderer.dispose();
        }
    }

    @Override
    public void renderRaster(Page2 page, ImageStream raster, SizeOptions options, MemoryStream2[] stream) {
        // A null slot tells the caller that no stream was produced, because the page is drawn in
        // place onto raster.
        stream[0] = null;
        // When options is null, PageDrawer keeps a scale of 1 and a white background.
        PageDrawer.renderPage(page, raster, options);
    }
}
