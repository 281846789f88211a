/*
 * Graphics state whose base transform is built from a unit code, an offset and a pair of scale
 * factors. The constructor calls reset, which also sets scale to 1 and decimals to 2, and
 * createBaseTransform supplies a new default Matrix2. applyUnitTransform replaces the base
 * transform with a translation, then the uniform unit scale, then the caller's scale factors.
 */
package com.belvovio.viewer.internal.common.imaging.drawing.engine.builder;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding.UnitConverter;
import com.belvovio.viewer.internal.common.imaging.drawing.engine.pathing.GraphicsState;

public final class UnitState extends GraphicsState {
    private float scale;
    private int decimals;

    public UnitState(ChangeListener changeListener) {
        super(changeListener);
        this.reset();
    }

    public void applyUnitTransform(int unit, float x, float y, float sx, float sy) {
        Matrix2 baseTransform = unitMatrix(unit, x, y, sx, sy);
        this.setBaseTransform(baseTransform);
    }

    @Override
    protected void reset() {
        super.reset();
        this.scale = 1.0F;
        this.decimals = 2;
    }

    @Override
    protected Matrix2 createBaseTransform() {
        return new Matrix2();
    }

    /**
     * Unit 0 throws ArgumentOutOfRangeException2. Units 1 and 2 give 1, units 3 to 5 give fixed
     * factors, unit 6 takes the pixel count for one millimetre from UnitConverter, and any other
     * code keeps 1.
     */
    private static float unitScale(int unit) {
        float scale = 1.0F;
        switch (unit) {
            case 0:
                throw new ArgumentOutOfRangeException2();
            case 1:
            case 2:
                scale = 1.0F;
                break;
            case 3:
                scale = 0.35277778F;
                break;
            case 4:
                scale = 25.4F;
                break;
            case 5:
                scale = 0.08466667F;
                break;
            case 6:
                scale = (float)UnitConverter.mmToPixels(1.0);
        }

        return scale;
    }

    /**
     * The translation comes first, then the unit scale, then the caller's factors. For example,
     * unit 4 with scaleX 2 and scaleY 1 ends with factors 50.8 and 25.4 after the (x0, y0) offset.
     */
    private static Matrix2 unitMatrix(int unit, float x0, float y0, float scaleX, float scaleY) {
        float scale = unitScale(unit);
        Matrix2 matrix = new Matrix2();
        matrix.translate(x0, y0);
        matrix.scale(scale, scale);
        matrix.scale(scaleX, scaleY);
        return matrix;
    }
}
