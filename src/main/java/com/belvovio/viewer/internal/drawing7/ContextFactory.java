/*
 * Draws onto a source image by turning each clear, fill, draw and text call into an effect object
 * and handing it to addEffect. addEffect stamps the effect with the current quality,
 * interpolation, smoothing and text settings, plus its own copies of the transform and clip.
 * Between beginUpdate and endUpdate, effects are queued in a recorder and rendered together in one
 * pass over the image. Outside that window, each effect is rendered at once. The write lock guards
 * the update flag and the recorder. The static measure methods work without any instance and
 * return text bounds or sizes.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.PersistentLists;
import com.belvovio.viewer.internal.c.a.ps.internal.config.CustomType2HandlersProvider;
import com.belvovio.viewer.internal.drawing.graphics.Graphics2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.ClippedArrayOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.ClippedRegionOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.ColorMatrixEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.ImageOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.ImageSourceEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.SimpleStateOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.TextFallbackOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing4.TextOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.EffectsImageProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PenEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.fontcache.FontCache;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.FontInstance;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsPoint;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PathData;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Rect2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.TextMetrics;
import com.belvovio.viewer.internal.c.a.ps.internal.io.ParseException2;
import com.belvovio.viewer.internal.c.a.ps.internal.io.PathUtils2;
import com.belvovio.viewer.internal.c.a.ps.internal.io.StreamStorage;
import com.belvovio.viewer.internal.c.a.ps.internal.paths.BlendSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.util.ReadWriteLocker;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.runtime.io.ManagedFileStream;

public final class ContextFactory {
    /**
     * Taken for writing by beginUpdate, endUpdate and the recording branch of addEffect; the
     * immediate path in applyEffect runs without it.
     */
    private final ReadWriteLocker lock = new ReadWriteLocker();

    /**
     * These four values are copied onto every effect when it is added, so changing one later
     * leaves already recorded effects unchanged.
     */
    private int renderQuality = 0;
    private int interpolationMode = 0;
    private int smoothingMode = 0;
    private int textRenderingHint = 0;
    /**
     * Starts as the full image rectangle; each effect gets its own copy, and a null clip gives
     * effects a null clip region.
     */
    private ArrayStorage clip;
    /**
     * Page unit and scale are only stored and returned here; addEffect does not pass either of
     * them to effects.
     */
    private int pageUnit = 3;

    private float pageScale = 1;

    private final Image3 image;
    /**
     * Null by default; while null, multiplyTransform does nothing and effects receive a null
     * transform.
     */
    private Matrix2 transform;
    /**
     * Non-null only between beginUpdate and endUpdate; endUpdate disposes it and sets it back to
     * null.
     */
    private Recorder recorder;
    private boolean inUpdate;

    public ContextFactory(Image3 sourceImage) {
        if (sourceImage == null) {
            throw new ArgumentNullException("sourceImage");
        }

        this.image = sourceImage;
        // The default clip covers the whole image, so drawing is unclipped until setClip is
        // called.
        this.clip = new ArrayStorage(new Rectangle2(0, 0, image.getWidth(), image.getHeight()));
    }

    /**
     * Reports the DPI of a newly created Graphics2, not of the source image; the graphics object
     * is closed even if the read throws.
     */
    public float getDpiX() {
        Graphics2 graphics = Graphics2.create();

        try {

            return graphics.getDpiX();

        } finally {
            graphics.close();
        }
    }

    public float getDpiY() {


        Graphics2 graphics = Graphics2.create();

        try {

            return graphics.getDpiY();

        } finally {
            graphics.close();
        }
    }

    public int getPageUnit() {
        return pageUnit;
    }

    public void setPageUnit(int value) {
        pageUnit = value;
    }

    public float getPageScale() {
        return pageScale;
    }

    public void setPageScale(float value) {
        pageScale = value;
    }

    public ArrayStorage getClip() {
        return clip;
    }

    /**
     * Stores the reference as given; copies are made per effect in addEffect and applyEffect.
     */
    public void setClip(ArrayStorage clip) {

        this.clip = clip;
    }


    /**
     * Returns the live matrix, so changing it affects effects added afterwards but not those
     * already recorded, which hold copies.
     */
    public Matrix2 getTransform() {
        return transform;
    }

    public void setTransform(Matrix2 transform) {
        this.transform = transform;
    }

    public boolean isInBeginUpdateCall() {
        return inUpdate;
    }

    public Image3 getSourceImage() {
        return image;
    }


    public void setInterpolationMode(int value) {
        interpolationMode = value;
    }

    public void setSmoothingMode(int value) {
        smoothingMode = value;
    }

    public void setTextRenderingHint(int value) {
        textRenderingHint = value;
    }

    /**
     * Mutates the stored matrix in place and passes order through to Matrix2.multiply; a null
     * transform is left null rather than created.
     */
    public void multiplyTransform(Matrix2 matrix, int order) {
        if (transform != null) {
            transform.multiply(matrix, order);
        }
    }

    /**
     * A second beginUpdate without endUpdate first ends the current update, rendering its pending
     * effects, then starts a new recorder.
     */
    public void beginUpdate() {
        lock.lockWrite();

        try {
            if (inUpdate) {
                endUpdate();
            }

            inUpdate = true;

            // With buffering enabled, effects go to a temporary-file recorder; otherwise they go
            // to an in-memory recorder capped at 1024 items.
            if (getSourceImage().getBufferSettings().isBufferEnabled()) {
                recorder = new DisposingRecorder(this);
            } else {
                recorder = new CappedRecorder(this);
            }
        } finally {
            lock.unlockWrite();
        }
    }

    /**
     * Does nothing outside an update. Otherwise it clears the flag, renders any queued effects and
     * releases the recorder.
     */
    public void endUpdate() {
        lock.lockWrite();

        try {

            if (!inUpdate) {
                return;
            }

            inUpdate = false;

            // An empty recorder skips the pass over the image entirely.
            if (recorder.items().size() > 0) {
                flush();
            }

            // For the temporary-file recorder, disposing closes and deletes its file.
            recorder.dispose();
            recorder = null;

        } finally {
            lock.unlockWrite();
        }
    }

    /**
     * Clearing is queued or applied like any other effect, so it respects the clip and settings
     * current at this call.
     */
    public void clear(Color2 color) {

        SimpleStateOperation effect = new SimpleStateOperation();
        effect.setClearColor(color);

        addEffect(effect);
    }

    public void fillRectangle(PenRef brush, Rectangle2 rect) {
        fillRectangle(brush, RectangleF2.fromRectangle(rect));
    }

    public void fillRectangle(PenRef brush, RectangleF2 rect) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        ColorMatrixEffect ce = new ColorMatrixEffect();
        ce.setBrush(brush);
        ce.setRectangle(rect);

        addEffect(ce);
    }

    /**
     * Uses unit 2 and no image attributes.
     */
    public void drawImage(Image3 image, RectangleF2 destRect) {
        drawImage(image, destRect, 2, null);
    }

    public void drawImage(Image3 image, RectangleF2 destRect, int unit, ValueTypeX attributes) {
        if (image == null) {
            throw new ArgumentNullException("sourceImage");
        }

        // The source rectangle spans the whole image, so the full image is mapped onto destRect.
        drawImage(image, new RectangleF2(0, 0, image.getWidth(), image.getHeight()), destRect, unit, attributes);
    }

    public void drawImage(
            Image3 image,
            RectangleF2 srcRect,
            RectangleF2 destRect,
            int unit,
            ValueTypeX attributes) {
        if (image == null) {
            throw new ArgumentNullException("sourceImage");
        }

        // The setter names do not match the values: destRect goes to setEndMatrix, srcRect to
        // setStartMatrix, unit to setStrokeWidth and attributes to setClip.
        ClippedRegionOperation ie = new ClippedRegionOperation();
        ie.setBrush(image);
        ie.setEndMatrix(destRect);
        ie.setStartMatrix(srcRect);
        ie.setStrokeWidth(unit);
        ie.setClip(attributes);

        addEffect(ie);
    }

    public void drawImageParallelogram(
            Image3 image,
             PointF2[] destPoints,
             RectangleF2 srcRect,
             int unit,
             ValueTypeX attributes) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (destPoints == null) {
            throw new ArgumentNullException("destPoints");
        }

        // Any array whose length is not exactly three is rejected before an operation is built.
        if (destPoints.length != 3) {
            throw new ArgumentOutOfRangeException(
                    "destPoints",
                    "The array must contain exactly 3 points and represent the upper-left, upper-right, and lower-left corners of the parallelogram.");
        }

        ClippedArrayOperation ie = new ClippedArrayOperation();
        ie.setBrush(image);
        ie.setPoints(destPoints);
        ie.setMatrix(srcRect);
        ie.setStrokeWidth(unit);
        ie.setClip(attributes);

        addEffect(ie);
    }

    public void drawImage(Image3 image, Point2 location) {
        if (image == null) {
            throw new ArgumentNullException("sourceImage");
        }

        // The destination has the image's own size placed at location, so the image is drawn
        // unscaled.
        drawImage(image, new RectangleF2(Point2.toPointF(location), Size2.toSizeF(image.getSize())));
    }

    public void drawString(String s, Font2 font, PenRef brush, PointF2 origin, StringFormat2 format) {
        // An empty size at origin turns the point into a layout rectangle; this overload uses the
        // plain text operation.
        drawString(s, font, brush, new RectangleF2(origin, SizeF2.createEmpty()), format);
    }

    public void drawString(String s, Font2 font, PenRef brush, RectangleF2 layout, StringFormat2 format) {
        drawStringInternal(s, font, brush, layout, format, false);
    }

    public void drawStringLayout(String s, Font2 font, PenRef brush, RectangleF2 layout, StringFormat2 format) {
        drawStringInternal(s, font, brush, layout, format, true);
    }

    public void drawString(String s, Font2 font, PenRef brush, float x, float y) {
        // Unlike the PointF2 overload, this goes through the layout (fallback) text operation with
        // a null format.
        RectangleF2 layout = new RectangleF2(x, y, 0, 0);
        drawStringLayout(s, font, brush, layout, null);
    }

    public void drawPath(Pen pen, GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        ImageOperation effect = new ImageOperation();
        effect.setPath(path);
        effect.setPen(pen);

        addEffect(effect);
    }

    public void fillPath(PenRef brush, GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        ImageSourceEffect ee = new ImageSourceEffect();
        ee.setPath(path);
        ee.setBrush(brush);

        addEffect(ee);
    }

    /**
     * Blank text is sized with measureSize; other text is turned into a glyph outline and its
     * point bounding box is returned. Example: points (2,5), (10,1) and (6,9) give min (2,1) and
     * max (10,9), so the result is x=2, y=1, width=8, height=8.
     */
    public static RectangleF2 measureString(Font2 font, String s) {

        // Whitespace-only strings count as blank after trimming and are placed at the empty point
        // instead of being outlined.
        if (StringFormatter.isEmpty(StringFormatter.trim(s))) {

            return new RectangleF2(PointF2.getEmpty().copy(), measureSize(font, s).copy());
        }

        FontInstance f = FontCache.getFont(font);

        try {

            BlendSpec bitmap = new BlendSpec();

            try {

                PathData pathInformation = new PathData(PathData.getDefault());

                pathInformation.setFlags(pathInformation.getFlags() | 0x04 | 0x800);

                bitmap.addString(s, f.getFamily(), f.getStyle(), f.getSize(),
                        Rect2.EMPTY.copy(), pathInformation);

                // The first outline point seeds all four extremes before the loop widens them.
                float minX = bitmap.getPathPoints()[0].getX();
                float minY = bitmap.getPathPoints()[0].getY();
                float maxX = bitmap.getPathPoints()[0].getX();
                float maxY = bitmap.getPathPoints()[0].getY();

                for (GraphicsPoint point : bitmap.getPathPoints()) {

                    minX = point.getX() < minX ? point.getX() : minX;
                    minY = point.getY() < minY ? point.getY() : minY;
                    maxX = point.getX() > maxX ? point.getX() : maxX;
                    maxY = point.getY() > maxY ? point.getY() : maxY;
                }

                return new RectangleF2(minX, minY, maxX - minX, maxY - minY);

            } finally {
                // The outline container and the font instance are both released in finally blocks,
                // even when path building throws.
                if (bitmap != null) bitmap.dispose();
            }


        } finally {
            if (f != null) f.dispose();
        }
    }

    /**
     * Always applies the italic and bold width adjustments.
     */
    public static SizeF2 measureSize(Font2 font, String s) {

        return measureSize(font, s, true);
    }


    public static SizeF2 measureSize(Font2 font, String s, boolean checkStyle) {


        SizeF2 size = new SizeF2();


        FontInstance f = FontCache.getFont(font);

        try {

            int mode = CustomType2HandlersProvider.getMode();

            if (mode == 1 || mode == 2) {
                Bitmap2 bitmap = new Bitmap2(1, 1);

                try {

                    // The measured size is copied into the local result before the bitmap is
                    // released.
                    measureInternalWithBitmap(s, f, bitmap).copyTo(size);

                } finally {
                    if (bitmap != null) bitmap.dispose();
                }
            } else measureInternal(s, f).copyTo(size);

            if (checkStyle) {

                if (font.getItalic()) {
                    size.setWidth(size.getWidth() * 1.3f);
                }

                if (font.getBold()) {
                    size.setWidth(size.getWidth() * 1.05f);
                }


            }

        } finally {
            f.dispose();
        }



        return size;
    }

    /**
     * Measures on a temporary Graphics2 device; the metrics are copied and turned into a size
     * before the device is closed in finally.
     */
    private static SizeF2 measureInternal(String s, FontInstance f) {

        SizeF2 size = new SizeF2();

        Graphics2 dev = Graphics2.create(2, 2, 2);

        try {

            PathData pi = new PathData(PathData.getDefault());

            pi.setFlags(pi.getFlags() | 0x800);

            TextMetrics tm = dev.measureString(s, f, TextMetrics.EMPTY.copy(), pi);


            tm = tm.copy();

            size = new SizeF2((tm.getWidth()), (tm.getHeight()));

        } finally {
            dev.close();
        }


        return size;
    }

    /**
     * The bitmap belongs to the caller and is disposed there; only the wrapping context is
     * disposed here, after page unit and text hint are set to 2 for the measurement.
     */
    private static SizeF2 measureInternalWithBitmap(String s, FontInstance f, Bitmap2 bmp) {

        SizeF2 size = new SizeF2();

        GraphicsContext ctx = GraphicsContext.wrap(bmp);

        try {

            ctx.setPageUnit(2);
            ctx.setTextRenderingHint(2);

            PathData pi = new PathData(PathData.getDefault());
            pi.setFlags(pi.getFlags() | 0x800);

            TextMetrics tm = ctx.measureString(s, f, TextMetrics.EMPTY.copy(), pi);

            tm = tm.copy();


            size = new SizeF2((tm.getWidth()), (tm.getHeight()));

        } finally {
            if (ctx != null) ctx.dispose();
        }


        return size;
    }

    /**
     * The text, font and brush must be non-null; layout and format are passed through unchecked,
     * and format is null when called from drawString with x and y. isLayout chooses the fallback
     * text operation over the plain one.
     */
    private void drawStringInternal(
            String s,
            Font2 font,
            PenRef brush,
            RectangleF2 layout,
            StringFormat2 format,
            boolean isLayout) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }

        if (font == null) {
            throw new ArgumentNullException("font");
        }

        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        TextOperation re = isLayout ? new TextFallbackOperation() : new TextOperation();
        re.setBrush(brush);
        re.setLayout(layout);
        re.setFormat(format);
        re.setFont(font);
        re.setText(s);

        addEffect(re);
    }

    /**
     * Records the effect during an update, otherwise renders it at once.
     */
    private void addEffect(PenEffect effect) {
        boolean isProcessAlreadyApplied = false;

        // The unlocked read avoids locking outside updates. The second read under the lock catches
        // an endUpdate that ran in between, in which case the effect falls through to immediate
        // rendering.
        if (inUpdate) {
            lock.lockWrite();

            try {
                if (inUpdate) {

                    effect.setRenderQuality(renderQuality);
                    effect.setInterpolationMode(interpolationMode);
                    effect.setTextRenderingHint(textRenderingHint);
                    effect.setSmoothingMode(smoothingMode);
                    effect.setTransform(copyTransform());

                    // The clip is copied so that a later setClip or a change to the clip object
                    // cannot alter a recorded effect.
                    effect.setClipRegion(clip != null ? clip.copy() : null);

                    recorder.add(effect);
                    // The image is marked for in-place saving as soon as an effect is recorded,
                    // before it is rendered.
                    image.saveInPlace(true);
                    isProcessAlreadyApplied = true;
                }
            } finally {
                lock.unlockWrite();
            }
        }

        if (!isProcessAlreadyApplied) {
            applyEffect(effect);
        }
    }

    /**
     * Renders one effect over the full image bounds at once, repeating the same per-effect
     * settings as the recording path.
     */
    private void applyEffect(PenEffect effect) {
        effect.setRenderQuality(renderQuality);
        effect.setInterpolationMode(interpolationMode);
        effect.setTextRenderingHint(textRenderingHint);
        effect.setSmoothingMode(smoothingMode);
        effect.setTransform(copyTransform());

        effect.setClipRegion(clip == null ? null : clip.copy());

        // Uses the image's root image cast to RasterImage3 as the processor's raster, whereas
        // flush casts the source image itself.
        EffectsImageProcessor processor = new EffectsImageProcessor(TypeHelper.castTo(image.getRootImage(), RasterImage3.class), Array2.toList(new PenEffect[]{effect}));

        PixelRegionProcessor.process(getSourceImage().getBounds(), processor, image);

        image.saveInPlace(true);
    }

    /**
     * Renders every recorded effect in one pass over the image bounds. It is called by endUpdate
     * and by the in-memory recorder when it reaches 1024 items. The list is cleared and the buffer
     * settings reset even if rendering throws.
     */
    private void flush() {
        try {

            EffectsImageProcessor processor = new EffectsImageProcessor((RasterImage3) image, recorder.items());

            PixelRegionProcessor.process(image.getBounds(), processor, image);

        } finally {
            recorder.items().clear();
            image.getBufferSettings().reset();
        }
    }

    /**
     * Each effect gets its own Matrix2, so multiplyTransform on the field later cannot change
     * effects already created.
     */
    private Matrix2 copyTransform() {
        if (transform == null) {
            return null;
        }

        return new Matrix2(transform);
    }

    /**
     * Holds effects between beginUpdate and endUpdate; items() is read by flush and cleared after
     * each flush.
     */
    private static interface Recorder extends Disposable {
        CrossPaintContext<PenEffect> items();

        void add(PenEffect item);
    }

    /**
     * Holds at most 1024 effects in memory. Example: the 1025th add first renders and clears the
     * 1024 queued effects, then holds just the new one.
     */
    private static class CappedRecorder implements ContextFactory.Recorder {
        private final CrossPaintContext<PenEffect> items = new EntryIterable<>(1024);
        private final ContextFactory owner;

        public CappedRecorder(ContextFactory owner) {
            this.owner = owner;
        }

        @Override
        public final CrossPaintContext<PenEffect> items() {
            return this.items;
        }

        @Override
        public final void add(PenEffect item) {
            if (items.size() >= 1024) {
                owner.flush();
            }

            items.addItem(item);
        }

        /**
         * Nothing to release, since the items live in memory and flush empties them.
         */
        @Override
        public final void dispose() {
        }
    }

    // Keeps recorded effects in a temporary file instead of memory.
    private static class DisposingRecorder extends DisposableObject implements ContextFactory.Recorder {
        /**
         * The temporary path and file are created during field initialisation, so every
         * beginUpdate with buffering enabled creates a new file.
         */
        private final String tempPath = ParseException2.getTempFileName();
        private final ManagedFileStream tempFile = PathUtils2.create(tempPath);
        private final CrossPaintContext<PenEffect> items;

        public DisposingRecorder(ContextFactory owner) {
            // Starts from an empty list whose storage is a StreamStorage over the temporary file.
            items = PersistentLists.create(PenEffect.class, Array2.toList(new PenEffect[0]), new StreamStorage(tempFile));
        }

        @Override
        public final CrossPaintContext<PenEffect> items() {
            return items;
        }

        /**
         * No cap here, so effects accumulate until endUpdate flushes them.
         */
        @Override
        public final void add(PenEffect item) {
            items.addItem(item);
        }

        /**
         * Closes the stream before deleting the file, and ignores runtime failures of either so
         * the base release still runs.
         */
        @Override
        protected void releaseUnmanagedResources() {
            try {
                tempFile.dispose();
                PathUtils2.delete(tempPath);
            } catch (RuntimeException ignored) {
            }

            super.releaseUnmanagedResources();
        }
    }
}
