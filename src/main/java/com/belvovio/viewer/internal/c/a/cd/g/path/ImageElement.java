/*
 * Image element that holds encoded image bytes with an origin, a size, an optional clip, a shape
 * and a rotation. expandBounds projects its rectangle through a matrix to grow shared min/max
 * bounds. applyMask renders a brush over a bitmap the size of the image and clears one byte per
 * pixel wherever the mask says to. It then returns a new element holding the result as PNG bytes.
 * resolve picks, by the value of dataLength, whether to render the image as a drawing into the
 * visitor, keep the element or swap in placeholder bytes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.RasterImage2;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.geometry6.Graphics2;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFormat2;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.interop.MemoryAccess;
import com.belvovio.viewer.internal.c.a.cd.g.metafile2.DrawingCache;
import com.belvovio.viewer.internal.c.a.cd.g.metafile2.RenderOptions;
import com.belvovio.viewer.internal.raster2.PageRenderer;
import com.belvovio.viewer.internal.raster2.RenderContext2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.utilities.ByteArrays;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.ColorPair;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.MarginTransform;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class ImageElement extends Element2 implements ItemVisitor, Cloneable {
    private byte[] data;
    private MarginTransform clip;
    private Vector3 origin = Vector3.create();
    private FloatDimension size = FloatDimension.Empty.copy();
    private TextStyleKey handler;
    private ColorPair shape = null;
    private int rotation = 0;

    /**
     * Passes no clip, then sets the seed. The other constructors leave seed at 0.
     */
    public ImageElement(Vector3 position, FloatDimension dimension, byte[] bytes) {
        this(position, dimension, bytes, null);
        setSeed(13369376);
    }

    /**
     * Leaves data and clip null. Origin and size are copied into this element's own instances
     * rather than shared with the caller.
     */
    public ImageElement(Vector3 position, FloatDimension dimension) {
        position.copyTo(origin);
        dimension.copyTo(size);
        clip = null;
    }

    public ImageElement(Vector3 position, FloatDimension dimension, byte[] bytes, MarginTransform clip, ColorPair shape) {
        this(position, dimension, bytes, clip);
        this.shape = shape;
    }

    public ImageElement(Vector3 position, FloatDimension dimension, byte[] bytes, MarginTransform clip) {
        position.copyTo(origin);
        dimension.copyTo(size);
        this.clip = clip;
        // Bytes go through RasterImage2.asBytes before being stored; setData stores its argument
        // as given.
        data = RasterImage2.asBytes(bytes);
    }

    public Vector3 getOrigin() {
        return origin;
    }

    /**
     * Copies the values into the existing origin instead of keeping the caller's vector; applySize
     * does the same for size.
     */
    public void applyOrigin(Vector3 position) {
        position.copyTo(origin);
    }

    public FloatDimension getSize() {
        return size;
    }

    public void applySize(FloatDimension dimension) {
        dimension.copyTo(size);
    }

    public FloatRectangle getBounds() {
        return new FloatRectangle(origin.toPoint(), size);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] bytes) {
        data = bytes;
    }

    public int dataLength() {
        return ByteArrays.length(data);
    }

    public MarginTransform getClip() {
        return clip;
    }

    public TextStyleKey getHandler() {
        return handler;
    }

    @Override
    public void setHandler(TextStyleKey handler) {
        this.handler = handler;
    }

    public ColorPair getShape() {
        return shape;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    private int seed;

    public final int getSeed() {
        return seed;
    }

    public final void setSeed(int seed) {
        this.seed = seed;
    }

    private String tag;

    public final String getTag() {
        return tag;
    }

    public final void setTag(String value) {
        tag = value;
    }

    @Override
    public void expandBounds(Vector3[] min, Vector3[] max, Matrix2 matrix, boolean b) {
        super.expandBounds(min, max, matrix, false);

        // A null matrix is treated as identity.
        if (matrix == null) {
            matrix = new Matrix2();
        }

        // Only the corner at origin and the corner at origin plus size are transformed. With
        // origin (10,20), size 30x40 and identity, min[0] ends at most (10,20) and max[0] at least
        // (40,60).
        Vector3[] vectors = new Vector3[2];
        vectors[0] = new Vector3(getOrigin().getX(), getOrigin().getY());
        vectors[1] = new Vector3(getOrigin().getX() + getSize().getWidth(), getOrigin().getY() + getSize().getHeight());
        for (Vector3 p : vectors) {
            min[0].setX(MathOps.min(min[0].getX(), matrix.transformPoint(p).getX()));
            min[0].setY(MathOps.min(min[0].getY(), matrix.transformPoint(p).getY()));
            max[0].setX(MathOps.max(max[0].getX(), matrix.transformPoint(p).getX()));
            max[0].setY(MathOps.max(max[0].getY(), matrix.transformPoint(p).getY()));
        }
    }

    /**
     * The clone keeps geometry, shape and rotation. Its bytes are replaced by
     * StreamUtils.getNoImageBytes() and its clip cleared. Handler and tag are not carried over.
     */
    public static ImageElement copy(ImageElement payload) {
        ImageElement copy = payload.cloneElement();
        copy.data = StreamUtils.getNoImageBytes();
        copy.clip = null;
        return copy;
    }

    public static ImageElement applyMask(ImageElement image, Brush2 mask, boolean invert) {
        // The mask bitmap is decoded from the source image's own bytes and passed through
        // applyColorMatrix before its pixels are read.
        RasterImage2 maskBitmap = new RasterImage2(image.data);
        maskBitmap.applyColorMatrix();

        RasterBitmap maskedImage = new RasterBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), 2498570);
        try {
            Graphics2 g = Graphics2.create(maskedImage);
            try {
                // A rectangle covering the whole bitmap is filled with the mask brush, so every
                // pixel of maskedImage gets the brush's output.
                GraphicsPath g2 = GraphicsPath.fromBounds(new FloatRectangle(Vector3.create().toPoint(), new FloatDimension(maskBitmap.getWidth(), maskBitmap.getHeight())));
                g2.setBrush(mask);
                PageRenderer renderer = new PageRenderer();
                // The renderer is disposed even if rendering throws, before the pixels are read.
                try {
                    renderer.render(g2, new RenderContext2(maskedImage, g));
                } finally {
                    if (renderer != null) {
                        renderer.dispose();
                    }
                }
                BitmapData2 dataImage = maskedImage.lockRegion(new IntRectangle(0, 0, maskedImage.getBitmapWidth(), maskedImage.getBitmapHeight()), 3, 2498570);
                // Stride times height covers every row, including any padding at the end of each
                // row.
                int count = dataImage.getStride() * dataImage.getHeight();
                byte[] scan = new byte[count];
                MemoryAccess.readBytes(dataImage.getData(), scan, 0, count);

                byte[] maskData = maskBitmap.getPixelData(false, false).getBytes();
                int index = 3;

                // Mask data has 3 bytes per pixel; byte 3 of each 4-byte target pixel is cleared
                if (invert) {
                    for (int i = 0; i < maskData.length; i += 3) {
                        if (((int) (maskData[i]) & 0xff) != 0) {
                            scan[index] = 0;
                        }
                        index += 4;
                    }
                } else {
                    // With invert false and a mask byte of 0 for the second mask pixel, scan[7] is
                    // set to 0; with invert true it is cleared only when that byte is non-zero.
                    for (int i = 0; i < maskData.length; i += 3) {
                        if (((int) (maskData[i]) & 0xff) == 0) {
                            scan[index] = 0;
                        }
                        index += 4;
                    }
                }

                // The edited buffer must be written back before unlockRegion so the save below
                // sees the change.
                MemoryAccess.writeBytes(scan, 0, dataImage.getData(), count);
                maskedImage.unlockRegion(dataImage);

                ByteStream stream = new ByteStream();
                try {
                    maskedImage.saveAs(stream, ImageFormat2.getPng());
                    // The result keeps the source's origin, size, clip and shape. Rotation, seed,
                    // tag and handler are not copied. The stream, graphics and bitmap are disposed
                    // in that order on every exit.
                    return new ImageElement(image.origin, image.size, stream.toArray(), image.clip, image.shape);
                } finally {
                    stream.dispose();
                }
            } finally {
                g.dispose();
            }
        } finally {
            maskedImage.dispose();
        }
    }

    @Override
    public void accept(ElementVisitor visitor) {
        // Hidden elements are skipped entirely, so the visitor never sees them.
        if (isVisible()) {
            visitor.renderFrame(this);
        }
    }

    public static void drawPixels(RasterBitmap image, int[] bg, IntRectangle rectangle) {
        // The buffered image's setRGB reads bg row by row from index 0 with a row length of the
        // rectangle width. bg must therefore hold at least width times height values.
        image.getBufferedImage().setRGB(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(), bg, 0, rectangle.getWidth());
    }

    public static ImageElement load(Vector3 origin, FloatDimension size, ByteStream stream) {
        try {
            // The stream is closed in the finally block whether reading succeeds or throws.
            byte[] bytes = StreamUtils.readStreamFully(stream);
            return new ImageElement(origin, size, bytes);
        } finally {
            stream.close();
        }
    }

    public ImageElement resolve(ElementVisitor visitor, DrawingCache cache, boolean scalable, boolean fixed) {
        // Chooses by the value of dataLength. For 1 or 2, it renders the built drawing into the
        // visitor and returns null. For 0 or 4 through 8, it returns this element. For any other
        // value, including 3, it returns a copy with placeholder bytes.
        switch (this.dataLength()) {
            case 1:
            case 2:
                renderTo(fixed, cache, scalable, visitor);
                return null;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 0:
                return this;
            default:
                return copy(this);
        }
    }

    private static void normalizeScale(CanvasGroup g) {
        // A ratio below 1 shrinks all geometry, strokes included, by that ratio. Prepending a
        // scale of 1/ratio keeps the rendered size unchanged. A group with no transform gets an
        // identity one first, so the prepend has a matrix to act on.
        float ratio = computeScale(g);
        if (ratio < 1f) {
            ScaleVisitor visitor = new ScaleVisitor();
            visitor.setScaleStrokes(true);
            visitor.applyScale(g, ratio);
            if (g.getTransform() == null) {
                g.setRenderTransform(new Matrix2());
            }
            g.getTransform().scale(1 / ratio, 1 / ratio, MatrixOrder.Prepend);
        }
    }

    // Factor that keeps the drawing's coordinates below 32767
    private static float computeScale(CanvasGroup g) {
        BoundsCalculator visitor = new BoundsCalculator();
        visitor.measure(g);

        if (!visitor.isInitialized()) {
            return 1f;
        }

        // The larger absolute bound decides. For min -40000 and max 10000 it is 40000, giving
        // 32766/40000, about 0.819; for bounds within ±32766 the result is 1.
        float ratio = MathOps.max(MathOps.abs(visitor.getMaxValue()), MathOps.abs(visitor.getMinValue()));
        if (ratio < 32767f) {
            return 1f;
        }

        return 32766f / ratio;
    }

    private void renderTo(boolean scalable, DrawingCache cache, boolean fixed, ElementVisitor visitor) {
        // Any RuntimeException while building or normalizing the drawing makes the method return
        // without drawing anything. Exceptions thrown by the visitor during table.accept are not
        // caught.
        RenderOptions options = new RenderOptions();
        CanvasGroup table;
        try {
            table = cache.buildDrawing(this, options);
            // Coordinates are normalized only when fixed is true.
            if (fixed) {
                normalizeScale(table);
            }
        } catch (RuntimeException ex) {
            return;
        }
        table.accept(visitor);
    }

    private ImageElement cloneElement() {
        // Built through the three-argument constructor, so origin and size are copied, data passes
        // through asBytes and the seed is reset to that constructor's value. Shape, rotation and
        // clip are then copied over.
        ImageElement clone = new ImageElement(origin, size, data);
        clone.shape = shape;
        clone.rotation = rotation;
        clone.clip = clip;
        return clone;
    }
}
