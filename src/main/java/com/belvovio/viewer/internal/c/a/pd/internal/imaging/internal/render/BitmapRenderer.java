/*
 * Renders a raster image into a RenderTarget by sizing the target from a requested size or the
 * image's own size, then giving the target's renderer an index cached per image, a callback that
 * saves the image as JPEG, and, only when a pixel is not fully opaque, a second callback that
 * streams one alpha byte per pixel. Transparency is found beforehand by a full pixel scan that
 * stops early through a temporary cancellation token, which must be restored afterwards. The
 * target is flushed once rendering returns.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render;

import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.JpegOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResolutionSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.IntIntMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2.RenderTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.OffsetStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

public class BitmapRenderer {
    /**
     * Maps an image's hashCode to a render index, so repeated renderImage calls on this instance
     * give the same image, or any image with an equal hash code, the same index.
     */
    private final IntIntMap indexCache = new IntIntMap();

    public final void renderImage(final RasterImage2 image, RenderTarget render, SizeF2 size, final int quality) {
        final SizeF2 s = Size2.to_SizeF(image.getSize());
        // A non-empty requested size replaces the image size in s; e.g. a 200x100 image with size
        // 50x25 sets the target to 50x25, while the renderer still gets the 200x100 pixel size
        // beside the 50x25 display size.
        if (SizeF2.op_Inequality(size, SizeF2.getEmpty())) {
            size.CloneTo(s);
        }
        render.setSize(s.getWidth(), s.getHeight());
        ItemHandler<Stream2> writeImage = new ItemHandler<Stream2>() {
            @Override
            public void write(Stream2 stream) {
                // The current transparent color is kept so the finally block can put it back;
                // while saving, white stands in for it and the image is left as it was even if
                // save2 throws.
                Color transparentColor = image.getTransparentColor();
                try {
                    image.setTransparentColor(Color.getWhite());
                    JpegOptions2 options = new JpegOptions2();
                    try {
                        options.setQuality(quality);
                        options.setResolutionSettings(new ResolutionSettings(image.getHorizontalResolution(), image.getVerticalResolution()));
                        // The JPEG is written from offset 0 of the given stream, covers the whole
                        // image bounds and carries the image's own horizontal and vertical
                        // resolution.
                        image.save2(new OffsetStreamWriter(stream, 0L), options, image.getBounds());
                    } finally {
                        options.close();
                    }
                } finally {
                    image.setTransparentColor(transparentColor);
                }
            }
        };
        // Stays null for images with no non-opaque pixels, and the renderer then receives only the
        // color JPEG.
        ItemHandler<Stream2> alphaPartWriter = null;
        if (BitmapRenderer.hasTransparency(image)) {
            alphaPartWriter = new ItemHandler<Stream2>() {
                @Override
                public void write(Stream2 stream) {
                    AlphaWriter writer = new AlphaWriter(stream);
                    image.loadPartialArgb32Pixels(image.getBounds(), writer);
                }
            };
        }
        render.getRenderer().render(this.getCachedIndex(image), new IntSize(image.getWidth(), image.getHeight()), new FloatSize(s.getWidth(), s.getHeight()), writeImage, alphaPartWriter);
        // Flushing comes after render so everything the callbacks produced reaches the target.
        render.flush();
    }

    private int getCachedIndex(RasterImage2 image) {
        int key = image.hashCode();
        int[] index = new int[]{0};
        // The one-element array works as an out parameter: tryGet fills index[0], which only
        // counts as a result when found is true.
        boolean found = this.indexCache.tryGet(key, index);
        int result = index[0];
        if (found) {
            return result;
        }
        // On a miss a fresh index is stored under the hash key, so the next call with the same
        // image finds it.
        result = this.indexCache.nextIndex();
        this.indexCache.put(key, result);
        return result;
    }

    private static boolean hasTransparency(RasterImage2 image) {
        // Images with neither an alpha channel nor a transparent color are reported opaque without
        // loading any pixels.
        boolean shouldAnalyze = image.hasAlpha() || image.hasTransparentColor();
        if (!shouldAnalyze) {
            return false;
        }
        // Creating the detector replaces the thread's current cancellation token, so it is created
        // just before the load and disposed in the finally block.
        AlphaDetector detector = new AlphaDetector();
        try {
            try {
                // An OperationInterruptedException from the load, such as one after the detector
                // cancels its token, is swallowed so the flag already set is still returned.
                image.loadPartialArgb32Pixels(image.getBounds(), detector);
            } catch (OperationInterruptedException ignored) {
                // We interrupt loop on OperationInterruptedException
            }
            return detector.isTransparent();
        } finally {
            // Restores the previous cancellation token on every path, including a load that throws
            // something other than the caught exception.
            detector.dispose();
        }
    }

    /**
     * Writes the alpha byte of every pixel to the stream.
     */
    private static class AlphaWriter implements PixelProcessor {
        private static final int BUFFER_SIZE = 87040;
        private final Stream2 output;
        private final byte[] buffer;

        public AlphaWriter(Stream2 stream) {
            this.output = stream;
            // A single 87040-byte buffer is reused for every process call, so at most that many
            // alpha bytes go to the stream per write.
            this.buffer = (byte[]) ArrayFactory.getFactory(0).createArray(Byte.TYPE, 87040L);
        }

        @Override
        public final void process(Rectangle2 area, int[] pixels, Point2 upperLeft, Point2 lowerRight) {
            int length = pixels.length;
            int i = 0;
            while (i < length) {
                // Pixels go out in buffer-sized chunks; e.g. 200000 pixels are written as 87040,
                // 87040 and then 25920 bytes.
                int count = MathHelper.min(this.buffer.length, length - i);
                for (int j = 0; j < count; ++j) {
                    // The arithmetic shift keeps the top byte, and the byte cast drops the sign
                    // bits; e.g. 0x80FF0000 >> 24 is 0xFFFFFF80, which becomes the alpha byte
                    // 0x80.
                    this.buffer[j] = (byte) (pixels[i + j] >> 24);
                }
                this.output.write(this.buffer, 0, count);
                i += count;
            }
        }
    }

    /**
     * Stops pixel loading through cancellation as soon as a non-opaque pixel is seen.
     */
    private static class AlphaDetector implements PixelProcessor, Disposable {
        private final CancellationToken savedState;
        private final CancellationToken tracker;
        private boolean transparent = false;

        public AlphaDetector() {
            // The previous token must be read before the new one is installed, so that dispose can
            // bring it back.
            this.savedState = CancellationToken2.getCurrent();
            this.tracker = new CancellationToken2();
            CancellationToken2.setCurrent(this.tracker);
        }

        public final boolean isTransparent() {
            return this.transparent;
        }

        @Override
        public final void process(Rectangle2 area, int[] pixels, Point2 upperLeft, Point2 lowerRight) {
            // Once a non-opaque pixel has been seen, later batches that still arrive are skipped.
            if (this.isTransparent()) {
                return;
            }
            int[] iArray = pixels;
            int n = pixels.length;
            int n2 = 0;
            while (n2 < n) {
                int pixel = iArray[n2];
                // Any alpha other than 255 counts; e.g. 0xFE000000 gives 254 and marks the image
                // transparent.
                if (((pixel >>> 24) & 0xFF) != 255) {
                    this.transparent = true;
                    // Cancelling the installed token is what ends the ongoing pixel load early.
                    this.tracker.cancel();
                    return;
                }
                ++n2;
            }
        }

        @Override
        public final void dispose() {
            // Puts back the token that was current when the detector was created.
            CancellationToken2.setCurrent(this.savedState);
        }
    }
}
