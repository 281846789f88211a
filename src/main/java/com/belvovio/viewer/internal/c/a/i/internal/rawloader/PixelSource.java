/*
 * Serves ARGB tiles of a RawImage to a ChartRootContext. loadPartialArgb32Pixels locks the image's
 * data stream container and hands a TileDecoder to AreaProcessor, which calls decode for each
 * sub-rectangle. The first rectangle of a request loads and decodes the raw data and caches the
 * workspace, render target and decoder settings on the image; later rectangles reuse them. Each
 * rectangle is rasterized with a 6-pixel margin, converted to ARGB, cropped back and passed to the
 * receiver.
 */
package com.belvovio.viewer.internal.c.a.i.internal.rawloader;

import com.belvovio.viewer.internal.drawing3.ChartRootContext;
import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.pict.ContextState;
import com.belvovio.viewer.internal.c.a.i.internal.pict.PictRasterizer;
import com.belvovio.viewer.internal.c.a.i.internal.pict.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.pict.Workspace;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;
import com.belvovio.viewer.internal.c.a.i.loading.LoaderSettings;
import com.belvovio.viewer.internal.imaging.raw.dng.RawImage;
import com.belvovio.viewer.internal.c.a.i.raw.dng.render.PictRenderTarget;
import com.belvovio.viewer.internal.c.a.i.raw.dng.render.RenderResult;

import java.lang.ref.WeakReference;

public class PixelSource implements DataLoader {
    /**
     * Weak, so this loader does not keep the image alive; getBitmap returns null once the image
     * has been collected.
     */
    private WeakReference<RawImage> bitmapRef;
    /**
     * Flags remembered the last time clearLoader reported true; shared by every TileDecoder of
     * this loader and written back into results when clearLoader reports false.
     */
    private long lastStamp;
    private LoaderSettings settings;

    public RawImage getBitmap() {
        return bitmapRef.get();
    }

    /**
     * TileDecoders already created keep their own strong reference to the previous image.
     */
    public void setBitmap(RawImage value) {
        bitmapRef = new WeakReference<>(value);
    }

    /**
     * The source must be non-null, since it is dereferenced right away.
     */
    public PixelSource(RawImage source) {
        storeBitmap(source);
        source.setRefiltered(true);
    }

    /**
     * Gets the loader settings, if any has been set.
     */
    public LoaderSettings getSettings() {
        return settings;
    }

    /**
     * Sets the settings for the tile loader.
     *
     * @param value LoaderSettings object
     */
    public void setSettings(LoaderSettings value) {
        settings = value;
    }

    /**
     * Raw data loading is not supported.
     *
     * @return Always false.
     */
    @Override
    public boolean isRawDataAvailable() {
        return false;
    }

    /*
     * Raw data loading is not supported; always throws.
     */
    @Override
    public RawDataSettings2 getRawDataSettings() {
        throw new NotImplementedException();
    }

    /**
     * Loads rectangular tile from this layer. The data is returned in packed
     * ARGB format (32 bits per pixel).
     *
     * @param rect     The rectangle to retrieve.
     * @param receiver The receiver of the loaded pixels.
     */
    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rect, ChartRootContext receiver) {
        // Tile loads through this method on the same container run one at a time while they read
        // and write the decode state cached on the image.
        synchronized (bitmapRef.get().getDataStreamContainer().getSyncRoot()) {
            TileDecoder op = new TileDecoder(this, rect, receiver);

            // executes the operation for each tile
            AreaProcessor.processAreaWithProgress(rect, op, bitmapRef.get());
        }
    }

    /**
     * Raw data loading is not supported; always throws.
     *
     * @param rect      The rectangle to retrieve.
     * @param settings  The settings and pixel format for raw data to obtain.
     * @param processor The receiver of the raw data.
     */
    @Override
    public void loadRawData(Rectangle2 rect, RawDataSettings2 settings, RawDataProcessor processor) {
        throw new NotImplementedException();
    }

    private void storeBitmap(RawImage source) {
        bitmapRef = new WeakReference<>(source);
    }

    /**
     * Holds a strong reference to the image for the whole request and keeps the requested area in
     * scratch, which every sub-rectangle is clipped against.
     */
    public static class TileDecoder implements PixelOperation {
        private final ChartRootContext target;
        private final PixelSource owner;
        private final RawImage bitmap;
        private final Rectangle2 scratch = new Rectangle2();

        TileDecoder(PixelSource owner, Rectangle2 rect, ChartRootContext receiver) {
            this.owner = owner;
            this.bitmap = owner.bitmapRef.get();

            rect.copyTo(scratch);
            this.target = receiver;

            // Clearing preprocessed makes the first decodeRect of each request reload and
            // re-decode the raw data instead of reusing state cached by an earlier request.
            bitmap.setRefiltered(true);
            bitmap.setPreprocessed(false);
        }

        /**
         * Processes a rectangle inside an image area; it is called for each
         * rectangle supplied by the current {@link AreaProcessor}.
         *
         * @param rect Rectangle to process
         */
        @Override
        public void decode(Rectangle2 rect) {
            try {
                decodeRect(rect.copy());
            } catch (OutOfMemoryError e) {
                // Rectangles of 512 rows or fewer pass the error on; taller ones are retried in
                // strips, e.g. height 1300 becomes strips of 512, 512 and 276 rows. An error
                // inside a strip is not caught.
                if (rect.getHeight() <= 0x200) {
                    throw e;
                }

                // retry in horizontal strips of at most 512 rows
                int top = rect.getTop();
                int bot = rect.getBottom();


                while (top < bot) {
                    int len = (top + 0x200 < bot) ? 0x200 : bot - top;
                    Rectangle2 r2 = new Rectangle2(rect.getX(), top, rect.getWidth(), len);

                    decodeRect(r2.copy());

                    top += len;
                }
            }
        }

        private void decodeRect(Rectangle2 rect) {
            final int pad = 6;

            // The rectangle is clipped to the requested area, grown by pad pixels per side and
            // clamped to the image: a clipped area at (100,50) sized 64x64 loads (94,44) sized
            // 76x76, while at x=2 the left edge clamps to 0.
            Rectangle2 temp = Rectangle2.intersect(scratch, rect);
            int left = temp.getLeft() - pad;
            int width = temp.getWidth() + (pad * 2);
            int top = temp.getTop() - pad;
            int height = temp.getHeight() + (pad * 2);

            left = Math.max(left, 0);
            width = Math.min(width, bitmap.getWidth());
            top = Math.max(top, 0);
            height = Math.min(height, bitmap.getHeight());
            Rectangle2 loadRect = new Rectangle2(left, top, width, height);

            if (loadRect.isEmpty()) {
                return;
            }

            Workspace raw;
            PictRenderTarget surf;
            RenderContext2 decoder;

            // Single-element arrays act as in/out holders. The image stores the objects as loadRaw
            // left them, before decodeImage runs; the locals are re-read because decodeImage may
            // replace the holder contents. Setting preprocessed sends later rectangles to the
            // cached objects in the else branch.
            if (!bitmap.getPreprocessed()) {
                Workspace[] dRaw = new Workspace[]{new Workspace()};
                PictRenderTarget[] dSurf = new PictRenderTarget[]{new PictRenderTarget()};
                RenderContext2[] dDecoder = new RenderContext2[]{new RenderContext2()};

                // load raw data
                RawImage.loadRaw(bitmap.getDataStreamContainer(), null, dRaw, dSurf, dDecoder);

                raw = dRaw[0];
                surf = dSurf[0];
                decoder = dDecoder[0];

                bitmap.setLoaderSource(dRaw[0]);
                bitmap.setDecodedImage(dSurf[0]);
                bitmap.setDecoderSettings(dDecoder[0]);

                RawImage.decodeImage(dRaw, dSurf, dDecoder);

                raw = dRaw[0];
                surf = dSurf[0];
                decoder = dDecoder[0];

                bitmap.setPreprocessed(true);
            } else {
                raw = bitmap.getRawSource();
                surf = bitmap.getDecodedImage();
                decoder = bitmap.getDecoderSettings();
            }

            RenderResult result = surf.getResult();
            if (bitmap.clearLoader()) {
                owner.lastStamp = result.getFlags();
            } else {
                result.setFlags(owner.lastStamp);
            }

            // Masking reads the low 32 bits as unsigned, so the test holds when they are non-zero
            // or the mode is 1.
            boolean load = (result.getFlags() & 0xFFFFFFFFL) > 0 ||
                    result.getMode() == 1;

            Workspace[] rawHolder = {raw};
            PictRenderTarget[] surfHolder = {surf};
            RenderContext2[] decoderHolder = {decoder};

            PictRasterizer.rasterize(rawHolder, surfHolder, decoderHolder, load, loadRect, bitmap.clearLoader());

            raw = rawHolder[0];
            surf = surfHolder[0];
            decoder = decoderHolder[0];

            // read result
            int res = 0;
            ContextState state = surf.getContext();

            // With low flag bits of 1000 or more, the flags become 16 readPixel values from an 8x2
            // grid at the low 16 bits of the first and second weights: i>>1 steps x by 0..7, i&1
            // steps y by 0..1, and each value is shifted to bit 2*i, e.g. i=5 reads (x+2, y+1)
            // into bit 10 upward.
            if ((result.getFlags() & 0xFFFFFFFFL) >= 1000) {
                for (int i = 0; i < 16; ++i) {
                    res |= PictReader.readPixel((i >> 1) + (state.getFirstWeight() & 0xFFFF),
                            (i & 1) + (state.getSecondWeight() & 0xFFFF), surf) << (i * 2);
                }
                result.setFlags((long) res & 0xFFFFFFFFL);
            }

            rawHolder[0] = raw;
            surfHolder[0] = surf;
            decoderHolder[0] = decoder;

            bitmap.postProcess(rawHolder, surfHolder, decoderHolder, loadRect);

            int[][] pixels = {null};
            // The crop below indexes pixels[0] as rows of loadRect's width.
            RawImage.convertToArgb(rawHolder, surfHolder, loadRect, pixels);

            PictRenderTarget range = surfHolder[0];
            int[] data = pixels[0]; // determine mapping offsets
            int x, y, width2 = loadRect.getWidth(), xoff, yoff, stride;

            // Offsets of the requested area inside the padded rectangle; in the example above xoff
            // and yoff are 6, stride is 64 and output row y starts at source index y*76+6.
            xoff = temp.getLeft() - loadRect.getLeft();
            yoff = temp.getTop() - loadRect.getTop();
            stride = temp.getWidth();

            if (xoff > 0 || // crop requested area
                    yoff > 0 ||
                    stride != width2 ||
                    temp.getHeight() != loadRect.getHeight()) {
                int[] copy = new int[stride * temp.getHeight()];

                for (x = 0, y = yoff; y < temp.getHeight() + yoff; ++y) {
                    System.arraycopy(data, (y * width2) + xoff, copy, x, stride);
                    x += stride;
                }

                // create new data array
                data = copy;
            }

            // pass the data to receiver
            target.process(temp, data, temp.getLocation(),
                    new Point2(temp.getRight(), temp.getBottom()));

            // Taken from the render target as it stands after conversion, masked to 16 bits.
            state.setBottom(range.getBottom() & 0xFFFF);
            state.setRight(range.getRight() & 0xFFFF);

            bitmap.setRefiltered(false);
        }
    }

}
