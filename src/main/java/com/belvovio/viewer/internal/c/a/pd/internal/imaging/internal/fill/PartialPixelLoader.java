/*
 * Produces ARGB32 pixels for a requested rectangle. It renders the PaintFactory's fill into a
 * fresh raster, then passes the raster through a mask built from the factory's PathsBlock
 * resource, if one exists, and finally hands the requested region to the caller's processor. Raw
 * data is not offered: isRawDataAvailable reports false, getRawDataSettings returns null and
 * loadRawData throws. The nested PathCache keeps the last path bytes and the mask built from them,
 * so repeated loads with unchanged paths reuse the mask rather than rebuilding it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.data.FontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.PathsBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.ProcessedPixelLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.CacheSourceAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.FillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ProcessorChain;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.RasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.curves.LayerMaskBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.RawDataSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Point;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SubjectBlock;

public class PartialPixelLoader implements CacheSource {
    // Keeps the rendered mask until the path data changes.
    private static class PathCache {
        /**
         * Byte arrays of each path from the last build; null until the first build, which makes
         * the first comparison fail and forces a build.
         */
        private byte[][] pathData;
        private byte[] imageData;
        /**
         * Reused across builds: new bounds are copied into this object rather than replacing it.
         */
        private Rectangle bounds = new Rectangle();

        /**
         * Rebuilds only when the path bytes differ from the stored ones. The returned pair holds a
         * clone of the bounds but the cached mask array itself, so every caller between rebuilds
         * shares that same array.
         */
        public final ImagePair<Rectangle, byte[]> getCachedPixels(PathsBlock paths, int width, int height) {
            if (!samePaths(paths.getPaths())) {
                storePaths(paths.getPaths());
                LayerMaskBuilder builder = new LayerMaskBuilder(paths, width, height);
                imageData = builder.build(true);
                // Copies into the existing bounds object, so earlier clones handed out are
                // unaffected.
                builder.getBounds().CloneTo(bounds);
            }
            return new ImagePair<Rectangle, byte[]>(bounds.Clone(), imageData);
        }

        private boolean samePaths(SubjectBlock[] paths) {
            // A count mismatch or no stored data means a rebuild; for example, two stored paths
            // against three current paths returns false without comparing bytes.
            if (pathData != null && pathData.length == paths.length) {
                for (int i = 0; i < paths.length; i++) {
                    byte[] bs = paths[i].getBytes();
                    byte[] bs1 = pathData[i];
                    if (bs.length != bs1.length) {
                        return false;
                    }
                    for (int i1 = 0; i1 < bs.length; i1++) {
                        // Both bytes are masked to unsigned values, so equality works the same as
                        // a plain byte comparison.
                        if ((bs[i1] & 0xFF) != (bs1[i1] & 0xFF)) {
                            return false;
                        }
                    }
                }
                return true;
            } else {
                return false;
            }
        }

        private void storePaths(SubjectBlock[] paths) {
            // A new outer array replaces the old one, so a shorter path list leaves no stale
            // entries from a longer one.
            pathData = new byte[paths.length][];
            for (int i = 0; i < paths.length; i++) {
                SubjectBlock path = paths[i];
                pathData[i] = path.getBytes();
            }
        }

    }

    /**
     * One cache per loader instance, so masks are reused only across calls on the same loader.
     */
    private final PathCache pathCache = new PathCache();

    private final PaintFactory source;

    public PartialPixelLoader(PaintFactory source) {
        this.source = source;
    }

    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public final RawDataSettings getRawDataSettings() {
        return null;
    }

    @Override
    public final void loadRawData(Rectangle rect, RawDataSettings settings, RawDataCallback callback) {
        throw new NotImplementedException();
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle rect, PixelProcessor processor) {
        // The raster covers the source's full bounds, not just the requested rectangle.
        RasterImage raster = new RasterImage(source.getBounds().Clone());

        // The renderer is given the requested rectangle, but it is run over the raster's whole
        // bounds on the next line.
        FillRenderer renderer = source.createRenderer(raster, rect.Clone());
        EffectRunner.run(raster.getBounds().Clone(), renderer);

        // Masking must follow the fill render so it acts on pixels that are already painted.
        renderPaths(raster, rect.Clone());

        // Only the requested rectangle is handed to the caller's processor.
        raster.loadPartialArgb32Pixels(rect.Clone(), processor);
    }

    private void renderPaths(RasterImage raster, Rectangle rect) {
        // Without a PathsBlock resource the fill is left unmasked.
        PathsBlock paths = (PathsBlock) source.getResource(TypeHelper.of(PathsBlock.class));

        if (paths == null) {
            return;
        }

        // The mask is sized to the container's width and height, not to the raster bounds.
        ImagePair<Rectangle, byte[]> pair = pathCache.getCachedPixels(paths, source.getContainer().getWidth()
                , source.getContainer().getHeight());

        // The chain pairs the mask bytes, placed at the origin with the size of the mask bounds,
        // with an adapter over the raster, in that order.
        PixelProcessor[] processors = {new FontSource(pair.getData(), new Rectangle(Point.getEmpty().Clone(), pair.getBounds().getSize().Clone())),
                new CacheSourceAdapter(raster) };
        ProcessorChain chain = new ProcessorChain(processors);
        ProcessedPixelLoader pipeline = new ProcessedPixelLoader(raster, chain);
        // Only the requested rectangle goes through the mask pipeline.
        EffectRunner.run(rect.Clone(), pipeline);
    }

}
