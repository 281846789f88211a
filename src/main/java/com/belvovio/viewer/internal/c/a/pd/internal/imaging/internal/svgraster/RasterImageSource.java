/*
 * Presents an SVG document as a raster pixel source of fixed width and height. At construction the
 * size is read from the document, or taken from a rendered page when either side is zero. A
 * PngImage2 of that size then becomes the loader that every pixel and raw-data request is
 * forwarded to. createCache renders the document's page at the size carried by the source loader,
 * drawPath draws such a render into the raster image, and cropTo resizes the document before
 * recomputing the size and the loader.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgraster;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgimage.SvgDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths2.SvgUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.CastException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.common.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.common.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.png.PngImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.SizeOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.blocks.DefaultBlock;

public class RasterImageSource implements CacheSource {
    /**
     * Read only by createCache: its width and height are used when it is a DefaultBlock, and
     * otherwise the render size is 0 by 0.
     */
    private final ImageDataOptions sourceLoader;
    private final SvgDocument sourceImage;
    /**
     * Only stored and returned through getCache and setCache; createCache does not write it.
     */
    private Page2 cache;
    private int width;
    private int height;
    /**
     * Receives every CacheSource call, and initDimensions replaces it with a new PngImage2 each
     * time it runs.
     */
    private CacheSource dataLoader;

    public RasterImageSource(SvgDocument sourceImage, ImageDataOptions sourceLoader) {
        this.sourceLoader = sourceLoader;
        this.sourceImage = sourceImage;
        initDimensions();
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final Page2 getCache() {
        return this.cache;
    }

    public final void setCache(Page2 value) {
        this.cache = value;
    }

    public RasterImage2 getRasterImage() {
        // tryCast gives null when the loader is not a RasterImage2, and that null is turned into a
        // CastException.
        RasterImage2 image = Operators.tryCast(this.dataLoader, RasterImage2.class);
        if (image == null)
            throw new CastException("Failed to cast data loader to rasterImage");
        return image;
    }

    @Override
    public boolean isRawDataAvailable() {
        return this.dataLoader.isRawDataAvailable();
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        return this.dataLoader.getRawDataSettings();
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rect, PixelProcessor cb) {
        this.dataLoader.loadPartialArgb32Pixels(rect.Clone(), cb);
    }

    @Override
    public void loadRawData(Rectangle2 rect, RawDataSettings2 rawDataSettings, RawDataCallback cb) {
        this.dataLoader.loadRawData(rect.Clone(), rawDataSettings, cb);
    }

    public void drawPath(PageSettings pageSettings) {
        // options is null when pageSettings is not a SizeOptions. Each call renders a fresh page
        // instead of reusing the stored cache.
        SizeOptions options = Operators.tryCast(pageSettings, SizeOptions.class);
        SvgUtils.drawTo(createCache(), getRasterImage(), options);
    }

    private void initDimensions() {
        Size2 size = SvgUtils.getSvgSize(this.sourceImage);
        // Without a usable size, the rendered page supplies the dimensions.
        if (size.getWidth() == 0 || size.getHeight() == 0) {
            Page2 page = createCache();
            size = new Size2(page.getRoundedX(), page.getRoundedY());
        }
        this.width = size.getWidth();
        this.height = size.getHeight();
        // A new loader of the final size replaces the previous one, so pixel data held by the old
        // loader is no longer reached through this object.
        this.dataLoader = new PngImage2(size.getWidth(), size.getHeight());
    }

    public final Page2 createCache() {
        DefaultBlock defaultBlock = Operators.tryCast(this.sourceLoader, DefaultBlock.class);
        // When the source loader is not a DefaultBlock, zero width and height are passed to
        // renderToImage.
        int width = defaultBlock == null ? 0 : defaultBlock.getWidth();
        int height = defaultBlock == null ? 0 : defaultBlock.getHeight();
        return SvgUtils.renderToImage(this.sourceImage.getPage(), width, height);
    }

    public final void cropTo(int y1, int x2, int y2, int width) {
        // The document is resized first, so initDimensions then reads the new size and builds a
        // loader to match.
        SvgUtils.resizeSvg(this.sourceImage, y1, x2, y2, width);
        initDimensions();
    }
}
