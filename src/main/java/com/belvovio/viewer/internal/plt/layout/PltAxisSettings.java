/*
 * Holds the axis mapping range that the plot transforms read: a start and end point, a kind code,
 * min and max bounds, and two margins. The default constructor sets a fixed 0..7100 by 0..9600
 * range and derives the bounds from those points. The copy constructor duplicates every value from
 * another instance. The setters for kind and margins drop out-of-range input and keep the previous
 * value. Only setKind is public; the point setters are package-private and the rest are private.
 */
package com.belvovio.viewer.internal.plt.layout;

import com.belvovio.viewer.internal.geometry6.FloatPoint;

public class PltAxisSettings {
    private FloatPoint startPoint = new FloatPoint();
    private FloatPoint endPoint = new FloatPoint();
    private int kind;
    private double minX;
    private double maxX;
    private double minY;
    private double maxY;
    private double endX;
    private double startX;
    private double marginX;
    private double marginY;

    /**
     * The points must be set before the min/max lines, because the bounds are read back from them.
     * Here minX and minY become 0, and maxX and maxY become 7100 and 9600.
     */
    PltAxisSettings() {
        setStartPoint(new FloatPoint(0.0F, 0.0F));
        setEndPoint(new FloatPoint(7100.0F, 9600.0F));
        // Without this call kind would stay at the int default 0. The transforms treat kind 0 as
        // the case that uses min/max as the source range.
        setKind(-1);
        setMaxX(getEndPoint().getX());
        setMaxY(getEndPoint().getY());
        setMinX(getStartPoint().getX());
        setMinY(getStartPoint().getY());
        setEndX(1);
        setStartX(1);
        setMarginX(50);
        setMarginY(50);
    }

    PltAxisSettings(PltAxisSettings axes) {
        setStartPoint(axes.getStartPoint().copy());
        setEndPoint(axes.getEndPoint().copy());
        setKind(axes.getKind());
        setMaxX(axes.getMaxX());
        setMaxY(axes.getMaxY());
        setMinX(axes.getMinX());
        setMinY(axes.getMinY());
        setEndX(axes.getEndX());
        setStartX(axes.getStartX());
        setMarginX(axes.getMarginX());
        setMarginY(axes.getMarginY());
    }

    public final double getMaxY() {
        return maxY;
    }

    private void setMaxY(double value) {
        maxY = value;
    }

    public final double getMinY() {
        return minY;
    }

    private void setMinY(double value) {
        minY = value;
    }

    final double getStartX() {
        return startX;
    }

    private void setStartX(double value) {
        startX = value;
    }

    public final double getMaxX() {
        return maxX;
    }

    private void setMaxX(double value) {
        maxX = value;
    }

    public final double getMinX() {
        return minX;
    }

    private void setMinX(double value) {
        minX = value;
    }

    final double getEndX() {
        return endX;
    }

    private void setEndX(double value) {
        endX = value;
    }

    public final int getKind() {
        return this.kind;
    }

    /**
     * Only -1, 0, 1 and 2 are accepted. Any other value, say 3, returns early and the current kind
     * stays.
     */
    public final void setKind(int value) {
        if (value < -1 || value > 2) return;
        this.kind = value;
    }

    public final FloatPoint getStartPoint() {
        return startPoint.copy();
    }

    final void setStartPoint(FloatPoint pt) {
        startPoint = pt.copy();
    }

    public final FloatPoint getEndPoint() {
        return endPoint.copy();
    }

    final void setEndPoint(FloatPoint pt) {
        endPoint = pt.copy();
    }

    final double getMarginX() {
        return marginX;
    }

    private void setMarginX(double value) {
        // Values outside 0 to 100 are ignored. A margin of 150, for example, leaves the previous
        // value, which is 50 after default construction.
        if (value < 0 || value > 100) return;
        marginX = value;
    }

    final double getMarginY() {
        return marginY;
    }

    private void setMarginY(double value) {
        if (value < 0 || value > 100) return;
        marginY = value;
    }

}
