/*
 * Holds a shape's name and label together with an index array and an optional weight array, and
 * gives it value-style equality and cloning. Every constructor except the empty one sets the label
 * to the given name. duplicate, clone and Clone all build an empty instance and fill it through
 * copyTo, so any new field must be added there to survive copying.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes4;

import com.belvovio.viewer.internal.c.a.pd.internal.utils.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import java.util.Arrays;
import java.util.Objects;

public class ShapeData extends CloneableBase {
    private String name;

    private String label;

    private int[] indices;

    public float[] weights;

    public ShapeData() {
    }

    /**
     * Name and label both take the argument, and indices and weights start null.
     */
    public ShapeData(String label) {
        setName(label);
        setIndices((int[]) null);
        this.label = label;
        weights = null;
    }

    public ShapeData(String name, int[] indices) {
        setName(name);
        setIndices(indices);
        label = name;
        weights = null;
    }

    public ShapeData(String name, int[] indices, float[] weights) {
        this.name = name;
        this.indices = indices;
        label = name;
        this.weights = weights;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        label = value;
    }

    /**
     * All four fields are assigned by reference, so the copy shares the same index and weight
     * arrays: changing an element through one instance shows in the other.
     */
    public void copyTo(ShapeData target) {
        target.setName(getName());
        target.label = label;
        target.setIndices(getIndices());
        target.weights = weights;
    }

    public ShapeData duplicate() {
        ShapeData target = new ShapeData();
        copyTo(target);
        return target;
    }

    @Override
    public final Object clone() {
        return duplicate();
    }

    private boolean fieldsEqual(ShapeData other) {
        return ObjectHelper.areEqual(other.name, name) && ObjectHelper.areEqual(other.label, label)
                && ObjectHelper.areEqual(other.indices, indices) && ObjectHelper.areEqual(other.weights, weights);
    }

    @Override
    public boolean equals(Object other) {
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }
        if (!(other instanceof ShapeData)) {
            return false;
        }
        ShapeData item = (ShapeData) other;
        return fieldsEqual(item);
    }

    @Override
    public int hashCode() {
        // Name and label are hashed as objects, and both arrays by content through
        // Arrays.hashCode, where a null array contributes 0.
        int result = Objects.hash(name, label);
        result = 31 * result + Arrays.hashCode(indices);
        result = 31 * result + Arrays.hashCode(weights);
        return result;
    }

    /**
     * a must not be null, or the call throws NullPointerException; b may be null.
     */
    public static boolean areEqual(ShapeData a, ShapeData b) {
        return a.equals(b);
    }

    public int[] getIndices() {
        return indices;
    }

    public void setIndices(int[] value) {
        indices = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((ShapeData) target);
    }
}
