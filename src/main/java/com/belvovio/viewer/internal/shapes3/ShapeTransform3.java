/*
 * Holds the resolved settings of an inner shadow as three numeric fields, starting at NaN, plus a
 * lazily created ColorResolver. writeLocal copies a marker ShapeTransform3, then overrides each
 * field the InnerShadowEffect sets and merges the color last. matchesEffective compares the three
 * fields and then the resolved colors. DEFAULT supplies zero values and a color taken from a named
 * color as the baseline.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class ShapeTransform3 extends CachedChartElement<InnerShadowEffect, ShapeTransform3> implements NumericStyleSource {
    /**
     * Created on demand by getEffects; toDebugString allows for it being null.
     */
    private ColorResolver effects;
    private double x = Double.NaN;
    private double y = Double.NaN;
    private float rotation = Float.NaN;
    /**
     * Built during class initialization with a null owner, so it is tied to no InnerShadowEffect.
     */
    static final ShapeTransform3 DEFAULT = createDefault();

    ShapeTransform3(InnerShadowEffect effect) {
        super(effect, InnerShadowEffect.class, ShapeTransform3.class);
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

    static ShapeTransform3 createDefault() {
        ShapeTransform3 result = new ShapeTransform3(null);
        result.getEffects().applyDefaultColor(ArgbColor.namedColor35().duplicate());
        result.x = 0.0D;
        result.y = 0.0D;
        result.rotation = 0.0F;
        return result;
    }

    @Override
    void writeLocal(Marker marker, InnerShadowEffect effect) {
        // A marker that is not a ShapeTransform3 makes the cast throw ClassCastException; its
        // fields give the starting values.
        ShapeTransform3 other = (ShapeTransform3)marker;
        this.x = other.x;
        this.y = other.y;
        this.rotation = other.rotation;
        // Source values that equalsValue reports equal to NaN keep the marker's value. Mappings:
        // blur radius to x, distance to y, transparency to rotation.
        if (!ObjectUtils.equalsValue(effect.getBlurRadius(), Double.NaN)) {
            this.x = effect.getBlurRadius();
        }

        if (!ObjectUtils.equalsValue(effect.getDistance(), Double.NaN)) {
            this.y = effect.getDistance();
        }

        if (!ObjectUtils.equalsValue(effect.getTransparency(), Float.NaN)) {
            this.rotation = effect.getTransparency();
        }

        // The color comes from the marker's resolver combined with the effect's color format.
        this.getEffects().copyFromWithSource(other.getEffects(), (ColorFormat)effect.getColorFormat());
    }

    @Override
    public void resolveColor(PenDocumentRef document, ChartFormatValue format) {
        this.getEffects().resolveColor(document, format);
    }

    @Override
    boolean matchesEffective(ShapeTransform3 other) {
        if (other == null) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        } else if (this.getX() == other.getX() && this.getY() == other.getY() && this.getRotation() == other.getRotation()) {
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
}
