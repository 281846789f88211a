package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * The ContourPoints collection.
 * Used for parsing outlines data from common glyf table format.
 */
class ContourPoints implements BufferIterable<ContourPoint> {

    /**
     * The pen x.
     */
    private int penX;

    /**
     * The pen y.
     */
    private int penY;

    /**
     * The contour points list.
     */
    private final ObjectList<ContourPoint> points;

    /**
     * The scale.
     */
    private final float scale;

    /**
     * Initializes a new instance of the ContourPoints class.
     */
    public ContourPoints() {
        this(1f);
    }

    /**
     * Initializes a new instance of the ContourPoints class.
     *
     * @param scale The scale.
     */
    public ContourPoints(float scale) {
        points = new ObjectList<ContourPoint>();
        this.scale = scale;
    }

    /**
     * Gets the contour point.
     *
     * @param index The index.
     * @return The ContourPoint.
     */
    public ContourPoint getPoint(int index) {
        ContourPoint retVal = null;
        if ((index >= 0) && (index < points.size())) retVal = points.get_Item(index);
        return retVal;
    }

    /**
     * Adds the new relative point.
     *
     * @param pointX The point x.
     * @param pointY The point y.
     * @param isOnCurve Point is on curve flag.
     * @param isEndOfContour Point is end of contour flag.
     */
    public void addRelativePoint(int pointX, int pointY, boolean isOnCurve, boolean isEndOfContour) {
        int newX = UnitConverter.pointsToTwentiethsRounded(pointX * scale);
        int newY = UnitConverter.pointsToTwentiethsRounded(pointY * scale);
        penX += newX;
        penY += newY;
        ContourPoint point = new ContourPoint(newX, newY, penX, penY, isOnCurve, isEndOfContour);

        // We will not insert two consequent points with IsEndOfContour flag.
        if (getLastPoint() != null && getLastPoint().isEndOfContour() && point.isEndOfContour()) return;
        points.addItem(point);
    }

    /**
     * Returns the number of points in this contour.
     *
     * @return The point count.
     */
    public int getPointCount() {
        return points.size();
    }

    private ContourPoint getLastPoint() {
        return getPoint(points.size() - 1);
    }

    final void setPenX(int value) {
        penX = value;
    }

    final void setPenY(int value) {
        penY = value;
    }

    final float getScale() {
        return scale;
    }

    /**
     * Returns an iterator over elements of type {@code T}.
     *
     * @return an Iterator.
     */
    @Override
    public Enumerator<ContourPoint> iterator() {
        return points.iterator();
    }
}
