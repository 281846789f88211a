/*
 * Wraps an SvgDocument as a DataLoader backed by a cached inner image. On construction, and again
 * after each crop, it reads the SVG size, using the size of a rendered page when the declared size
 * is not positive. It then creates an inner image of that size. Pixel and raw-data requests are
 * forwarded to that inner image. drawTo renders the SVG page, applying any offsets from the load
 * options, and draws it through the inner raster image onto the target.
 */
package com.belvovio.viewer.internal.drawing3.internal.rasterimage;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.c.a.i.internal.render2.SvgHelper;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.svg.SvgDocument;
import com.belvovio.viewer.internal.drawing3.options.ANSI_ENCODING;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;
import com.belvovio.viewer.internal.drawing3.targets.ContextPolicies;
import com.belvovio.viewer.internal.drawing3.common.exceptions.CastException;
import com.belvovio.viewer.internal.drawing3.streams.StreamSource2;
import com.belvovio.viewer.internal.drawing3.ChartRootContext;
import com.belvovio.viewer.internal.drawing3.Comment2;
import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OneArgOperation;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;

/**
 * Image wrapper with cached Bitmap get from svg
 */
public class CachedRasterImage implements DataLoader {
    private final LoadOptions2 sourceLoader;
    /**
     * Shared with the caller: cropTo changes this document's size in place.
     */
    private final SvgDocument dataSource;
    /**
     * Only stored and returned by the getter and setter; the shown methods never fill or read it.
     */
    private PageNode bitmap;
    /**
     * Replaced on every initialize call, so the image built before a cropTo is discarded.
     */
    private DataLoader innerImage;
    private int width;
    private int height;

    public CachedRasterImage(SvgDocument dataSource, LoadOptions2 loadOptions) {
        this.sourceLoader = loadOptions;
        this.dataSource = dataSource;

        initialize();
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final PageNode getBitmap() {
        return this.bitmap;
    }

    public final void setBitmap(PageNode value) {
        this.bitmap = value;
    }

    /**
     * Throws CastException when the inner loader is not a RasterImage3, instead of returning null.
     */
    public RasterImage3 getRasterImage() {
        RasterImage3 rasterImage = TypeHelper.tryCast(innerImage, RasterImage3.class);
        if (rasterImage != null) return rasterImage;
        throw new CastException("Failed to cast data loader to rasterImage");
    }

    @Override
    public boolean isRawDataAvailable() {
        return innerImage.isRawDataAvailable();
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        return innerImage.getRawDataSettings();
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 sourceRectangle, ChartRootContext sourceSetting) {
        innerImage.loadPartialArgb32Pixels(sourceRectangle.copy(), sourceSetting);
    }

    @Override
    public void loadRawData(Rectangle2 sourceRectangle, RawDataSettings2 sourceSetting, Comment2 destinationSetting) {
        innerImage.loadRawData(sourceRectangle.copy(), sourceSetting, destinationSetting);
    }

    public void drawTo(ShapeRenderTarget graphICSTarget) {
        // Null when the target is not a ContextPolicies, and that null is passed on to
        // SvgHelper.draw.
        ContextPolicies contextPolicies = TypeHelper.tryCast(graphICSTarget, ContextPolicies.class);

        PageNode page = createBitmap();
        SvgHelper.draw(page, getRasterImage(), contextPolicies);
        page.dispose();
    }

    private void initialize() {
        Size2 svgSize = SvgHelper.getSvgSize(this.dataSource);

        // Example: for an SVG that declares width 0, the page is rendered once and its rounded
        // width and height are used instead; that temporary page is then disposed.
        if (svgSize.getWidth() <= 0 || svgSize.getHeight() <= 0) {
            PageNode page = createBitmap();
            svgSize = new Size2(page.getRoundedWidth(), page.getRoundedHeight());
            page.dispose();
        }

        this.width = svgSize.getWidth();
        this.height = svgSize.getHeight();

        ExportOptions options = Image2.createOptions(16L);
        options.setCaching(true);
        options.setSource(new StreamSource2());

        // The factory result is cast to DataLoader, so a result of any other type fails with
        // ClassCastException.
        this.innerImage =
                (DataLoader) OneArgOperation.create(
                        options,
                        svgSize.getWidth(),
                        svgSize.getHeight());
    }

    /**
     * Offsets come from the load options only when they are an ANSI_ENCODING; otherwise the page
     * is rendered at 0, 0. Each call renders a new page, which callers in this class dispose after
     * use.
     */
    public final PageNode createBitmap() {
        ANSI_ENCODING offsetOptions;
        offsetOptions = TypeHelper.tryCast(this.sourceLoader, ANSI_ENCODING.class);
        int offsetX = offsetOptions == null ? 0 : offsetOptions.getOffsetX();
        int offsetY = offsetOptions == null ? 0 : offsetOptions.getOffsetY();
        return SvgHelper.renderPage(this.dataSource.getPage(), offsetX, offsetY);
    }

    /**
     * Changes the document's declared area in place, then recomputes width and height and rebuilds
     * the inner image for the new size.
     */
    public final void cropTo(int x, int y, int width, int height) {
        SvgHelper.setSvgSize(this.dataSource, x, y, width, height);
        initialize();
    }
}
