/*
 * Base for layout nodes that carry weights, offsets and pattern identifiers as three arrays, each
 * null until set. The setters store the caller's array itself, so later changes to it show through
 * the getters. The depth goes straight to LayoutNode.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public abstract class ShadingBase extends LayoutNode {

    private float[] weights;
    private float[] offsets;
    private PropertyId[] patterns;

    protected ShadingBase(int depth) {
        super(depth);
    }

    public PropertyId[] getPatterns() {
        return patterns;
    }

    public void setPatterns(PropertyId[] value) {
        patterns = value;
    }

    public float[] getOffsets() {
        return offsets;
    }

    public void setOffsets(float[] value) {
        offsets = value;
    }

    public float[] getWeights() {
        return weights;
    }

    public void setWeights(float[] value) {
        weights = value;
    }
}
