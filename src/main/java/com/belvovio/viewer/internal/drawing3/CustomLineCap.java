package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.Marker;

/**
 * Specifies a custom line cap.
 */
@Marker
public class CustomLineCap {
    /**
     * Initializes a new instance of the CustomLineCap class with the specified outline, fill, base cap, and inset.
     *
     * @param strokePath Defines the shape of this custom line cap.
     * @param fillPath   Defines the fill of this custom line cap.
     * @param baseCap    The base cap of this custom line cap.
     * @param baseInset  The distance between the cap and the line.
     */
    public CustomLineCap(DrawParams strokePath, DrawParams fillPath, int baseCap, float baseInset) {
        // StrokePath is stored as startCap and fillPath as endCap, and the getters expose them
        // under those names.
        startCap = strokePath;
        endCap = fillPath;
        this.baseCap = baseCap;
        this.baseInset = baseInset;
    }

    private DrawParams startCap;

    public DrawParams getStartCap() {
        return startCap;
    }

    private DrawParams endCap;

    public DrawParams getEndCap() {
        return endCap;
    }

    /**
     * StrokeJoin and widthScale are not constructor parameters; both stay 0 until their setters
     * are called.
     */
    private int strokeJoin;

    public int getStrokeJoin() {
        return strokeJoin;
    }

    public void setStrokeJoin(int value) {
        strokeJoin = value;
    }

    private int baseCap;

    /**
     * Gets the type of line cap used by this custom line cap.
     */
    public int getBaseCap() {
        return baseCap;
    }

    private float baseInset;

    /**
     * Gets a value that specifies the distance between the cap and the line.
     */
    public float getBaseInset() {
        return baseInset;
    }

    private float widthScale;

    /**
     * Gets a value that specifies a scaling factor of the cap. Default value is 0.
     */
    public float getWidthScale() {
        return widthScale;
    }

    /**
     * Sets a value that specifies a scaling factor of the cap.
     */
    public void setWidthScale(float value) {
        widthScale = value;
    }

    /**
     * Determines whether the specified object is equal to the current object.
     *
     * @param obj The object to compare with the current object.
     * @return true if the specified object is equal to the current object; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof CustomLineCap)) {
            return false;
        }

        CustomLineCap temp = (CustomLineCap) obj;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        return baseCap == temp.baseCap &&
                Float.compare(temp.baseInset, baseInset) == 0 &&
                strokeJoin == temp.strokeJoin &&
                Float.compare(temp.widthScale, widthScale) == 0 &&
                TypeNames.areEqual(startCap, temp.startCap) &&
                TypeNames.areEqual(endCap, temp.endCap);
    }

    /**
     * Serves as a hash function for a particular type.
     *
     * @return A hash code for the current object.
     */
    @Override
    public int hashCode() {
        // Built from the same six fields as equals, each folded in with a multiply by 397 and an
        // xor. A null cap contributes 0.
        int hash = (startCap == null ? 0 : startCap.hashCode());
        hash = (hash * 397) ^ (endCap == null ? 0 : endCap.hashCode());
        hash = (hash * 397) ^ baseCap;
        hash = (hash * 397) ^ NumberParser.getHashCode(baseInset);
        hash = (hash * 397) ^ strokeJoin;
        hash = (hash * 397) ^ NumberParser.getHashCode(widthScale);

        return hash;
    }
}
