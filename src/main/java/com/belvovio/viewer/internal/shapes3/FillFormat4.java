/*
 * Stores one shape fill: a fill type byte, a rotate-with-shape byte and four sub-formats (solid
 * color, picture, gradient, pattern) that are fixed at construction and reused. Fill type -1 means
 * not defined. reset, copyFrom and assignFrom change the whole state, and each change of type or
 * rotation bumps a private version; the type-changing paths also clear the cached opacity.
 * getShapeId folds that version together with the sub-formats' ids into a 32-bit change stamp.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class FillFormat4 implements ShapeInfo, ChartAxis {
    private Copyable owner;
    /**
     * Incremented on state changes made here; it is read only by getShapeId.
     */
    private long version;
    /**
     * Found lazily; while no ancestor is found it stays null, and each getStyle call searches
     * again.
     */
    private ColorSchemeInfo cachedPart;

    @Override
    public final Copyable getParent() {
        return owner;
    }

    @Override
    public final ColorSchemeInfo getStyle() {
        if (cachedPart == null) {
            ColorSchemeInfo[] holder = {cachedPart};
            AncestorLookup.findAncestorOfType
                    (ColorSchemeInfo.class, owner, holder);
            cachedPart = holder[0];
        }
        return cachedPart;
    }

    /**
     * -1 is not defined, and 0 to 5 are the values toString labels; assignFrom rejects -1 and 5.
     */
    private byte fillType;
    /**
     * -1 when unset; assignFrom writes only 0 or 1.
     */
    private byte rotateWithShape;


    private final ColorFormat solidFill;
    private final PictureFillFormat pictureFill;
    private final FillContext gradientFill;
    private final PatternFormat patternFill;

    /**
     * Empty means not computed; the type-changing paths replace it with an empty value, so
     * isOpaque recomputes.
     */
    private Nullable<Boolean> opaqueCache = new Nullable<Boolean>();


    FillFormat4(Copyable owner, ColorFormat solidFill,
                           PictureFillFormat pictureFill,
                           FillContext gradientFill,
                           PatternFormat patternFill) {
        this.owner = owner;
        this.solidFill = solidFill;
        this.pictureFill = pictureFill;
        this.gradientFill = gradientFill;
        this.patternFill = patternFill;
        fillType = (byte) -1;
        rotateWithShape = (byte) -1;
    }


    @Override
    public final byte getFillType() {
        return fillType;
    }

    @Override
    public final void setFillType(byte value) {
        fillType = value;
        bumpVersion();
        opaqueCache = new Nullable<Boolean>();
    }


    @Override
    public final Color4 getSolidFillColor() {
        return solidFill;
    }


    @Override
    public final Reflection getGradientFormat() {
        return gradientFill;
    }


    @Override
    public final ShapeTyped getPatternFormat() {
        return patternFill;
    }


    @Override
    public final ShapeMetrics getPictureFillFormat() {
        return pictureFill;
    }


    @Override
    public final byte getRotateWithShape() {
        return rotateWithShape;
    }

    @Override
    public final void setRotateWithShape(byte value) {
        rotateWithShape = value;
        bumpVersion();
    }


    @Override
    public final ColorScheme2 getEffective() {
        throw new ImageFormatException(
                "Impl classes don't need GetEffective() method.");
    }

    /**
     * Returns true when the fill type is above 1, or when it is solid with alpha other than 255.
     * The result is cached until the fill is set, reset, copied or assigned.
     */
    boolean isOpaque() {
        if (!opaqueCache.hasValue()) {
            // Seeding the cache with false makes the ternary take its first branch, so the stored
            // value is false ORed with the type and alpha test. For example, type 1 with alpha 128
            // gives true, and type 0 or -1 gives false.
            opaqueCache = new Nullable<Boolean>(false);
            (opaqueCache.hasValue() ? new Nullable<Boolean>(
                    opaqueCache.getValueOrDefaultOfType(boolean.class) ||
                            getFillType() > 1 ||
                            (getFillType() == 1 &&
                                    (((ColorFormat) getSolidFillColor()).getColorValue().getAlpha() & 0xFF) !=
                                            255)) : new Nullable<Boolean>())
                    .copyTo(opaqueCache);
        }
        return opaqueCache.getValue();
    }

    final void reset() {
        // When already undefined, returns without touching sub-formats or bumping the version, so
        // repeated resets leave getShapeId unchanged.
        if (fillType == (byte) -1) {
            return;
        }

        fillType = (byte) -1;
        solidFill.detach();
        gradientFill.clear();
        pictureFill.flushFill();
        patternFill.resetPattern();
        rotateWithShape = (byte) -1;
        opaqueCache = new Nullable<Boolean>();
        bumpVersion();
    }

    final void copyFrom(ChartAxis other) {
        // When both sides are undefined, nothing is copied and the version stays as it is.
        // Otherwise every part is copied, even the ones the new type does not use.
        if (fillType == (byte) -1 &&
                other.getFillType() == (byte) -1) {
            return;
        }

        fillType = other.getFillType();
        solidFill.assignFormat(other.getSolidFillColor());
        gradientFill.copyFrom(other.getGradientFormat());
        pictureFill.copyFrom(other.getPictureFillFormat());
        patternFill.copyFrom(other.getPatternFormat());
        rotateWithShape = other.getRotateWithShape();
        opaqueCache = new Nullable<Boolean>();
        bumpVersion();
    }

    final void assignFrom(ColorScheme2 source) {
        fillType = source.getFillType();
        // Only the sub-format matching the new type is assigned; the others keep their earlier
        // content. -1 and 5 are rejected like unknown values.
        switch (source.getFillType()) {
            case -1:
            case 5:
                throw new ArgumentException2();
            case 0:
                break;
            case 1:
                solidFill.assignColor(
                        ((FillFormatEffectiveData)
                                source).getSolidColor().copy());
                break;
            case 2:
                gradientFill.assignEffective(source.getGradientFormat());
                break;
            case 3:
                patternFill.assignEffective(source.getPatternFormat());
                break;
            case 4:
                pictureFill.assignEffective(source.getPictureFillFormat());
                break;
            default:
                throw new ArgumentException2();
        }
        // Converts the boolean to 1 or 0, so after assignFrom the byte is never -1.
        rotateWithShape = source.isRotateWithShape() ? (byte) 1 : (byte) 0;
        opaqueCache = new Nullable<Boolean>();
        bumpVersion();
    }


    @Override
    public final long getShapeId() {
        // Each term is masked to unsigned 32 bits and the sum wraps after every addition, so the
        // result stays within 0 to 0xFFFFFFFF. For example, version 0xFFFFFFFF plus part ids
        // summing to 1 yields 0.
        return ((((((((version & 0xFFFFFFFFL) +
                (solidFill.getShapeId() & 0xFFFFFFFFL)) & 0xFFFFFFFFL) +
                (gradientFill.getShapeId() & 0xFFFFFFFFL)) & 0xFFFFFFFFL) +
                (pictureFill.getShapeId() & 0xFFFFFFFFL)) & 0xFFFFFFFFL) +
                (patternFill.getShapeId() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
    }

    private void bumpVersion() {
        version++;
    }

    public final boolean isNotDefined() {
        return fillType == (byte) -1;
    }

    @Override
    public boolean equals(Object obj) {
        // Objects that are not ChartAxis fall back to Object's reference equality.
        ChartAxis instance = TypeUtil.cast(obj, ChartAxis.class);
        if (instance == null) {
            return super.equals(obj);
        }

        if (fillType != instance.getFillType()) {
            return false;
        }

        // Types -1, 0 and 5 count as equal once the types match. rotateWithShape is compared for
        // types 2 to 4 but not for solid fills.
        switch (fillType) {
            case 1:
                return solidFill.equals(instance.getSolidFillColor());
            case 2:
                return gradientFill.equals(instance.getGradientFormat()) &&
                        rotateWithShape == instance.getRotateWithShape();
            case 3:
                return patternFill.equals(instance.getPatternFormat()) &&
                        rotateWithShape == instance.getRotateWithShape();
            case 4:
                return pictureFill.equals(instance.getPictureFillFormat()) &&
                        rotateWithShape == instance.getRotateWithShape();
            default:
                return true;
        }
    }


    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        switch (fillType) {
            case -1:
                return "FillFormat: NotDefined";
            case 0:
                return "FillFormat: NoFill";
            case 1:
                return StringUtil.concat("FillFormat: ", (solidFill.toString()));
            case 2:
                return "FillFormat: Gradient";
            case 3:
                return "FillFormat: Pattern";
            case 4:
                return "FillFormat: Picture";
            case 5:
                return "FillFormat: Group";
            default:
                // Any type outside -1 to 5 throws instead of producing text.
                throw new ArgumentOutOfRangeException2();
        }
    }
}
