/*
 * Holds scale state that starts in mode 8, with each value a packed pair of floats whose x is read
 * from the low 32 bits. The unit setters derive baseScale and scale from baseValue divided by a
 * fixed factor, then applyScale multiplies baseScale by scaleX and scaleY. setScaleValue and
 * transform change scale or baseScale according to mode and then call update. In mode 7, scale is
 * refitted to the aspect ratio of baseScale.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class MapModeTransform extends TransformBase {
    private long baseValue = 0;
    private float scaleX;
    private float scaleY;

    public MapModeTransform(long baseValue, long pivot, long scale, float scaleX, float scaleY) {
        mode = 8;

        this.scale = scale;
        baseScale = scale;
        this.pivot = pivot;
        basePivot = pivot;
        this.baseValue = baseValue;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    protected final void applyDefault() {
        baseScale = FloatBits.pack(1, 1);
        scale = FloatBits.pack(1, 1);
        applyScale();
    }

    @Override
    protected final void setMillimeters() {
        applyFactor(0.28346458F);
    }

    @Override
    protected final void setCentimeters() {
        applyFactor(0.028346457F);
    }

    @Override
    protected final void setPoints() {
        applyFactor(0.71999997F);
    }

    @Override
    protected final void setPicas() {
        applyFactor(0.072000004F);
    }

    @Override
    protected final void setCustomFactor() {
        applyFactor(0.05F);
    }

    @Override
    protected final void setMillimetersScaled() {
        applyFactor(0.28346458F);
    }

    private void applyFactor(float mm) {
        // baseScale gets baseValue with its y negated. scale gets both components divided by the
        // factor, with y keeping its sign.
        baseScale = FloatBits.pack(Float.intBitsToFloat((int) baseValue), -FloatBits.yOf(baseValue));
        scale = FloatBits.pack(Float.intBitsToFloat((int) baseValue) / mm, FloatBits.yOf(baseValue) / mm);
        applyScale();
    }

    /**
     * Scales base value
     */
    private void applyScale() {
        baseScale = FloatBits.pack(Float.intBitsToFloat((int) baseScale) * scaleX, FloatBits.yOf(baseScale) * scaleY);
    }

    @Override
    public final void setScaleValue(long t) {
        // Modes 1 to 6 ignore t, mode 7 fits it to the base aspect ratio and mode 8 stores it as
        // is. Any other mode throws before update runs.
        switch (mode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                break;
            case 7:
                mapScaledPoint(t);
                break;
            case 8:
                scale = t;
                break;

            default:
                throw new IllegalStateException("Unexpected map mode.");
        }
        update();
    }

    private void mapScaledPoint(long t) {
        // Keeps the |x/y| ratio of baseScale by growing one component of t while keeping t's
        // signs. With base (2,1) and t (6,2), ratio 2 is below 3, so y becomes 6 / 2 = 3, giving
        // (6,3). With t (2,2), x becomes 2 * 2 = 4, giving (4,2).
        float ratioNew = Math.abs(Float.intBitsToFloat((int) t) / FloatBits.yOf(t));
        float ratioBase = Math.abs(Float.intBitsToFloat((int) (baseScale)) / FloatBits.yOf(baseScale));
        long scl = 0;
        if (ratioBase < ratioNew) {
            scl = FloatBits.pack(Float.intBitsToFloat((int) (t)), MathUtil.signOf(FloatBits.yOf(t)) * Math.abs(Float.intBitsToFloat((int) (t))) / ratioBase);
        } else {
            scl = FloatBits.pack(MathUtil.signOf(Float.intBitsToFloat((int) (t))) * Math.abs(FloatBits.yOf(t)) * ratioBase, FloatBits.yOf(t));
        }

        scale = scl;
    }

    @Override
    public final void resetScale(long t) {
    }

    @Override
    public final void transform(ScaleTransform frame) {
        switch (mode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                break;
            case 7:
                applyTransform(frame);
                break;

            case 8:
                baseScale = frame.scalePoint(baseScale);
                break;
            default:
                throw new IllegalStateException("Unexpected map mode.");
        }
        update();
    }

    private void applyTransform(ScaleTransform frame) {
        // baseScale is rescaled first so that refitting the current scale uses the new aspect
        // ratio.
        baseScale = frame.scalePoint(baseScale);
        mapScaledPoint(this.scale);
    }

    @Override
    public final void setPivot(long t) {
        pivot = t;
        update();
    }

    @Override
    public final void clearPivot(long t) {
    }
}
