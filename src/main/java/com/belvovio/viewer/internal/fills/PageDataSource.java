/*
 * Supplies ARGB pixels for a page by rendering the whole page into a fresh raster, clipping it
 * with the page's vector paths when it has any, and handing over only the requested area.
 * loadPartialArgb32Pixels drives this in that order: render, call applyClipPaths, then copy the
 * area out. The nested PathCache is the only state kept between calls; it keeps the rasterized
 * path mask and reuses it while the paths' bytes stay the same.
 */
package com.belvovio.viewer.internal.fills;

import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.h.f.a.PathSegment;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.PathRecordBase;
import com.belvovio.viewer.internal.layers.LayerMaskProcessor;
import com.belvovio.viewer.internal.imaging.pixels2.ArgbRasterImage;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;
import com.belvovio.viewer.internal.c.a.i.internal.rasterizer.PathRasterizer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ClippedPixelWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CompositeProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.MaskedPixelOperation;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;

public class PageDataSource implements DataLoader {

    /**
     * One cache per data source, so a mask is reused only across calls on this instance.
     */
    private final PathCache pathCache = new PathCache();
    private final ShapeFill page;

    public PageDataSource(ShapeFill page) {
        this.page = page;
    }

    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        return null;
    }

    @Override
    public final void loadRawData(Rectangle2 area, RawDataSettings2 settings, RawDataProcessor processor) {
        throw new NotImplementedException();
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 area, PixelProcessor operation) {
        // The surface covers the full page bounds on every call, not just the requested area, so
        // memory and work grow with page size.
        ArgbRasterImage surface = new ArgbRasterImage(page.getBounds());
        PixelOperation renderer = page.createRenderer(surface, area);
        AreaProcessor.processArea(surface.getBounds(), renderer);
        // Clipping has to run after rendering and before the copy, or the pixels handed over would
        // not be masked.
        applyClipPaths(surface, area);
        // Only the requested area is copied to the caller's processor.
        surface.loadPartialArgb32Pixels(area, operation);
    }

    private void applyClipPaths(ArgbRasterImage surface, Rectangle2 area) {
        // Without a path record the rendered page is returned unclipped.
        PathRecordBase paths = (PathRecordBase) page.findRecord(TypeHelper.ofType(PathRecordBase.class));
        if (paths == null) {
            return;
        }
        // Paths are rasterized at the container's width and height, not at the page bounds used
        // for the surface.
        ImageResult<Rectangle2, byte[]> pathsRender = pathCache.renderPaths(paths, page.getContainer().getWidth(), page.getContainer().getHeight());
        // The mask is placed at the origin with the rendered mask's own size; the writer stores
        // masked results back into the same surface.
        PixelProcessor[] resultProcessors = new PixelProcessor[]{
                new LayerMaskProcessor(pathsRender.getData(), new Rectangle2(Point2.getEmpty(), pathsRender.getBounds().getSize())),
                new ClippedPixelWriter(surface)
        };
        CompositeProcessor resultProcessor = new CompositeProcessor(resultProcessors);
        // Only pixels inside the requested area are masked, which is all the caller later
        // receives.
        AreaProcessor.processArea(area, new MaskedPixelOperation(surface, resultProcessor));
    }

    // Keeps the rasterized path mask until the path data changes.
    private static class PathCache {
        /**
         * The byte arrays last rasterized, as returned by each path's getData; null until the
         * first render.
         */
        private byte[][] pathData;
        private byte[] rendered;
        /**
         * Reused holder for the mask bounds; the rasterizer's result is copied into it on each
         * re-render.
         */
        private final Rectangle2 size = new Rectangle2();

        public final ImageResult<Rectangle2, byte[]> renderPaths(PathRecordBase source, int pageWidth, int pageHeight) {
            // A re-render happens only when the path bytes differ; the page width and height are
            // used only while rendering, not compared.
            if (!pathsMatch(source.getPaths())) {
                storePaths(source.getPaths());
                PathRasterizer pathRasterizer = new PathRasterizer(source, pageWidth, pageHeight);
                this.rendered = pathRasterizer.rasterize(true);
                pathRasterizer.getResult().copyTo(size);
            }
            // Bounds are handed out as a copy so callers cannot alter the cached size, while the
            // mask bytes are the cached array itself.
            return new ImageResult<Rectangle2, byte[]>(size.copy(), rendered);
        }

        private boolean pathsMatch(PathSegment[] paths) {
            // Nothing stored yet, or a different number of paths, means the cached mask is stale.
            if (pathData == null || pathData.length != paths.length) {
                return false;
            }

            for (int i = 0; i < paths.length; i++) {
                byte[] pathData = paths[i].getData();
                byte[] stored = this.pathData[i];
                // Example: stored paths of 12 and 8 bytes against new paths of 12 and 9 bytes fail
                // here on the second path without comparing its contents.
                if (pathData.length != stored.length) {
                    return false;
                }

                for (int j = 0; j < pathData.length; j++) {
                    // Masking with 255 compares unsigned values, which match exactly when the
                    // signed bytes match; the first differing byte ends the check.
                    if (((int) pathData[j] & 255) != ((int) stored[j] & 255)) {
                        return false;
                    }
                }
            }

            return true;
        }

        private void storePaths(PathSegment[] paths) {
            // Replaces the stored set whole, so the next comparison is against exactly these
            // paths.
            pathData = new byte[paths.length][];
            for (int i = 0; i < paths.length; i++) {
                PathSegment path = paths[i];
                pathData[i] = path.getData();
            }
        }
    }
}
