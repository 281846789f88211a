/*
 * Records drawing operations onto a RasterImage2, or renders them onto it at once. Each drawing or
 * state-changing call builds an effect or element object and hands it to addOperation. While
 * recording, addOperation queues the object in an OperationStore; otherwise it renders it alone
 * through ImageRenderer and PaintUtils. beginRecording picks a file-backed or in-memory store from
 * the image's color state, and endRecording renders whatever is still queued and disposes the
 * store. The current margins and sample mode are copied onto each operation when it is added, so
 * they must be set before the drawing calls they should affect.
 */
package com.belvovio.viewer.internal.shaded.imaging.drawing.impl.raster2;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.codepages.SampleMode;
import com.belvovio.viewer.internal.codepages.SizeF2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.c.a.cd.g.effects.BlendMode;
import com.belvovio.viewer.internal.c.a.cd.g.effects.BrushElement;
import com.belvovio.viewer.internal.c.a.cd.g.effects.ClipEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.GroupDrawEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.MatrixBlendEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.MergeEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.PatternEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.PointShapeElement;
import com.belvovio.viewer.internal.c.a.cd.g.effects.RasterImageEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects.ShapeElement;
import com.belvovio.viewer.internal.c.a.cd.g.effects.TextElement2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.fontmeta.FontCache;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.FontMetricsConverter;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.shaded.imaging.drawing.impl.geometry6.NativeStringFormat;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.GraphicsContext;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.FileOperations;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.shaded.imaging.drawing.impl.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.support.serializers.StreamedList;
import com.belvovio.viewer.internal.components.common.shared.support.utilities.ReadWriteGuard;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.FileStream2;

public final class ImagePainter {
    private final RasterImage2 image;
    /**
     * Guards the recording flag and the store; beginRecording, endRecording and the queuing branch
     * of addOperation take it in write mode.
     */
    private final ReadWriteGuard stateLock;
    /**
     * True only between beginRecording and endRecording; addOperation reads it once without the
     * lock and again under it.
     */
    private boolean recording;
    /**
     * Non-null only while recording; endRecording disposes it and sets it back to null.
     */
    private OperationStore store;
    /**
     * The caller's own object, not a copy, so multiplyColor changes the instance the caller passed
     * to setBrushColor.
     */
    private ColorValue brushColor;
    /**
     * The four margins start at 0 and are copied onto every operation as it is added, both queued
     * and immediate.
     */
    private int top = 0;
    private int right = 0;
    private int left = 0;
    private int bottom = 0;
    private Region clipRegion;
    private SampleMode sampleMode;
    private float scale = 1.0F;
    /**
     * One PageState is shared by every ImageRenderer this painter creates, for both immediate and
     * flushed rendering.
     */
    private final PageState pageState;

    /**
     * The lock and page state are created before the null check; on valid input the sample mode
     * starts as Display.
     */
    public ImagePainter(RasterImage2 sourceImage) {
        this.stateLock = new ReadWriteGuard();
        this.pageState = new PageState();
        if (sourceImage == null) {
            throw new ArgumentNullException2("sourceImage");
        } else {
            this.image = sourceImage;
            this.sampleMode = SampleMode.Display;
        }
    }

    /**
     * Each call opens a fresh default GraphicsContext and closes it in finally, so the result
     * comes from that context, not from the image.
     */
    public float getDpiX() {
        GraphicsContext context = GraphicsContext.create();
        try {
            return context.getDpiX();
        } finally {
            context.close();
        }
    }

    public float getDpiY() {
        GraphicsContext context = GraphicsContext.create();
        try {
            return context.getDpiY();
        } finally {
            context.close();
        }
    }

    public SampleMode getSampleMode() {
        return this.sampleMode;
    }

    public void setSampleMode(SampleMode sampleMode) {
        this.sampleMode = sampleMode;
    }

    public float getScale() {
        return this.scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public Region getClipRegion() {
        return this.clipRegion;
    }

    /**
     * Records a ClipEffect whose outline is region.copy(), or null when region is null, while the
     * field keeps the caller's own object. An empty Palette callback is then attached to that
     * stored region.
     */
    public void setClipRegion(Region region) {
        ClipEffect clipEffect = new ClipEffect();
        Region outline = null;
        if (region != null) {
            outline = region.copy();
        }

        clipEffect.setOutline(outline);
        this.addOperation(clipEffect);
        this.clipRegion = region;
        if (this.clipRegion != null) {
            this.clipRegion.setCallback(new Palette() {
            });
        }

    }

    public ColorValue getBrushColor() {
        return this.brushColor;
    }

    /**
     * Records a Replace merge whose fill is a new ColorValue built from color, or null for a null
     * color, then keeps the caller's color as the current brush.
     */
    public void setBrushColor(ColorValue color) {
        MergeEffect mergeEffect = new MergeEffect();
        ColorValue fill = null;
        if (color != null) {
            fill = new ColorValue(color);
        }

        mergeEffect.setFill(fill);
        mergeEffect.setMode(BlendMode.Replace);
        this.addOperation(mergeEffect);
        this.brushColor = color;
    }

    public boolean isRecording() {
        return this.recording;
    }

    public RasterImage2 getImage() {
        return this.image;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    /**
     * Multiplies the current brush color in place when there is one, then records a Multiply
     * merge. Unlike setBrushColor, the effect receives the passed color object itself, with order
     * as its placement.
     */
    public void multiplyColor(ColorValue color, MatrixOrder order) {
        if (this.brushColor != null) {
            this.brushColor.multiply(color, order);
        }

        MergeEffect mergeEffect = new MergeEffect();
        mergeEffect.setFill(color);
        mergeEffect.setMode(BlendMode.Multiply);
        mergeEffect.setPlacement(order);
        this.addOperation(mergeEffect);
    }

    /**
     * Calling this while already recording first ends the previous session, which flushes its
     * queue and disposes its store, and then starts a new one.
     */
    public void beginRecording() {
        this.stateLock.lockWrite();
        try {
            if (this.recording) {
                this.endRecording();
            }

            this.recording = true;
            // The image's color state decides whether queued operations live in a temporary file
            // or in a capped in-memory list.
            if (this.image.getColorState().useFileStorage()) {
                this.store = new ImagePainter.FileBackedStore(this);
            } else {
                this.store = new ImagePainter.MemoryStore(this);
            }
        } catch (RuntimeException e) {
            this.recording = false;
            throw e;
        } finally {
            this.stateLock.unlockWrite();
        }
    }

    /**
     * Does nothing when not recording. The flag is cleared under the lock, so a concurrent
     * addOperation waiting on the lock sees false on its recheck and renders directly.
     */
    public void endRecording() {
        this.stateLock.lockWrite();

        try {
            if (!this.recording) {
                return;
            }

            this.recording = false;
            // Renders only when something is still queued; an empty store is just disposed.
            if (this.store.getOperations().size() > 0) {
                this.flushOperations();
            }

            this.store.dispose();
            this.store = null;
        } finally {
            this.stateLock.unlockWrite();
        }

    }

    /**
     * Records a GroupDrawEffect carrying the given color.
     */
    public void addGroupDraw(Color2 color) {
        GroupDrawEffect groupDrawEffect = new GroupDrawEffect();
        groupDrawEffect.setColor(color);
        this.addOperation(groupDrawEffect);
    }

    public void fill(FloatHolder brush, Rectangle2 rectangle) {
        // Converts the integer rectangle and reuses the float overload, including its null-brush
        // check.
        this.fill(brush, RectangleF2.fromRectangle(rectangle));
    }

    public void fill(FloatHolder brush, RectangleF2 rectangle) {
        if (brush == null) {
            throw new ArgumentNullException2("brush");
        } else {
            // The blend effect is given the brush and then transformed into the target rectangle
            // before being queued or drawn.
            MatrixBlendEffect blendEffect = new MatrixBlendEffect();
            blendEffect.setBrush(brush);
            blendEffect.transformInto(rectangle);
            this.addOperation(blendEffect);
        }
    }

    public void drawImage(RasterImage2 sourceImage, RectangleF2 destRect) {
        // Uses Pixel sampling and no drawing context.
        this.drawImage(sourceImage, destRect, SampleMode.Pixel, (ImageDrawingContext)null);
    }

    public void drawImage(RasterImage2 sourceImage, RectangleF2 destRect, SampleMode mode, ImageDrawingContext context) {
        if (sourceImage == null) {
            throw new ArgumentNullException2("sourceImage");
        } else {
            // The source rectangle starts at the origin, with width sourceImage.getMin() and
            // height sourceImage.getMax().
            this.drawImage(sourceImage, new RectangleF2(0.0F, 0.0F, sourceImage.getMin(), sourceImage.getMax()), destRect, mode, context);
        }
    }

    /**
     * destRect goes to the element's clip bounds, sourceRect to its bounds and mode to its
     * alignment; addOperation then sets the element's sample mode from the painter's current
     * setting.
     */
    public void drawImage(RasterImage2 sourceImage, RectangleF2 sourceRect, RectangleF2 destRect, SampleMode mode, ImageDrawingContext context) {
        if (sourceImage == null) {
            throw new ArgumentNullException2("sourceImage");
        } else {
            ShapeElement shapeElement = new ShapeElement();
            shapeElement.setCanvas(sourceImage);
            shapeElement.setClipBounds(destRect);
            shapeElement.setBounds(sourceRect);
            shapeElement.setAlignment(mode);
            shapeElement.setPattern(context);
            this.addOperation(shapeElement);
        }
    }

    /**
     * Requires exactly three destination points, checked after both null checks. The element's
     * sample mode is set from the painter's current setting.
     */
    public void drawImage(RasterImage2 sourceImage, PointF2[] destPoints, RectangleF2 sourceRect, SampleMode mode, ImageDrawingContext context) {
        if (sourceImage == null) {
            throw new ArgumentNullException2("image");
        } else if (destPoints == null) {
            throw new ArgumentNullException2("destPoints");
        } else if (destPoints.length != 3) {
            throw new ArgumentOutOfRangeException2("destPoints", "The array must contain exactly 3 points and represent the upper-left, upper-right, and lower-left corners of the parallelogram.");
        } else {
            PointShapeElement pointElement = new PointShapeElement();
            pointElement.setCanvas(sourceImage);
            pointElement.setPoints(destPoints);
            pointElement.setBounds(sourceRect);
            pointElement.setSampleMode(this.sampleMode);
            pointElement.setPattern(context);
            this.addOperation(pointElement);
        }
    }

    public void drawImage(RasterImage2 sourceImage, int x, int y, int width, int height) {
        // The integer position and size become the float destination rectangle, and the whole
        // source image is drawn into it.
        this.drawImage(sourceImage, new RectangleF2(x, y, width, height));
    }

    public void drawString(String s, Font2 font, FloatHolder brush, PointF2 point, StringFormat2 format) {
        // The point becomes a layout rectangle with an empty size.
        this.drawString(s, font, brush, new RectangleF2(point, SizeF2.getEmpty()), format);
    }

    public void drawString(String s, Font2 font, FloatHolder brush, RectangleF2 layoutRectangle, StringFormat2 format) {
        // Takes the non-raster path, so a plain TextElement2 is queued.
        this.drawText(s, font, brush, layoutRectangle, format, false);
    }

    /**
     * The path is checked before the pen, so with both null the exception names "path".
     */
    public void strokePath(GraphicsPen pen, GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException2("path");
        } else if (pen == null) {
            throw new ArgumentNullException2("pen");
        } else {
            BrushElement brushElement = new BrushElement();
            brushElement.setFill(path);
            brushElement.setPen(pen);
            this.addOperation(brushElement);
        }
    }

    /**
     * The path is checked before the brush; the PatternEffect takes the path as its source.
     */
    public void fillPath(FloatHolder brush, GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException2("path");
        } else if (brush == null) {
            throw new ArgumentNullException2("brush");
        } else {
            PatternEffect patternEffect = new PatternEffect();
            patternEffect.setSource(path);
            patternEffect.setBrush(brush);
            this.addOperation(patternEffect);
        }
    }

    /**
     * Blank text, meaning empty or only whitespace after trimming, skips outline building and
     * returns measureSize at the origin. Other text is turned into outline points, and the result
     * is their bounding box. For example, points (2,3), (10,1) and (5,8) give x 2, y 1, width 8,
     * height 7.
     */
    public static RectangleF2 measureBounds(Font2 font, String text, ResourceProvider provider) {
        if (Strings.isNullOrEmpty(Strings.trim(text))) {
            return new RectangleF2(PointF2.getEmpty(), measureSize(font, text));
        } else {
            TextFont textFont = FontCache.findFont(font, provider);
            RectangleF2 bounds;
            try {
                VectorPath path = new VectorPath();
                try {
                    NativeStringFormat format = new NativeStringFormat(NativeStringFormat.createGenericTypographic());
                    format.setFormatFlags(format.getFormatFlags() | 4 | 2048);
                    path.addString(text, textFont.getFamily(), textFont.getStyle(), textFont.getEmSize(), IntRectangle.Empty, format);
                    // All four extremes start from the first point, so the loop only ever widens a
                    // box around real outline points.
                    float minX = path.getPoints()[0].getX();
                    float minY = path.getPoints()[0].getY();
                    float maxX = path.getPoints()[0].getX();
                    float maxY = path.getPoints()[0].getY();

                    // Bounding box of all outline points of the rendered text
                    for (FloatPoint point : path.getPoints()) {
                        minX = Math.min(point.getX(), minX);
                        minY = Math.min(point.getY(), minY);
                        maxX = Math.max(point.getX(), maxX);
                        maxY = Math.max(point.getY(), maxY);
                    }

                    bounds = new RectangleF2(minX, minY, maxX - minX, maxY - minY);
                } finally {
                    path.dispose();
                }
            } finally {
                // The font is disposed after the path, even when building the path throws.
                textFont.dispose();
            }

            return bounds;
        }
    }

    /**
     * Measures the text with a small high-quality context and typographic format, then widens only
     * the width. Italic multiplies it by 1.3 and bold by 1.05, so a bold italic width of 100
     * becomes 130 and then 136.5. The height is never changed.
     */
    public static SizeF2 measureSize(Font2 font, String text) {
        TextFont textFont = FontMetricsConverter.toMetricsWithStyle(font, 2);
        SizeF2 size;
        try {
            GraphicsContext context = GraphicsContext.createHighQuality(2, 2, 2);
            try {
                NativeStringFormat format = new NativeStringFormat(NativeStringFormat.createGenericTypographic());
                format.setFormatFlags(format.getFormatFlags() | 2048);
                FloatDimension measured = context.measureString(text, textFont, FloatDimension.Empty.copy(), format);
                size = new SizeF2(measured.getWidth(), measured.getHeight());
                // Widen the measured size for italic and bold styles
                if (font.isItalic()) {
                    size.setWidth(size.getWidth() * 1.3F);
                }

                if (font.isBold()) {
                    size.setWidth(size.getWidth() * 1.05F);
                }
            } finally {
                // The context and then the font are released in finally blocks, so both are freed
                // even if measuring throws.
                context.close();
            }
        } finally {
            textFont.dispose();
        }

        return size;
    }

    public void drawString(String s, Font2 font2, FloatHolder floatHolder1, float x, float y) {
        // Uses a zero-size rectangle at (x, y) and a null format, and takes the raster text path.
        drawRasterString(s, font2, floatHolder1, new RectangleF2(x, y, 0.0F, 0.0F), null);
    }

    public void drawRasterString(String s, Font2 font2, FloatHolder floatHolder1, RectangleF2 layoutRectangle, StringFormat2 stringFormat1) {
        // The raster flag makes drawText queue a RasterImageEffect instead of a plain
        // TextElement2.
        drawText(s, font2, floatHolder1, layoutRectangle, stringFormat1, true);
    }

    // Queues the operation while recording, otherwise renders it at once.
    private void addOperation(BoundedImage op) {
        // The unlocked read avoids taking the lock when not recording. The second read under the
        // lock catches an endRecording that ran in between, in which case added stays false and
        // the operation is rendered immediately.
        boolean added = false;
        if (this.recording) {
            this.stateLock.lockWrite();
            if (this.recording) {
                op.setTop(this.top);
                op.setRight(this.right);
                op.setBottom(this.bottom);
                op.setLeft(this.left);
                op.setSampleMode(this.sampleMode);
                // Adding to a MemoryStore may flush the queue first, which happens while the write
                // lock is held.
                this.store.add(op);
                // The image is marked initialized as soon as an operation is queued, before
                // anything is rendered.
                this.image.setInitialized(true);
                added = true;
            }

            this.stateLock.unlockWrite();
        }

        if (!added) {
            this.renderImmediately(op);
        }

    }

    /**
     * Stamps the same margins and sample mode as the queued path, then renders a one-element list.
     * The renderer is built over image.getImage(), cast to RasterImageBase, and the result is
     * painted over the image's whole bounds.
     */
    private void renderImmediately(BoundedImage op) {
        op.setTop(this.top);
        op.setRight(this.right);
        op.setBottom(this.bottom);
        op.setLeft(this.left);
        op.setSampleMode(this.sampleMode);
        IndexedTermList<BoundedImage> operations = ArrayUtils2.toList(new BoundedImage[]{op});
        ImageRenderer renderer = new ImageRenderer((RasterImageBase)this.image.getImage(), operations, this.pageState);
        PaintUtils.render(this.image.getBounds(), renderer, this.image);
        this.image.setInitialized(true);
    }

    private void flushOperations() {
        try {
            // Unlike renderImmediately, the renderer here is built over the painter's image
            // itself, cast to RasterImageBase.
            ImageRenderer renderer = new ImageRenderer((RasterImageBase)this.image, this.store.getOperations(), this.pageState);
            PaintUtils.render(this.image.getBounds(), renderer, this.image);
        } finally {
            // The queue is cleared and the color state notified even when rendering throws, so a
            // failed batch is dropped, not retried.
            this.store.getOperations().clear();
            this.image.getColorState().notifyFlushed();
        }

    }

    private void drawText(String s, Font2 font2, FloatHolder floatHolder1, RectangleF2 layoutRectangle, StringFormat2 stringFormat1, boolean raster) {
        // Checked in order: text, font, then brush. The layout rectangle and format may be null,
        // and drawString(x, y) passes a null format.
        if (s == null) {
            throw new ArgumentNullException2("s");
        } else if (font2 == null) {
            throw new ArgumentNullException2("font");
        } else if (floatHolder1 == null) {
            throw new ArgumentNullException2("brush");
        } else {
            TextElement2 textElement;
            if (raster) {
                textElement = new RasterImageEffect();
            } else {
                textElement = new TextElement2();
            }

            textElement.setBrush(floatHolder1);
            textElement.setBounds(layoutRectangle);
            textElement.setParagraphFormat(stringFormat1);
            textElement.setFont(font2);
            textElement.setText(s);
            this.addOperation(textElement);
        }
    }

    private interface OperationStore extends Disposable {
        /**
         * Returns the live list; flushOperations renders it and clears it in place.
         */
        IndexedTermList<BoundedImage> getOperations();

        void add(BoundedImage op);
    }

    /**
     * Holds at most 1024 queued operations.
     */
    private static class MemoryStore implements ImagePainter.OperationStore {
        private final IndexedTermList<BoundedImage> operations;
        private final ImagePainter painter;

        public MemoryStore(ImagePainter painter) {
            // The initial capacity equals the flush threshold used in add.
            this.operations = new ItemList<BoundedImage>(1024);
            this.painter = painter;
        }

        @Override
        public final IndexedTermList<BoundedImage> getOperations() {
            return this.operations;
        }

        @Override
        public void add(BoundedImage op) {
            // A full list is rendered and cleared before the new operation is appended. The 1025th
            // add therefore flushes the first 1024 and leaves one queued.
            if (operations.size() >= 1024) {
                this.painter.flushOperations();
            }

            operations.addItem(op);
        }

        @Override
        public void dispose() {
        }
    }

    // Keeps recorded operations in a temporary file instead of memory.
    private static class FileBackedStore extends ResourceBase implements ImagePainter.OperationStore {
        /**
         * The temporary file name is chosen when the store is created, and the file is opened in
         * the constructor.
         */
        private final String tempPath = PathUtils2.getTempFileName();
        private final FileStream2 fileStream;
        private final IndexedTermList<BoundedImage> operations;

        public FileBackedStore(ImagePainter painter) {
            this.fileStream = FileOperations.openFileStream(this.tempPath);
            // Operations are appended to an empty list wrapped by StreamedList, which writes
            // through a BinaryWriter on the temporary file stream.
            this.operations = StreamedList.wrap(BoundedImage.class, ArrayUtils2.toList(new BoundedImage[0]), new BinaryWriter(this.fileStream));
        }

        @Override
        public final IndexedTermList<BoundedImage> getOperations() {
            return this.operations;
        }

        @Override
        public void add(BoundedImage op) {
            // There is no size cap here, so queued operations are rendered only when recording
            // ends.
            this.operations.addItem(op);
        }

        @Override
        protected void releaseUnmanagedResources() {
            // The stream is closed before the file is deleted. A RuntimeException from either step
            // is swallowed so that the base class release still runs.
            try {
                this.fileStream.dispose();
                FileOperations.deleteFile(this.tempPath);
            } catch (RuntimeException ignored) {
            }

            super.releaseUnmanagedResources();
        }
    }
}
