/*
 * Adapts a parsed SVG document into a managed image by pairing it with a raster data loader sized
 * to the document. The constructor and resize both end in updateSize, which reads the SVG size,
 * falls back to rendered view bounds when a dimension is zero, stores width and height, and
 * replaces the raster loader with a new one of that size. Dirty state, settings and pixel calls
 * are forwarded to that raster loader, while applyOptions draws the view bounds into it.
 */
package com.belvovio.viewer.internal.svg;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.RasterizationOptions;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffResolutionOptions;
import com.belvovio.viewer.internal.svg.element.PageSettings;

public class SvgDataLoader implements ManagedImage {
    /**
     * Both fields must be assigned before updateSize runs, because it reads the document and, on
     * the fallback path, the context options through getViewBounds.
     */
    public SvgDataLoader(com.belvovio.viewer.internal.svg.element.PageSettings document, ContextOptions dataSource) {
        this.dataSource = dataSource;
        this.document = document;
        updateSize();
    }

    private PageSettings document;
    private ContextOptions dataSource;
    /**
     * Receives every forwarded pixel and settings call; updateSize replaces it with a new object,
     * so references taken earlier still point to the old loader after a resize.
     */
    private ManagedImage dataLoader;

    private int width;

    public final int getWidth() {
        return width;
    }

    private void setWidth(int value) {
        width = value;
    }

    private int height;

    public final int getHeight() {
        return height;
    }

    private void setHeight(int value) {
        height = value;
    }

    public RasterImageBase getRasterImage() {
        RasterImageBase image = com.belvovio.viewer.internal.ifc.types.TypeCasts
                .<RasterImageBase>cast(SvgDataLoader.this.dataLoader, RasterImageBase.class);
        // Callers get either a raster image or this ImageException, never null.
        if (image == null) throw new com.belvovio.viewer.internal.c.a.cd.g.mD.ImageException("Failed to cast data loader to rasterImage");
        return image;
    }

    /**
     * Stays null until set from outside; SvgImage2.cacheData stores getViewBounds here so later
     * writes can reuse it instead of rendering again.
     */
    private PageSize2 cachedBounds;

    public PageSize2 getCachedBounds() {
        return cachedBounds;
    }

    public final void setCachedBounds(PageSize2 value) {
        cachedBounds = value;
    }


    @Override
    public boolean isDirty() {
        return dataLoader.isDirty();
    }


    @Override
    public RawDataSettings2 getSettings() {
        return dataLoader.getSettings();
    }


    @Override
    public void setPixelSink(Rectangle2 rectangle, PixelSink pixelSink) {
        dataLoader.setPixelSink(rectangle.copy(), pixelSink);
    }


    @Override
    public void processTo(Rectangle2 rectangle, RawDataSettings2 settings, BytePixelSink pixelSink) {
        dataLoader.processTo(rectangle.copy(), settings, pixelSink);
    }


    public final void applyOptions(RasterizationOptions options) {
        TiffResolutionOptions savingOptions = com.belvovio.viewer.internal.ifc.types.TypeCasts
                .cast(options, TiffResolutionOptions.class);
        com.belvovio.viewer.internal.c.a.cd.g.shape.SvgDocuments.drawImage(getViewBounds(), this.getRasterImage(), savingOptions);
    }

    private void updateSize() {
        Size2 size = com.belvovio.viewer.internal.c.a.cd.g.shape.SvgDocuments.getSvgSize(document).copy();
        // Fall back to the rendered bounds when the document has no size.
        if (size.getWidth() == 0 || size.getHeight() == 0) {
            PageSize2 imageBounds = this.getViewBounds();
            size = new Size2(imageBounds.getWidthPixels(), imageBounds.getHeightPixels());
        }

        setWidth(size.getWidth());
        setHeight(size.getHeight());

        // A new raster loader is made on every call, so the forwarded calls always target a loader
        // created with the current width and height.
        dataLoader = new com.belvovio.viewer.internal.png.image.RasterDataLoader(size.getWidth(), size.getHeight());
    }

    public final PageSize2 getViewBounds() {
        com.belvovio.viewer.internal.c.a.cd.g.jpeg.options.ImageSizeOptions options = com.belvovio.viewer.internal.ifc.types.TypeCasts.cast(dataSource,
                com.belvovio.viewer.internal.c.a.cd.g.jpeg.options.ImageSizeOptions.class);
        // Without ImageSizeOptions, as when SvgImage2 passes a null context, both requested
        // dimensions are 0.
        int width = options == null ? 0 : options.getWidth();
        int height = options == null ? 0 : options.getHeight();

        return com.belvovio.viewer.internal.c.a.cd.g.shape.SvgDocuments.renderToImage(document.copy(), width, height);
    }

    public final void resize(int width, int height, int oldWidth, int oldHeight) {
        // The document is resized first so that updateSize reads the new size and rebuilds the
        // raster loader from it.
        com.belvovio.viewer.internal.c.a.cd.g.shape.SvgDocuments.resizeSvg(document, width, height, oldWidth, oldHeight);
        updateSize();
    }

}
