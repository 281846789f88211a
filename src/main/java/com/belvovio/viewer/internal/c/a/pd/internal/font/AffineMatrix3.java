package com.belvovio.viewer.internal.c.a.pd.internal.font;

/**
 * A segment made of three points (x1,y1), (x2,y2) and (x3,y3). translate and transform move all
 * three points alike.
 */
public class AffineMatrix3 implements PathSegment {

    private double x1;

    /**
     * Gets the x1.
     *
     * @return The x1.
     */
    public double getX1() {
        return x1;
    }

    /**
     * Sets the x1.
     *
     * @param value The x1.
     */
    void setX1(double value) {
        x1 = value;
    }

    private double y1;

    /**
     * Gets the y1.
     *
     * @return The y1.
     */
    public double getY1() {
        return y1;
    }

    /**
     * Sets the y1.
     *
     * @param value The y1.
     */
    void setY1(double value) {
        y1 = value;
    }

    private double x2;

    /**
     * Gets the x2.
     *
     * @return The x2.
     */
    public double getX2() {
        return x2;
    }

    /**
     * Sets the x2.
     *
     * @param value The x2.
     */
    void setX2(double value) {
        x2 = value;
    }

    private double y2;

    /**
     * Gets the y2.
     *
     * @return The y2.
     */
    public double getY2() {
        return y2;
    }

    /**
     * Sets the y2.
     *
     * @param value The y2.
     */
    void setY2(double value) {
        y2 = value;
    }

    private double x3;

    /**
     * Gets the x3.
     *
     * @return The x3.
     */
    public double getX3() {
        return x3;
    }

    /**
     * Sets the x3.
     *
     * @param value The x3.
     */
    void setX3(double value) {
        x3 = value;
    }

    private double y3;

    /**
     * Gets the y3.
     *
     * @return The y3.
     */
    public double getY3() {
        return y3;
    }

    /**
     * Sets the y3.
     *
     * @param value The y3.
     */
    void setY3(double value) {
        y3 = value;
    }

    /**
     * The constructor does not set this, so it stays null until setMatrix is called.
     */
    private ItemList matrix;

    /**
     * Gets the matrix.
     *
     * @return The matrix.
     */
    ItemList getMatrix() {
        return matrix;
    }

    /**
     * Sets the matrix.
     *
     * @param value The matrix.
     */
    void setMatrix(ItemList value) {
        matrix = value;
    }

    /**
     * Initializes a new instance of the {@link AffineMatrix3} class.
     *
     * @param _x1 The x1.
     * @param _y1 The y1.
     * @param _x2 The x2.
     * @param _y2 The y2.
     * @param _x3 The x3.
     * @param _y3 The y3.
     */
    AffineMatrix3(double _x1, double _y1, double _x2, double _y2, double _x3, double _y3) {
        setX1((_x1));
        setY1((_y1));
        setX2((_x2));
        setY2((_y2));
        setX3((_x3));
        setY3((_y3));
    }

    /**
     * Creates a deep copy of the current PathSegment object.
     *
     * @return A deep copy of the current PathSegment object.
     */
    @Override
    public PathSegment copy() {
        // Copies only the six coordinates, so the matrix list of the new segment starts null.
        // clone behaves the same way.
        return new AffineMatrix3(getX1(), getY1(), getX2(), getY2(), getX3(), getY3());
    }

    /**
     * Performs a translation on the current instance by a coordinate equal to the (dx, dy) parameters.
     *
     * @param dx The deplacement value by the x coordinate.
     * @param dy The deplacement value by the y coordinate.
     */
    @Override
    public void translate(double dx, double dy) {
        // Shifts every point by the same offset. For example, dx=5 turns x1=10, x2=20, x3=30 into
        // 15, 25, 35.
        setX1(getX1() + dx);
        setY1(getY1() + dy);
        setX2(getX2() + dx);
        setY2(getY2() + dy);
        setX3(getX3() + dx);
        setY3(getY3() + dy);
    }

    /**
     * Applies a transformation matrix.
     *
     * @param m Transformation matrix.
     */
    @Override
    public void transform(AffineMatrix2 m) {
        // The arrays are output slots for transformPoint and start with the current values. Each
        // point is transformed from its own coordinates, independently of the other two.
        double[] result_x = new double[]{getX1()};
        double[] result_y = new double[]{getY1()};
        m.transformPoint(getX1(), getY1(), result_x, result_y);
        setX1(result_x[0]);
        setY1(result_y[0]);

        result_x = new double[]{getX2()};
        result_y = new double[]{getY2()};
        m.transformPoint(getX2(), getY2(), result_x, result_y);
        setX2(result_x[0]);
        setY2(result_y[0]);

        result_x = new double[]{getX3()};
        result_y = new double[]{getY3()};
        m.transformPoint(getX3(), getY3(), result_x, result_y);
        setX3(result_x[0]);
        setY3(result_y[0]);
    }

    /**
     * Clones the segment object.
     *
     * @return Object instance.
     */
    @Override
    public Object clone() {
        return new AffineMatrix3(getX1(), getY1(), getX2(), getY2(), getX3(), getY3());
    }

}
