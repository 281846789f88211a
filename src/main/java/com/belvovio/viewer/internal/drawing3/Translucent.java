package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.sync.Marker;

/**
 * An abstract class representing translucent (semi-transparent) objects.
 * Provides functionality to control the opacity level of the object.
 */
@Marker
public abstract class Translucent extends DisposableObject2 {

    /**
     * No range check: any float, including negative values or NaN, is stored as given.
     */
    private float opacity;

    /**
     * Retrieves the opacity level of the object
     *
     * @return The opacity level
     */
    public float getOpacity() {
        return opacity;
    }

    /**
     * Sets the opacity level of the object
     *
     * @param value The opacity level to set
     */
    public void setOpacity(float value) {
        opacity = value;
    }

    /**
     * Compares this instance to the specified object
     *
     * @param obj An object to compare to this instance
     * @return True if obj is an instance of Translucent and is equal to the value of this instance otherwise, false
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Translucent)) {
            return false;
        }

        Translucent other = (Translucent)obj;
        // Float.compare, unlike ==, treats NaN as equal to NaN and tells 0.0f apart from -0.0f.
        // Only opacity is compared, so different subclasses with the same opacity count as equal.
        return Float.compare(other.opacity, opacity) == 0;
    }

    /**
     * Returns the hash code for this instance
     *
     * @return The hash code for this instance
     */
    @Override
    public int hashCode() {
        // Built from opacity alone, matching equals.
        return NumberParser.getHashCode(opacity);
    }
}
