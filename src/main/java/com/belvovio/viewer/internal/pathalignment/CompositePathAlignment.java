/*
 * Wraps one inner alignment together with a list of stripe alignments. Every geometric call is
 * forwarded to the inner alignment, and the stripe list is exposed only through getComponents,
 * alongside isComposite returning true.
 */
package com.belvovio.viewer.internal.pathalignment;

import java.util.List;

public class CompositePathAlignment implements PathAlignment {
    private final PathAlignment inner;
    private final List<PathAlignment> components;

    public CompositePathAlignment(PathAlignment inner, List<PathAlignment> components) {
        this.inner = inner;
        this.components = components;
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    @Override
    public List<PathAlignment> getComponents() {
        // Returns the very list passed to the constructor, so later changes to that list show
        // through here.
        return this.components;
    }

    @Override
    public boolean isSmooth() {
        return false;
    }

    @Override
    public com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2 computeOffsets(float x, float y) {
        return this.inner.computeOffsets(x, y);
    }

    @Override
    public com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2 computeReverseOffsets(float x, float y) {
        return this.inner.computeReverseOffsets(x, y);
    }

    @Override
    public com.belvovio.viewer.internal.core.layout.vector.base.margins.SegmentRecord alignQuadratic(float[] seg, int off) {
        return this.inner.alignQuadratic(seg, off);
    }

    @Override
    public com.belvovio.viewer.internal.core.layout.vector.base.margins.SegmentData alignCubic(float[] seg, int off) {
        return this.inner.alignCubic(seg, off);
    }
}
