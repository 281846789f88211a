/*
 * Feeds a raster page image to a Comparison renderer as one image entry per page. drawPage opens a
 * page and registers the image with a cache index, its pixel size, a slice size and two
 * stream-writing callbacks, then closes the page. One callback exports the image at the given
 * quality; the other, which exists only when a scan finds a non-opaque pixel, writes one alpha
 * byte per pixel. The index cache maps image hash codes to indexes and lasts as long as the
 * PageRenderer instance.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rasterizer;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.core.render.ps.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.render.ps.Size2;
import com.belvovio.viewer.internal.drawing7.SizeF2;
import com.belvovio.viewer.internal.core.render.ps.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.OptionsD;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationSource;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationToken;
import com.belvovio.viewer.internal.core.render.ps.runtime.io.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.IntDictionary;
import com.belvovio.viewer.internal.core.render.ps.internal.graphics.GraphicsSize;
import com.belvovio.viewer.internal.core.render.ps.internal.graphics.GraphicsSizeF;
import com.belvovio.viewer.internal.core.render.ps.internal.io.StreamContainer;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.core.render.ps.internal.rendering.Comparison;

/**
 * Helper class that passes page images to a comparison renderer.
 */
public class PageRenderer {
    /**
     * Maps an image's hashCode to the index it first received; indexes run 0, 1, 2 in order of
     * first use.
     */
    private final IntDictionary cache = new IntDictionary();

    /**
     * Pass images to comparison pipeline, using {@link RasterImage3}
     * interface.
     *
     * @param firstPageImage Image providing access to first page data.
     * @param render         Render engine used to draw pages comparison.
     * @param clip           Size of the resulting visible area; used when not empty.
     * @param imageQuality   Image quality value.
     */
    public final void drawPage(final RasterImage3 firstPageImage, final Comparison render, SizeF2 clip, final int imageQuality) {
        SizeF2 imageSize = Size2.toSizeF(firstPageImage.getSize());
        // A non-empty clip replaces the image's pixel size as the page and slice size; it is
        // copied into imageSize, so clip itself is not modified.
        if (SizeF2.isNotEqual(clip, SizeF2.createEmpty()))
        {
            clip.copyTo(imageSize);
        }

        render.beginPage(imageSize.getWidth(), imageSize.getHeight());

        // The callback captures the image and quality and runs only when the renderer invokes it,
        // so the image must still be usable at that point.
        final ValueCallback<ImageSource> jpeg = new ValueCallback<ImageSource>() {
            @Override
            public void invoke(ImageSource stream) {
                Color2 transparentKey = firstPageImage.getTransparentColor();
                try {
                    // The transparent color is swapped for a known color while exporting and
                    // restored in finally, so the image keeps its own setting even if the export
                    // fails.
                    firstPageImage.setTransparentColor(Color2.getKnownColor164());

                    OptionsD options = new OptionsD();
                    try {
                        options.setQuality(imageQuality);
                        // The export covers the whole image, written through a StreamContainer
                        // wrapped around the renderer's stream.
                        firstPageImage.exportTo(new StreamContainer(stream, 0L), options, firstPageImage.getBounds());
                    } finally {
                        options.close();
                    }
                } finally {
                    firstPageImage.setTransparentColor(transparentKey);
                }
            }
        };
        // Stays null when no non-opaque pixel is found, so only images with real transparency get
        // an alpha writer.
        ValueCallback<ImageSource> alpha = null;
        // The scan runs now, on every drawPage call, and the alpha callback reads the pixels again
        // later if it is invoked.
        if (hasTransparency(firstPageImage)) {
            alpha = new ValueCallback<ImageSource>() {
                @Override
                public void invoke(ImageSource stream) {
                    AlphaWriter processor = new AlphaWriter(stream);
                    firstPageImage.loadPartialArgb32Pixels(firstPageImage.getBounds(), processor);
                }
            };
        }

        GraphicsSizeF slice = new GraphicsSizeF(imageSize.getWidth(), imageSize.getHeight());

        render.getImages().add(
                getCacheIndex(firstPageImage),
                new GraphicsSize(firstPageImage.getWidth(), firstPageImage.getHeight()),
                slice,
                jpeg,
                alpha
                );

        render.endPage();
    }

    /**
     * Example: a first image with hash h1 gets 0, a different hash h2 gets 1, and h1 again gets 0;
     * two different images with equal hash codes share one index.
     */
    private int getCacheIndex(RasterImage3 page) {
        int pageHash = page.hashCode();
        int result = 0;

        int[] tempResult = new int[] {result};
        boolean found = cache.tryGetValue(pageHash, tempResult);
        result = tempResult[0];

        if (found)
            return result;

        // The new index equals the entry count before adding, so indexes stay dense and start at
        // 0.
        result = cache.getCount();
        cache.add(pageHash, result);
        return result;
    }

    // Checks whether an image has any non-opaque pixels
    private static boolean hasTransparency(RasterImage3 image) {
        // An image with neither an alpha channel nor a transparent color counts as opaque without
        // any pixel being read.
        if (image.hasAlpha() || image.hasTransparentColor()) {
            boolean result = false;
            TransparencyDetector scanTransparency = new TransparencyDetector();
            try {
                try {
                    image.loadPartialArgb32Pixels(image.getBounds(), scanTransparency);
                } catch (OperationInterruptedException ignored) {
                    // The scan is interrupted as soon as a non-opaque pixel is found.
                }

                // Read after either a normal end or an interrupt; the finally block restores the
                // previous cancellation token even if loading throws something else.
                result = scanTransparency.isTransparent();
            } finally {
                scanTransparency.dispose();
            }

            return result;
        }

        return false;
    }

    /**
     * Looks for any alpha below 255 and stops the scan through a cancellation token it installs as
     * current on construction; it must be disposed to put the earlier token back.
     */
    private static class TransparencyDetector implements PixelProcessor, Disposable {
        private final CancellationToken previousThread;
        private final CancellationToken scanThread;
        private boolean transparent = false;

        public TransparencyDetector() {
            previousThread = CancellationSource.getCurrent();
            scanThread = new CancellationSource();
            CancellationSource.setCurrent(scanThread);
        }

        public final boolean isTransparent() {
            return transparent;
        }

        @Override
        public final void process(Rectangle2 area, int[] argb32Pixels, Point2 upperLeft, Point2 bottomRight) {
            // Blocks that arrive after a hit are skipped, so a transparent pixel is reported once
            // and no further pixels are checked.
            if (isTransparent())
                return;

            for (int pixel : argb32Pixels) {
                // Alpha is the top byte: 0x80FFFFFF gives 0x80, which is below 0xFF and counts as
                // transparent.
                int transparency = (pixel >>> 24) & 0xFF;
                if (transparency != 0xFF) {
                    transparent = true;
                    scanThread.interrupt();
                    break;
                }
            }
        }

        /**
         * Restores the cancellation token that was current before the scan.
         */
        @Override
        public final void dispose() {
            CancellationSource.setCurrent(previousThread);
        }
    }

    /**
     * Writes the alpha byte of each pixel to the stream in chunks, reusing one buffer allocated at
     * construction.
     */
    private static class AlphaWriter implements PixelProcessor {
        /**
         * 85 times 1024 is 87040 bytes, the most written in one output.write call.
         */
        private static final int BUFFER_SIZE = 85 * 1024;
        private final ImageSource output;
        private final byte[] buffer;

        public AlphaWriter(final ImageSource output) {
            this.output = output;
            buffer = (byte[]) ArrayAllocator.get(0).allocate(Byte.TYPE, BUFFER_SIZE);
        }

        @Override
        public final void process(Rectangle2 area, int[] argb32Pixels, Point2 upperLeft, Point2 bottomRight) {
            int total = argb32Pixels.length;
            int from = 0;
            while (from < total) {
                // Example: a block of 200000 pixels is written as chunks of 87040, 87040 and 25920
                // bytes.
                int length = MathUtils.min(buffer.length, total - from);
                for (int i = 0; i < length; i++) {
                    // The shift moves alpha into the low byte, and the byte cast drops the
                    // sign-extended upper bits.
                    buffer[i] = (byte) (argb32Pixels[(from + i)] >> 24);
                }
                output.write(buffer, 0, length);
                from += length;
            }
        }
    }
}
