/*
 * Holds an embedded image as position, size, raw bytes and styling, and converts it for rendering.
 * transform checks the kind detected from the bytes. Some kinds pass through a ShapeTransformer
 * and are handed to a visitor as vector shapes, some are returned unchanged, and the rest become a
 * clone whose bytes are replaced by placeholder bytes. Clones come from cloneObject, which gives
 * the clone its own position and size; the copy helpers then replace the data on the clone only.
 */
package com.belvovio.viewer.internal.c.a.s.c.bezier;

import com.belvovio.viewer.internal.core.api.rendering.engine.builders.RenderOptions;
import com.belvovio.viewer.internal.engine.graphics.shared.core.builders.ShapeTransformer;
import com.belvovio.viewer.internal.c.a.s.c.dithering.BoundingBox;
import com.belvovio.viewer.internal.c.a.s.c.dithering.CropInsets;
import com.belvovio.viewer.internal.c.a.s.c.dithering.PlaceholderImage;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.engine.graphics.shared.core.imaging.BitmapData2;
import com.belvovio.viewer.internal.arrays2.MathUtils;

/**
 * Represents an image element.
 */
public class Line2 extends Element2 implements Cloneable {
    /**
     * Fields start as copies of the shared constants, so edits through copyPositionTo or
     * copySizeTo never change FloatPoint.origin or SizeF2.empty.
     */
    private FloatPoint position = FloatPoint.origin.copy();
    private SizeF2 size = SizeF2.empty.duplicate();
    private byte[] data;
    private CropInsets style;
    private FontKey clip;
    private BoundingBox header = null;
    private int level = 0x02;
    private String name;

    /**
     * Initializes new image element.
     */
    public Line2(FloatPoint position, SizeF2 size, byte[] data) {
        // Delegates with a null style; the four-argument constructor copies position and size into
        // the element's own objects, so no reference to the caller's objects is kept.
        this(position.copy(), size.duplicate(), data, null);
    }

    /**
     * Initializes new image element.
     */
    public Line2(FloatPoint position, SizeF2 size, byte[] data, CropInsets style, BoundingBox header) {
        this(position.copy(), size.duplicate(), data, style);
        // Set after delegation because the four-argument constructor leaves header null.
        this.header = header;
    }

    /**
     * Initializes new image element.
     */
    public Line2(FloatPoint position, SizeF2 size, byte[] data, CropInsets style) {
        position.copyTo(this.position);
        size.copyTo(this.size);
        this.style = style;
        this.data = data;
    }

    /**
     * Keeps the geometry but swaps the bytes for the no-image bytes and drops the style; the
     * source image keeps its own data and style.
     */
    public static Line2 copy(Line2 image) {
        Line2 copy = image.cloneElement();
        copy.setData(PlaceholderImage.getNoImageBytes());
        copy.setStyle((CropInsets) null);
        return copy;
    }

    private Line2 cloneElement() {
        return (Line2) cloneObject();
    }

    /**
     * Transforms the specified image to a vector format (if possible).
     */
    public final Line2 transform(ElementVisitor renderVisitor, ShapeTransformer transformer, boolean normalizeScale, boolean copy) {
        // getKind detects the kind from the current bytes again on every call.
        switch (getKind()) {
            case 1:
            case 2:
                return transformWith(copy, transformer, normalizeScale, renderVisitor);

            // Kinds 0 and 4 to 8 return this same instance, and any kind not listed falls to the
            // placeholder copy.
            case 0:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return this;

            default:
                return copy(this);
        }
    }

    /**
     * Returns null both when the transformer throws and after the vector shape has been visited by
     * renderVisitor; a non-null result is a placeholder clone, returned when copy is set or when
     * options report content.
     */
    private Line2 transformWith(boolean copy, ShapeTransformer transformer, boolean normalizeScale, ElementVisitor renderVisitor) {
        if (copy) {
            return cloneWithData();
        }

        RenderOptions options = new RenderOptions();
        Shape3 vector;
        try {
            Shape3[] out = {null};
            // The transformer returns the vector and also passes a second shape back through out,
            // and scale normalization applies to that second shape.
            vector = transformer.transform(this, options, out);
            Shape3 result = out[0];

            if (normalizeScale) {
                normalizeScale(result);
            }
        } catch (RuntimeException x) {
            return null;
        }

        if (options.hasContent()) {
            return cloneWithData();
        }

        renderVisitor.visit((Element2) vector);
        return null;
    }

    private Line2 cloneWithData() {
        try {
            Line2 copy = cloneElement();
            // The placeholder is rendered from the original bytes and the clone's frame; any
            // RuntimeException on the way yields null.
            copy.setData(PlaceholderImage.renderPlaceholder(getData(), copy.getFrame().copy()));
            return copy;
        } catch (RuntimeException x) {
            return null;
        }
    }

    /**
     * Shrinks oversized coordinates and compensates with the inverse scale in the shape's
     * transform, keeping the drawn size; with an extent of 65532 the scale is 32766 / 65532 = 0.5,
     * so coordinates are halved and the transform scales by 2.
     */
    private static void normalizeScale(Shape3 shape) {
        float scale = computeScale(shape);

        if (scale >= 1f)
            return;

        ScaleVisitor scaler = new ScaleVisitor();
        scaler.setScaleFonts(true);
        scaler.applyScale(shape, scale);

        // A shape without a transform gets a new Matrix2 before the compensating scale is applied.
        if (shape.getTransform() == null)
            shape.setTransform(new Matrix2());

        shape.getTransform().scale(1f / scale, 1f / scale, 0);
    }

    private static float computeScale(Shape3 shape) {
        BlendSpec helper = new BlendSpec();
        helper.collect(shape);

        // Without an extent there is nothing to measure, so no scaling is done.
        if (!helper.hasExtent())
            return 1f;

        // Keeps coordinates within the 16-bit range.
        float max = MathUtils.maxFloat(MathUtils.absFloat(helper.getExtentX()), MathUtils.absFloat(helper.getExtentY()));
        // An extent below 32767 returns 1, so normalizeScale leaves the shape unchanged.
        if (max < 0x7FFF)
            return 1f;

        return 0x7FFE / max;
    }

    /**
     * Gets the top-left position.
     */
    public final FloatPoint getPosition() {
        return position;
    }

    /**
     * Sets the position by copying the specified point.
     */
    public final void copyPositionTo(FloatPoint positionValue) {
        positionValue.copyTo(position);
    }

    /**
     * Gets the size.
     */
    public final SizeF2 getSize() {
        return size;
    }

    /**
     * Sets the size by copying the specified size.
     */
    public final void copySizeTo(SizeF2 sizeValue) {
        sizeValue.copyTo(size);
    }

    public final RectangleF2 getFrame() {
        // Built from copies on each call, so changing the returned rectangle neither moves nor
        // resizes the element.
        return new RectangleF2(position.copy(), size.duplicate());
    }

    /**
     * Gets the image data.
     */
    public final byte[] getData() {
        return data;
    }

    /**
     * Sets the image data.
     */
    public final void setData(byte[] value) {
        data = value;
    }

    /**
     * Gets the type of the image kind.
     */
    public final int getKind() {
        // The kind is not stored, so a later setData changes what this returns.
        return BitmapData2.detectKind(data);
    }

    /**
     * Gets the styling information.
     */
    public final CropInsets getStyle() {
        return style;
    }

    /**
     * Sets the styling information.
     */
    public final void setStyle(CropInsets value) {
        style = value;
    }

    /**
     * Gets the clip.
     */
    public final FontKey getClip() {
        return clip;
    }

    /**
     * Sets the clip.
     */
    public final void setClip(FontKey value) {
        clip = value;
    }

    /**
     * Gets the header.
     */
    public final BoundingBox getHeader() {
        return header;
    }

    /**
     * Gets the level.
     */
    public final int getLevel() {
        return level;
    }

    /**
     * Sets the level.
     */
    public final void setLevel(int value) {
        level = value;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }


    /**
     * position and size are replaced with fresh copies so that the clone's geometry is independent
     * of this element; the other fields keep whatever clone() gave them.
     */
    protected Object cloneObject() {
        try {
            Line2 copy = (Line2) clone();
            copy.position = position.copy();
            copy.size = size.duplicate();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Wrapped in IllegalStateException because this method declares no checked exception.
            throw new IllegalStateException(e);
        }
    }
}
