/*
 * Mutable settings holding a depth and four double parameters; the constructor fills each with a
 * fixed default, and setters that do no checks can change them later.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.options;

public class CurveSettings extends Settings {

    private int depth;
    private double scale;
    private double power;
    private double angle;
    private double ratio;

    /**
     * Only depth comes from the caller, and any value is taken, including zero or a negative one;
     * scale 10, power 2, angle 60 and ratio 0.5 are set every time.
     */
    public CurveSettings(int depth) {
        this.depth = depth;
        this.scale = 10D;
        this.power = 2D;
        this.angle = 60D;
        this.ratio = 0.5D;
    }

    public CurveSettings() {
        this(5);
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public double getPower() {
        return power;
    }

    public void setPower(double power) {
        this.power = power;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

}
