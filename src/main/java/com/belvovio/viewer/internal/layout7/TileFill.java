/*
 * Describes a tiled image fill: alignment, flip mode, scale and offset, which writeTo applies to a
 * rendering context and writeXml serializes as an a:tile element. writeTo runs a fixed sequence on
 * the context: flip selects the wrap mode, then the scale with its DPI factor, the alignment shift
 * within the fill area and finally the offset are applied to the context transform. equals,
 * hashCode and copy all cover the same six fields.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;
import com.belvovio.viewer.internal.crypto.internal.ImageSize;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.XmlContext;

class TileFill implements ImageStore {
    /**
     * Selects one of nine placements, 0 to 8, in writeTransform; any other value makes
     * writeTransform throw.
     */
    private int alignment;
    private double offsetX;
    /**
     * Scales default to 1.0, leaving the image size unchanged in the scale step.
     */
    private double scaleX = 1.0;
    /**
     * Wrap mode 0 to 3, passed straight to the context; other values throw in writeFlip.
     */
    private int flip;
    private double offsetY;
    private double scaleY = 1.0;

    @Override
    public final ImageStore copy() {
        TileFill copy = new TileFill();
        copy.alignment = this.alignment;
        copy.offsetX = this.offsetX;
        copy.scaleX = this.scaleX;
        copy.offsetY = this.offsetY;
        copy.scaleY = this.scaleY;
        copy.flip = this.flip;

        return copy;
    }

    /**
     * Check this instance for equality with the specified object.
     *
     * @param obj Object
     * @return true if other specified object is not null and has the same type and all its properties are equal,
     * otherwise; false
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        // The same-type check guards the cast below; integer fields are then compared exactly and
        // the doubles through DoubleComparer.
        if (!ArchiveUtil.isSameType(this, obj))
            return false;

        TileFill other = (TileFill) obj;

        return other.alignment == this.alignment &&
            other.flip == this.flip &&
            DoubleComparer.areEqual(other.offsetX, this.offsetX) &&
            DoubleComparer.areEqual(other.scaleX, this.scaleX) &&
            DoubleComparer.areEqual(other.offsetY, this.offsetY) &&
            DoubleComparer.areEqual(other.scaleY, this.scaleY);
    }

    /**
     * Returns a hash code.
     */
    @Override
    public int hashCode() {
        // Combines all six fields by XOR, with the doubles hashed through HashUtils.
        int hash = 0;
        hash ^= this.alignment;
        hash ^= HashUtils.getHashCode(this.offsetX);
        hash ^= HashUtils.getHashCode(this.scaleX);
        hash ^= HashUtils.getHashCode(this.offsetY);
        hash ^= HashUtils.getHashCode(this.scaleY);
        hash ^= this.flip;

        return hash;
    }

    @Override
    public final void writeTo(XmlContext context, ShapeRenderContext renderContext, ImageSize imageSize) {
        // Order matters: each step changes the context's shared transform, so the scale is in
        // place before the alignment shift and the offset is added last.
        writeFlip(context);
        writeScale(context, imageSize);
        writeTransform(context, renderContext, imageSize);
        writeOffset(context);
    }

    /**
     * Aligns the texture inside the fill area.
     *
     * @param context       The context to transform.
     * @param renderContext The shape rendering context.
     * @param imageSize     A size of used image.
     */
    private void writeTransform(XmlContext context, ShapeRenderContext renderContext, ImageSize imageSize) {
        // Starts from the image's own rectangle at the origin, then scales it by scaleX and scaleY
        // to get the texture area that is aligned.
        BoundsRect bounds = new BoundsRect(
            0.0F,
            0.0F,
            imageSize.getWidth(),
            imageSize.getHeight());

        // transform
        Matrix3 scaleMatrix = new Matrix3();
        scaleMatrix.scale((float) this.scaleX, (float) this.scaleY, 1);

        BoundsRect transformed = scaleMatrix.transform(bounds);

        long textureSize = ArchiveUtil.getSize(transformed);
        // Only the width and height of the render offset are used; the fill area is rebuilt at the
        // origin so both rectangles share one reference point.
        BoundsRect paintBound = renderContext.getOffset();

        BoundsRect fillBounds = new BoundsRect(
            0.0F,
            0.0F,
            paintBound.getWidth(),
            paintBound.getHeight());
        long fillSize = ArchiveUtil.getSize(fillBounds);

        float translateX = 0.0F;
        float translateY = 0.0F;

        // Move the texture according to the alignment
        switch (this.alignment) {
            case 0:
                break;
            case 1:
                // Shifts by the difference between the fill and texture values read as floats from
                // the low 32 bits of each packed size; cases 4 and 7 use the same horizontal
                // shift.
                translateX = Float.intBitsToFloat((int) fillSize) - Float.intBitsToFloat((int) textureSize);
                break;
            case 2:
                // Centers horizontally: with a fill 200 wide and a scaled texture 100 wide, the
                // centers are 100 and 50, giving translateX 50.
                translateX = fillBounds.getCenterX() - transformed.getCenterX();
                break;
            case 3:
                // The vertical counterpart of case 1, using GeometryMath.getHeight on the packed
                // sizes; cases 4 and 5 reuse it.
                translateY = GeometryMath.getHeight(fillSize) - GeometryMath.getHeight(textureSize);
                break;
            case 4:
                translateX = Float.intBitsToFloat((int) fillSize) - Float.intBitsToFloat((int) textureSize);
                translateY = GeometryMath.getHeight(fillSize) - GeometryMath.getHeight(textureSize);
                break;
            case 5:
                translateY = GeometryMath.getHeight(fillSize) - GeometryMath.getHeight(textureSize);
                translateX = fillBounds.getCenterX() - transformed.getCenterX();
                break;
            case 6:
                // Centers vertically the same way case 2 centers horizontally; cases 7 and 8
                // combine it with a horizontal shift.
                translateY = fillBounds.getCenterY() - transformed.getCenterY();
                break;
            case 7:
                translateY = fillBounds.getCenterY() - transformed.getCenterY();
                translateX = Float.intBitsToFloat((int) fillSize) - Float.intBitsToFloat((int) textureSize);
                break;
            case 8:
                translateY = fillBounds.getCenterY() - transformed.getCenterY();
                translateX = fillBounds.getCenterX() - transformed.getCenterX();
                break;
            default: {
                throw new IllegalArgumentException();
            }
        }

        context.getTransform().translate(translateX, translateY, 1);
    }

    private void writeScale(XmlContext context, ImageSize imageSize) {
        // Scale vector to the image
        Matrix3 scaleMatrix = new Matrix3();
        // The user scale comes first, then 72 divided by the image resolution; an image at 96 dpi
        // gets 0.75, so with scaleX 2 the horizontal factor is 1.5.
        scaleMatrix.scale((float) this.scaleX, (float) this.scaleY, 1);

        // Scale it to the appropriate DPI
        scaleMatrix.scale(
            (float) (1.0 / imageSize.getHorizontalResolution() * 72.0),
            (float) (1.0 / imageSize.getVerticalResolution() * 72.0),
            1);

        context.getTransform().multiply(scaleMatrix, 1);
    }

    private void writeFlip(XmlContext context) {
        // Maps the flip value one-to-one onto the context wrap mode.
        switch (this.flip) {
            case 0:
                context.setWrapMode(0);
                break;
            case 1:
                context.setWrapMode(1);
                break;
            case 2:
                context.setWrapMode(2);
                break;
            case 3:
                context.setWrapMode(3);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    private void writeOffset(XmlContext context) {
        Matrix3 translation = new Matrix3();
        // Offsets get their own matrix, composed onto the context transform after the alignment
        // shift.
        translation.translate((float) this.offsetX, (float) this.offsetY, 1);
        context.getTransform().multiply(translation, 1);
    }

    /**
     * When implemented by a class, writes the brush xml.
     */
    @Override
    public final void writeXml(XmlPart writer) {
        // Format version 2 is passed to formatScale as the ecma flag, changing how sx and sy are
        // written; offsets are written as plain doubles.
        boolean ecma = writer.getFormatVersion() == 2;

        writer.writeStartElement("a:tile");
        writer.writeDoubleAttribute("tx", this.offsetX);
        writer.writeDoubleAttribute("ty", this.offsetY);
        writer.writeAttribute("sx", ImageResolver.formatScale(this.scaleX, ecma));
        writer.writeAttribute("sy", ImageResolver.formatScale(this.scaleY, ecma));
        writer.writeAttribute("flip", AttributeParser.formatFlip(this.flip));
        writer.writeAttribute("algn", AttributeParser.formatAlignment(this.alignment));
        writer.writeEndElement("a:tile");
    }

    /**
     * When implemented by a class, gets the brush type.
     */
    @Override
    public final int getFillType() {
        return 2;
    }

    final void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    final void setFlip(int flip) {
        this.flip = flip;
    }

    final void setScaleX(double scaleX) {
        this.scaleX = scaleX;
    }

    final void setScaleY(double scaleY) {
        this.scaleY = scaleY;
    }

    final void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    final void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }
}
