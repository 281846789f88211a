/*
 * Walks a RectangleRegion's outline by chaining its rectangles' path iterators in array order,
 * each using the same transform. It keeps the current rectangle index and that rectangle's
 * iterator, and next moves on to the following rectangle once the current iterator is done.
 */
package com.belvovio.viewer.internal.c.a.s.c.border;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/**
 * A path iterator for region objects.
 */
public final class RegionPathIterator implements PathIterator {

    private RectangleRegion m_region;
    private AffineTransform m_transform;
    private int m_rectIndex;
    private PathIterator m_rectIterator;

    public RegionPathIterator(RectangleRegion region, AffineTransform xf) {
        m_region = region;
        m_transform = xf;
        // m_rectIndex is 0 here; with no rectangles the delegate stays null and isDone reports
        // true at once.
        if (m_rectIndex < m_region.rectangles.length) {
            m_rectIterator = m_region.rectangles[m_rectIndex].getPathIterator(m_transform);
        }
    }

    @Override
    public int getWindingRule() {
        return WIND_NON_ZERO;
    }

    /**
     * Done when the index is past the end, or when the current iterator is done and it belongs to
     * the last rectangle.
     */
    @Override
    public boolean isDone() {
        if (m_rectIndex >= m_region.rectangles.length) {
            return true;
        }
        if (!m_rectIterator.isDone()) {
            return false;
        }
        if (m_rectIndex + 1 >= m_region.rectangles.length) {
            return true;
        }
        return false;
    }

    @Override
    public void next() {
        if (m_rectIndex >= m_region.rectangles.length) {
            return;
        }
        m_rectIterator.next();
        // The switch happens inside next, so after one rectangle's last segment, currentSegment
        // already returns the next rectangle's first segment.
        if (m_rectIterator.isDone()) {
            ++m_rectIndex;
            if (m_rectIndex < m_region.rectangles.length) {
                m_rectIterator = m_region.rectangles[m_rectIndex].getPathIterator(m_transform);
            }
        }
    }

    @Override
    public int currentSegment(float[] coords) {
        return m_rectIterator.currentSegment(coords);
    }

    @Override
    public int currentSegment(double[] coords) {
        return m_rectIterator.currentSegment(coords);
    }
}
