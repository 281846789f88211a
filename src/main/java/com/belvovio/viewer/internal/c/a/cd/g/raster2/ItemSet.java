/*
 * Holds a color array and a float weight array as two independently settable properties and
 * compares instances by the contents of both arrays.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Arrays;

@MarkerAttribute
public final class ItemSet {
    private Color2[] items;
    private float[] weights;

    /**
     * Both arrays start with one element, so the getters never return null, and the setters keep
     * that true by rejecting null.
     */
    public ItemSet() {
        this.items = (Color2[]) ArrayUtils2.unwrap(ArrayUtils2.newArray(TypeHelper.typeOf(Color2.class), 1));
        this.weights = new float[1];
    }

    public Color2[] getItems() {
        return this.items;
    }

    /**
     * Stores the caller's array by reference, with no check that its length matches the weights.
     */
    public void setItems(Color2[] value) {
        if (null == value) {
            throw new ArgumentNullException2("value");
        } else {
            this.items = value;
        }
    }

    public float[] getWeights() {
        return this.weights;
    }

    public void setWeights(float[] value) {
        if (null == value) {
            throw new ArgumentNullException2("value");
        } else {
            this.weights = value;
        }
    }

    /**
     * Arrays.equals compares elements pairwise, so two sets whose arrays are distinct objects with
     * equal contents are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof ItemSet)) {
            return false;
        } else {
            ItemSet other = (ItemSet) obj;
            return Arrays.equals(other.items, this.items) && Arrays.equals(other.weights, this.weights);
        }
    }

    @Override
    public int hashCode() {
        return ArrayUtils2.wrap(this.items).hashCode() ^ ArrayUtils2.wrap(this.weights).hashCode();
    }
}
