/*
 * Reads a transform record of three points followed by four style-reader values. The points live
 * in PointF2 instances allocated by the constructor and overwritten in place by the copy methods,
 * so the getters return the same objects for the life of the transform. read fixes the field
 * order: origin, x axis and y axis first, then scale x, scale y, skew x and skew y.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.CgmDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.core.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

public class ThreePointTransform extends DefaultBlock {
    private PointF2 origin;
    private PointF2 xAxis;
    private PointF2 yAxis;
    private double scaleX;
    private double scaleY;
    private double skewX;
    private double skewY;

    public ThreePointTransform() {
        super(4, 22);
        // All three points are allocated here because the copy methods write into these instances
        // instead of assigning new ones.
        this.origin = new PointF2();
        this.xAxis = new PointF2();
        this.yAxis = new PointF2();
    }

    public PointF2 getOrigin() {
        return this.origin;
    }

    /**
     * The argument is the source: its coordinates are written into origin through point.copyTo,
     * and the origin reference is left unchanged.
     */
    public void copyOriginTo(PointF2 point) {
        point.copyTo(this.origin);
    }

    public PointF2 getXAxis() {
        return this.xAxis;
    }

    public void copyXAxisTo(PointF2 point) {
        point.copyTo(this.xAxis);
    }

    public PointF2 getYAxis() {
        return this.yAxis;
    }

    public void copyYAxisTo(PointF2 point) {
        point.copyTo(this.yAxis);
    }

    public double getScaleX() {
        return this.scaleX;
    }

    public void setScaleX(double value) {
        this.scaleX = value;
    }

    public double getScaleY() {
        return this.scaleY;
    }

    public void setScaleY(double value) {
        this.scaleY = value;
    }

    public double getSkewX() {
        return this.skewX;
    }

    public void setSkewX(double value) {
        this.skewX = value;
    }

    public double getSkewY() {
        return this.skewY;
    }

    public void setSkewY(double value) {
        this.skewY = value;
    }

    public static ThreePointTransform read(CgmDataReader reader) {
        ThreePointTransform result = new ThreePointTransform();
        // Each point takes a fresh pair reader; the three calls consume the stream in order, so
        // reordering them would assign coordinates to the wrong point.
        result.copyOriginTo(reader.createPairReader().getPointReader().readPoint());
        result.copyXAxisTo(reader.createPairReader().getPointReader().readPoint());
        result.copyYAxisTo(reader.createPairReader().getPointReader().readPoint());
        // The four doubles come from separate style readers in the order scale x, scale y, skew x,
        // skew y, following directly after the three points.
        result.setScaleX(reader.createStyleReader().getValue());
        result.setScaleY(reader.createStyleReader().getValue());
        result.setSkewX(reader.createStyleReader().getValue());
        result.setSkewY(reader.createStyleReader().getValue());
        return result;
    }
}
