/*
 * Holds the resolved settings of an outer shadow as nine numeric fields plus a lazily created
 * ColorResolver, all starting unset (NaN, or -1 for the two byte fields). writeLocal builds the
 * effective value by copying a marker ScaledTransform and then overriding each field the
 * OuterShadow source sets. matchesEffective compares two results field by field and then by
 * resolved color. DEFAULT supplies the baseline: zero offsets and angles, scale 100, fill mode on,
 * zOrder 0 and a color taken from a named color.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class ScaledTransform extends CachedChartElement<OuterShadow, ScaledTransform> implements NumericStyleReader {
    /**
     * Created on demand by getEffects and may be null until then, which toDebugString allows for.
     */
    ColorResolver effects;
    private double x = Double.NaN;
    private double y = Double.NaN;
    private float rotation = Float.NaN;
    private double skewX = Double.NaN;
    private double skewY = Double.NaN;
    private double scaleX = Double.NaN;
    private double scaleY = Double.NaN;
    /**
     * The value -1 means unset; isFillMode reports true only for 1.
     */
    private byte fillMode = -1;
    private byte zOrder = -1;
    /**
     * Built during class initialization with a null owner, so it is tied to no OuterShadow.
     */
    static final ScaledTransform DEFAULT = createDefault();

    ScaledTransform(OuterShadow outer) {
        super(outer, OuterShadow.class, ScaledTransform.class);
    }

    @Override
    public final double getX() {
        return this.x;
    }

    @Override
    public final float getRotation() {
        return this.rotation;
    }

    @Override
    public final double getY() {
        return this.y;
    }

    ArgbColor getStyleId() {
        return this.getEffects().getResolvedColor();
    }

    @Override
    public final byte getZOrder() {
        return this.zOrder;
    }

    @Override
    public final double getSkewX() {
        return this.skewX;
    }

    @Override
    public final double getSkewY() {
        return this.skewY;
    }

    @Override
    public final boolean isFillMode() {
        return this.fillMode == 1;
    }

    @Override
    public final double getScaleX() {
        return this.scaleX;
    }

    @Override
    public final double getScaleY() {
        return this.scaleY;
    }

    static ScaledTransform createDefault() {
        ScaledTransform result = new ScaledTransform(null);
        result.getEffects().applyDefaultColor(ArgbColor.namedColor35().duplicate());
        result.x = 0.0D;
        result.y = 0.0D;
        result.rotation = 0.0F;
        result.skewX = 0.0D;
        result.skewY = 0.0D;
        result.scaleX = 100.0D;
        result.scaleY = 100.0D;
        result.fillMode = 1;
        result.zOrder = 0;
        return result;
    }

    @Override
    void writeLocal(Marker marker, OuterShadow source) {
        // The marker must be a ScaledTransform, or the cast throws ClassCastException; its fields
        // give the starting values.
        ScaledTransform other = (ScaledTransform)marker;
        this.x = other.x;
        this.y = other.y;
        this.rotation = other.rotation;
        this.skewX = other.skewX;
        this.skewY = other.skewY;
        this.scaleX = other.scaleX;
        this.scaleY = other.scaleY;
        this.fillMode = other.fillMode;
        this.zOrder = other.zOrder;
        // Each source value that equalsValue reports equal to NaN counts as unset and keeps the
        // marker's value. Mappings: blur radius to x, distance to y, scale to rotation, angle to
        // skewX, sizeX to skewY, alpha to scaleX, sizeY to scaleY.
        if (!ObjectUtils.equalsValue(source.getBlurRadius(), Double.NaN)) {
            this.x = source.getBlurRadius();
        }

        if (!ObjectUtils.equalsValue(source.getDistance(), Double.NaN)) {
            this.y = source.getDistance();
        }

        if (!ObjectUtils.equalsValue(source.getScale(), Float.NaN)) {
            this.rotation = source.getScale();
        }

        if (!ObjectUtils.equalsValue(source.getAngle(), Double.NaN)) {
            this.skewX = source.getAngle();
        }

        if (!ObjectUtils.equalsValue(source.getSizeX(), Double.NaN)) {
            this.skewY = source.getSizeX();
        }

        if (!ObjectUtils.equalsValue(source.getAlpha(), Double.NaN)) {
            this.scaleX = source.getAlpha();
        }

        if (!ObjectUtils.equalsValue(source.getSizeY(), Double.NaN)) {
            this.scaleY = source.getSizeY();
        }

        // fillMode becomes 1 when the source rotates with the shape and 0 otherwise.
        int value = source.isRotateWithShape() ? 1 : 0;
        if (value != -1) {
            this.fillMode = (byte)value;
        }

        // An alignment of -1 keeps the marker's zOrder.
        if (source.getAlignment() != -1) {
            this.zOrder = source.getAlignment();
        }

        // The color is merged last, from the marker's resolver and the source's color format.
        this.getEffects().copyFromWithSource(other.getEffects(), (ColorFormat)source.getColorFormat());
    }

    @Override
    public void resolveColor(PenDocumentRef document, ChartFormatValue format) {
        this.getEffects().resolveColor(document, format);
    }

    @Override
    boolean matchesEffective(ScaledTransform other) {
        if (other == null) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        } else if (this.getX() == other.getX() && this.getY() == other.getY() && this.getRotation() == other.getRotation() && this.getSkewX() == other.getSkewX() && this.getSkewY() == other.getSkewY() && this.getScaleX() == other.getScaleX() && this.getScaleY() == other.getScaleY() && this.isFillMode() == other.isFillMode() && this.getZOrder() == other.getZOrder()) {
            return this.getEffects().equalsResolved(other.getEffects());
        } else {
            return false;
        }
    }

    final ColorResolver getEffects() {
        if (this.effects == null) {
            this.effects = new ColorResolver();
        }

        return this.effects;
    }

    @Override
    public PixelBuffer applyPixels(PixelBuffer pixels) {
        // Returns the buffer unchanged; this element does no pixel work.
        return pixels;
    }

    @Override
    public String toDebugString() {
        return StringUtil.concatObjects(super.toDebugString(), Character.valueOf(' '), DoubleHelper.toStringInvariant(this.x), Character.valueOf(' '), DoubleHelper.toStringInvariant(this.y), Character.valueOf(' '), FloatUtil.toStringInvariant(this.rotation), Character.valueOf(' '), this.effects != null ? this.effects.toString() : "");
    }

    final boolean hasSkew() {
        // A NaN skew counts as present, since NaN != 0 is true.
        return this.getSkewX() != 0.0D || this.getSkewY() != 0.0D;
    }

    final boolean hasScale() {
        // True when either scale differs from 100 and they are not both NaN. For example, 120 and
        // NaN give true, NaN and NaN give false, and 100 and 100 give false.
        return (this.scaleX != 100.0D || this.scaleY != 100.0D) && (!DoubleHelper.isNaN(this.scaleX) || !DoubleHelper.isNaN(this.scaleY));
    }
}
