/*
 * Wraps one alignment that answers every offset and segment query, plus a list of components that
 * it only stores and returns from getComponents. The factory builds it for dashed pens: the
 * delegate is the symmetric alignment and the parts carry the dash pairs. The list is kept and
 * returned exactly as passed in, so later changes to it show through.
 */
package com.belvovio.viewer.internal.c.a.e.a.alignment;

import com.belvovio.viewer.internal.imaging.render.vector.core.margin.MarginBox;
import com.belvovio.viewer.internal.imaging.render.vector.core.margin.SegmentData;
import com.belvovio.viewer.internal.imaging.render.vector.core.margin.SegmentInfo;

import java.util.List;

public class CompositeAlignment implements PathAlignment {

    private PathAlignment delegate;
    private List<PathAlignment> parts;

    public CompositeAlignment(PathAlignment delegate, List<PathAlignment> parts) {
        this.delegate = delegate;
        this.parts = parts;
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    @Override
    public List<PathAlignment> getComponents() {
        return this.parts;
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public MarginBox computeOffset(float dx, float dy) {
        return delegate.computeOffset(dx, dy);
    }

    @Override
    public MarginBox computeOffsetOpposite(float dx, float dy) {
        return delegate.computeOffsetOpposite(dx, dy);
    }

    @Override
    public SegmentInfo offsetQuad(float[] coords, int startIndex) {
        return delegate.offsetQuad(coords, startIndex);
    }

    @Override
    public SegmentData offsetCubic(float[] coords, int startIndex) {
        return delegate.offsetCubic(coords, startIndex);
    }
}
