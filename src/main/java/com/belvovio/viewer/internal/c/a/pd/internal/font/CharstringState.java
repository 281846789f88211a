package com.belvovio.viewer.internal.c.a.pd.internal.font;

/**
 * Interface to a charstring state.
 */
public interface CharstringState {

    /**
     * Checks if current subpath is closed.
     *
     * @return Returns <code>true</code> if subpath is closed.
     */
    boolean isClosed();

    /**
     * Returns current point.
     *
     * @return Current point.
     */
    BoundingBox getPoint();

    /**
     * Returns current transformation matrix.
     *
     * @return Current transformation matrix.
     */
    AffineMatrix2 getBounds();

    /**
     * Returns the length of current path.
     *
     * @return Current path length.
     */
    long getLength();

    /**
     * Sets the length of current path.
     *
     * @param value New path length.
     */
    void setLength(long value);

    /**
     * Returns width of line stroke to be painted.
     *
     * @return The width.
     */
    double getWidth();

    /**
     * Sets width of line stroke to be painted.
     *
     * @param value New width.
     */
    void setWidth(double value);

    /**
     * Returns X coordinate of current canvas position.
     *
     * @return Canvas X coordinate.
     */
    double getX();

    /**
     * Sets X coordinate of current canvas position.
     *
     * @param value New X coordinate.
     */
    void setX(double value);

    /**
     * Returns Y coordinate of current canvas position.
     *
     * @return Canvas Y coordinate.
     */
    double getY();

    /**
     * Sets Y coordinate of current canvas position.
     *
     * @param value New Y coordinate.
     */
    void setY(double value);

    /**
     * Returns rotation angle of current text.
     *
     * @return Rotation angle of text.
     */
    double getAngle();

    /**
     * Sets rotation angle to draw current text.
     *
     * @param value New rotation angle.
     */
    void setAngle(double value);

    /**
     * Returns glyph scale.
     *
     * @return Glyph scale.
     */
    double getScale();

    /**
     * Returns glyph skew.
     *
     * @return Glyph skew.
     */
    double getSkew();

    /**
     * Returns distance between two points.
     *
     * @param p1 First point.
     * @param p2 Second point.
     * @return Distance between points.
     */
    double distance(Paint2 p1, Paint2 p2);

    /**
     * Returns the distance to the specified point.
     *
     * @param w Original point.
     * @return Distance to the point.
     */
    double lengthOf(Paint2 w);

    /**
     * Transforms specified original point.
     *
     * @param w Original point.
     * @return Transformed point.
     */
    BoundingBox transform(Paint2 w);

    /**
     * Transforms offset.
     *
     * @param value Original quantity.
     * @return Transformed quantity.
     */
    double applyOffset(double value);

    /**
     * Transforms scale.
     *
     * @param value Original quantity.
     * @return Transformed quantity.
     */
    double applyScale(double value);

    /**
     * Transforms angle.
     *
     * @param value Original quantity.
     * @return Transformed quantity.
     */
    double applyRotation(double value);

    /**
     * Transforms skew.
     *
     * @param value Original quantity.
     * @return Transformed quantity.
     */
    double applySkew(double value);

    /**
     * Transforms shift.
     *
     * @param value Original quantity.
     * @return Transformed quantity.
     */
    double applyShift(double value);

    /**
     * Returns the metrics value.
     *
     * @param key          Metric key.
     * @param defaultValue Default value.
     */
    double getMetric(String key, double defaultValue);
}
