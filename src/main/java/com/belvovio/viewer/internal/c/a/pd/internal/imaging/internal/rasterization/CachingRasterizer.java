/*
 * Renders a page to an in-memory TIFF once and then reuses it. createRaster turns the drawing
 * settings into a logical page with an empty target size and builds a blank TIFF image sized to
 * that page. The first renderRaster call draws the page through PathRegions into a temporary
 * stream, loads the result, paints it over white into a bitmap, saves the bitmap as TIFF into
 * cachedImage and reloads that stream as the raster. Later calls on the same instance return the
 * same cachedImage stream without rendering again.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rasterization;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.TempStreamCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.KnownColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths2.PathRegions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.settings.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgpaint.SvgRenderer;
import com.belvovio.viewer.internal.imaging.tiff.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.core.ImageStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffFrame2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.SizeOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

/**
 * The caching rasterizer.
 */
public class CachingRasterizer implements PageRasterizer {
    /**
     * The raster.
     */
    private CacheSource raster;
    /**
     * The cached image
     */
    private MemoryStream2 cachedImage;

    /**
     * Creates the raster.
     *
     * @param settings The image settings.
     * @return Source raster image
     */
    @Override
    public CacheSource createRaster(DrawingSettings settings, Page2[] temp) {
        temp[0] = new SvgRenderer().renderSvg(settings, IntSize.EMPTY.copy());

        // The page's X and Y give the raster width and height, each rounded to a whole pixel; for
        // example, 612.6 by 791.4 becomes 613 by 791.
        Size2 sz = new Size2(
                TypeHelper.toInt(MathUtils.roundDouble((double) temp[0].getX())),
                TypeHelper.toInt(MathUtils.roundDouble((double) temp[0].getY())));

        // The single TIFF frame takes its pixel size from sz, so the blank raster matches the
        // rounded page extent.
        TiffImage2 img = new TiffImage2(new TiffFrame2(new TiffOptions2(15), sz.getWidth(), sz.getHeight()));
        img.setAutoClose(true);
        return img;
    }

    /**
     * Renders the raster into the specified stream.
     *
     * @param page   The page.
     * @param raster The raster.
     * @param options The options.
     * @param temp   The stream.
     */
    @Override
    public void renderRaster(Page2 page, ImageStream raster, SizeOptions options, MemoryStream2[] temp) {
        // This is a cache hit only when both fields are set. If the earlier render saved
        // cachedImage but the reload left raster null and threw, this check fails and the page is
        // rendered again.
        if (this.raster != null && cachedImage != null) {
            temp[0] = cachedImage;
            return;
        }

        // The temporary stream receives PathRegions' output. It is closed in the outer finally
        // block after the image loaded from it has been disposed.
        OffsetStream offSetstream = TempStreamCache.allocate(0);
        try {
            PathRegions.renderPage(page, offSetstream.getBaseStream());
            // The stream is rewound after writing so that ImageBase.load reads the rendered page
            // from its first byte rather than from the end.
            offSetstream.setPosition(0);
            final ImageBase image2 = ImageBase.load(offSetstream.getBaseStream(), false);
            try {
                Bitmap2 bitmap = new Bitmap2(image2);
                try {
                    // The loaded image is painted onto a white-cleared bitmap, so any areas the
                    // image leaves transparent come out white in the cached TIFF.
                    Renderer g = Renderer.fromBitmap(bitmap);

                    // Clear page
                    g.clear(KnownColors.getWhite());
                    // draw loaded image
                    g.drawImage(image2, 0, 0, image2.getWidth(), image2.getHeight());

                    // send image to a new stream
                    cachedImage = new MemoryStream2();

                    ImageFormat2 imageFormat = ImageFormat2.getTiff();
                    bitmap.save(cachedImage, imageFormat);
                    cachedImage.setPosition(0);
                    // The saved TIFF is read back from the start of cachedImage. The cast yields
                    // null when the loaded object is not a CacheSource, and that case is caught by
                    // the check below.
                    this.raster = TypeHelper.castTo(FloatValue.fromStream(cachedImage), CacheSource.class);
                    if (this.raster == null) {
                        throw new ImageException(StringUtils.format("Failed to load {0} source image", new Object[]{imageFormat}));
                    }
                } finally {
                    // Cleanup runs from the inside out: bitmap, then image2, then the temporary
                    // stream. Each is released even when saving or reloading throws.
                    bitmap.dispose();
                }
            } finally {
                image2.dispose();
            }
        } finally {
            offSetstream.close();
        }
        // The cached stream is returned through the caller's one-element array. The same instance
        // is handed out again on every later cache hit.
        temp[0] = cachedImage;
    }
}
