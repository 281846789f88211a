/*
 * Holds a shape's image adjustments. Most values are numbered entries in the property table, which
 * the constructor fetches once from the owner's shape data. Opacity, effects, items, stops, name,
 * index and reference live in fields. Accessors translate between public and stored values,
 * isModified and equals compare them with defaults or with another instance, and copyFrom and
 * initFromShape fill the field-held state.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.model.shapes.runtime.lang.Casts;
import com.belvovio.viewer.internal.core.model.shapes.runtime.lang.MathUtil;
import com.belvovio.viewer.internal.core.model.shapes.runtime.lang.StringUtils;
import java.util.ArrayList;

public class ImageAdjustments {
    private Shape2 owner;
    private TextShape properties;
    int opacity = 100000;
    StateCopier effects = null;
    ArrayList items = null;
    String name = null;
    int index = -1;
    String reference = null;
    BitFlags[] stops;

    ImageAdjustments(Shape2 owner) {
        this.owner = owner;
        properties = owner.getShapeData().getProperties();
    }

    // True when any adjustment differs from its default value.
    boolean isModified() {
        // Name, index and reference are not checked here; hasValues covers them.
        if (effects != null)
            return true;

        if (getOffsetLeft() != 0 || getOffsetTop() != 0 || getOffsetRight() != 0 || getOffsetBottom() != 0)
            return true;

        if (opacity != 100000)
            return true;

        if (getBrightnessRaw() != 65536)
            return true;

        if (properties.getInt(265, 0) != 0)
            return true;

        if (getGamma() != 1)
            return true;

        if (getFlagOne() || getFlagTwo())
            return true;

        return false;
    }

    public double getOffsetLeft() {
        return properties.getFloat(256, 0.0f);
    }

    public void setOffsetLeft(double value) {
        properties.setFloat(256, (float) value);
    }

    public double getOffsetTop() {
        return properties.getFloat(257, 0.0f);
    }

    public void setOffsetTop(double value) {
        properties.setFloat(257, (float) value);
    }

    public double getOffsetRight() {
        return properties.getFloat(258, 0.0f);
    }

    public void setOffsetRight(double value) {
        properties.setFloat(258, (float) value);
    }

    public double getOffsetBottom() {
        return properties.getFloat(259, 0.0f);
    }

    public void setOffsetBottom(double value) {
        properties.setFloat(259, (float) value);
    }

    // Maps the stored fixed-point value onto the -100..100 range.
    public double getBrightness() {
        double t = properties.getInt(264, 65536);
        if (t == 0)
            t = 0;
        double r;
        // Raw values from 65536 up take a reciprocal curve and lower ones a linear curve, and the
        // two meet at r = 50. Example: raw 65536 gives 100 - 100/2 = 50, shifted to 0; raw 32768
        // gives 100 * 0.25 = 25, shifted to -50.
        if (t >= 65536)
            r = 100 - 100 / (t / 32768);
        else
            r = 100 * (t / 131072);
        return r * 2 - 100;
    }

    public void setBrightness(double value) {
        // Inverts getBrightness: value 0 gives u = 50 and raw 3276800/50 = 65536, and value -50
        // gives u = 25 and raw 32768. At value 100 the divisor is zero, and the int cast of the
        // infinite quotient yields Integer.MAX_VALUE.
        double u = (value + 100) / 2.0;
        double r;
        if (u >= 50)
            r = 3276800 / (100 - u);
        else
            r = 131072 * u / 100;
        properties.setValue(264, 0, (int)r);
    }

    int getBrightnessRaw() {
        return properties.getInt(264, 65536);
    }

    void setBrightnessRaw(int value) {
        properties.setValue(264, 0, value);
    }

    double getLevel() {
        // Raw 16384 gives 50.0 after two-place rounding, and setLevel(50) stores 16384, truncating
        // any fraction.
        return MathUtil.round(properties.getInt(265, 0) / 32768.0 * 100.0, 2);
    }

    void setLevel(double value) {
        properties.setValue(265, 0, (int)(32768 * value / 100.0));
    }

    public double getGamma() {
        return properties.getFloat(266, 1.0f);
    }

    public void setGamma(double value) {
        properties.setFloat(266, (float) value);
    }

    public boolean getFlagOne() {
        return properties.getBit(319, 1, false);
    }

    public void setFlagOne(boolean value) {
        properties.setBit(319, 1, value);
    }

    public boolean getFlagTwo() {
        return properties.getBit(319, 2, false);
    }

    public void setFlagTwo(boolean value) {
        properties.setBit(319, 2, value);
    }

    void copyFrom(ImageAdjustments src, CopyContext ctx) {
        // Effects and stops are rebuilt, but items is assigned by reference, so both instances
        // share one list; the other fields and the property table are not touched.
        if (src.effects != null) {
            effects = new StateCopier();
            effects.copyFrom(src.effects, ctx);
        }
        items = src.items;
        if (src.stops != null) {
            stops = new BitFlags[2];
            for (int i = 0; i < src.stops.length; i++) {
                stops[i] = new BitFlags(src.stops[i].isEnabled());
                stops[i].copyFrom(src.stops[i], ctx);
            }
        }
    }

    void initFromShape() {
        // The color from property 263 seeds both paths of a new effects object, and then the right
        // path's value at index 2 is cleared to 0.
        if (properties.contains(263)) {
            ArgbColor value = properties.getColor(263, ArgbColor.empty());
            effects = new StateCopier();
            effects.leftPath = new BitFlags(true, 2, value.toArgb());
            effects.rightPath = new BitFlags(true, 2, value.toArgb());
            effects.rightPath.getValues().set(2, 0);
        }
    }

    boolean hasValues() {
        // Independent of isModified: true once a name or a non-empty reference is set, or once
        // index leaves -1.
        return name != null || index != -1 || !StringUtils.isEmpty(reference);
    }

    @Override
    public int hashCode(){
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        ImageAdjustments that = Casts.tryCast(obj, ImageAdjustments.class);
        if (that == null)
            return false;
        // Only the presence of effects is compared, not its contents; gamma and both flags are not
        // compared at all.
        if (effects == null ^ that.effects == null)
            return false;
        if (getOffsetLeft() != that.getOffsetLeft() || getOffsetTop() != that.getOffsetTop() || getOffsetRight() != that.getOffsetRight() || getOffsetBottom() != that.getOffsetBottom())
            return false;
        if (opacity != that.opacity)
            return false;
        if (getBrightnessRaw() != that.getBrightnessRaw())
            return false;
        if (properties.getInt(265, 0) != that.properties.getInt(265, 0))
            return false;
        return true;
    }
}
