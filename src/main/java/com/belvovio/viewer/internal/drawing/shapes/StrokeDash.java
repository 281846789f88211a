/*
 * Keeps one stroke width per point of a PathSegments source, plus a base weight, an active index
 * and an enabled flag. setSource sizes the widths array to the source's point count, keeping
 * earlier widths and filling new slots with the base weight. For that reason the constructor must
 * set the base weight before the first setSource call.
 */
package com.belvovio.viewer.internal.drawing.shapes;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.ArrayFiller;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.imaging.PathSegments;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.style.Brush;

public class StrokeDash {
    /**
     * The default weight is 0.35 mm expressed in points, which is the same millimetre threshold
     * hasWeight compares against.
     */
    public static final float defaultWeight = PageLayoutUtils.mmToPoints(0.35f);

    PathSegments source;

    /**
     * Defaults to 1, the same index that getWeight and setWeight fall back to.
     */
    int activeIndex = 1;

    float[] widths;

    public float baseWeight;

    boolean enabled = false;

    private void resetBaseWeight() {
        this.baseWeight = defaultWeight;
    }

    /**
     * On the first call every width is set to baseWeight through setBaseWeight. Later calls resize
     * the array. Example: three widths and a new source of five points keep widths 0 to 2 and set
     * 3 and 4 to baseWeight, while a source of two points keeps only widths 0 and 1.
     */
    public void setSource(PathSegments source) {
        this.source = source;
        if (this.widths == null) {
            this.widths = new float[source.getPoints().length];
            setBaseWeight(this.baseWeight);
        } else {
            // Resize the widths, keeping the existing values and filling new slots with the base weight
            float[] newArray = new float[source.getPoints().length];
            ArrayFiller.fill(newArray, 0, newArray.length, baseWeight);
            for (int i = 0; i < this.widths.length; i++) {
                if (i >= newArray.length) {
                    break;
                }

                newArray[i] = this.widths[i];
            }
            this.widths = newArray;
        }
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    public void setActiveIndex(int value) {
        this.activeIndex = value;
    }

    /**
     * Overwrites every width, not just unset ones, so per-index values from setWeight or
     * scaleWeights are lost.
     */
    public void setBaseWeight(float value) {
        this.baseWeight = value;
        for (int i = 0; i < this.widths.length; i++) {
            this.widths[i] = value;
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Disabling resets baseWeight to the default but leaves the widths array as it is.
     */
    public void setEnabled(boolean value) {
        this.enabled = value;
        if (!this.enabled) {
            this.baseWeight = defaultWeight;
        }
    }

    /**
     * Returns false when activeIndex is past the end of the widths, or when its width converted to
     * millimetres is 0.35 or less. Only a thicker width at that index gives true.
     */
    public boolean hasWeight() {
        if (this.activeIndex > this.widths.length - 1) {
            return false;
        }

        float mm = PageLayoutUtils.pointsToMm(this.widths[this.activeIndex]);
        if (mm <= 0.35f) {
            return false;
        }

        return true;
    }

    /**
     * resetBaseWeight must run first, because setSource fills a fresh widths array from
     * baseWeight, which would otherwise still be 0.
     */
    public StrokeDash(PathSegments source) {
        resetBaseWeight();
        setSource(source);
    }

    /**
     * An index below 0 or past the end is replaced by 1, so the fallback is only in range when
     * there are at least two widths; setWeight follows the same rule.
     */
    public float getWeight(int index) {
        if (index < 0 || index > this.widths.length - 1) {
            index = 1;
        }

        return this.widths[index];
    }

    public void setWeight(float value, int index) {
        if (index < 0 || index > this.widths.length - 1) {
            index = 1;
        }

        this.widths[index] = value;
    }

    public Brush getPoint(int index) {
        return source.getPoint(index);
    }

    /**
     * Multiplies every width in place. baseWeight is not scaled, so slots added by a later
     * setSource get the unscaled base weight.
     */
    void scaleWeights(float factor) {
        for (int i = 0; i < this.widths.length; i++) {
            this.widths[i] = this.widths[i] * factor;
        }
    }

    /**
     * The copy's source becomes this.source.getSource(). Its widths array is then replaced with a
     * fresh copy of this object's widths, so it keeps this object's width count even if the new
     * source has a different number of points.
     */
    public final Object copyState() {
        StrokeDash variant = new StrokeDash(this.source);
        variant.setSource((PathSegments) this.source.getSource());
        variant.enabled = this.enabled;
        variant.activeIndex = this.activeIndex;
        variant.baseWeight = this.baseWeight;
        variant.widths = new float[this.widths.length];
        ArrayUtils2.copy(this.widths, 0, variant.widths, 0, this.widths.length);
        return variant;
    }

}
