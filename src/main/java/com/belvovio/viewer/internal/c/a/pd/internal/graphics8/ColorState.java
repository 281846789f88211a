package com.belvovio.viewer.internal.c.a.pd.internal.graphics8;

import com.belvovio.viewer.internal.pdf.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/**
 * The color state class.
 */
class ColorState extends CloneableBase {

    float matrixValue;

    float horizontalScale;

    float verticalScale;

    float rotation;

    int mode;

    float lineWidth;

    Matrix2 matrix;

    int strokeFlag;

    float miterLimit;

    Matrix2 fillColor;

    float transparency;

    /**
     * Constructor for the Color state class.
     */
    public ColorState() {
    }

    /**
     * Copy data from this ColorState to another ColorState.
     *
     * @param state as ColorState
     */
    public void copyTo(ColorState state) {
        // This is a field-by-field shallow copy. matrix and fillColor are shared afterwards, so
        // mutating either Matrix2 changes both states.
        state.matrixValue = matrixValue;
        state.horizontalScale = horizontalScale;
        state.verticalScale = verticalScale;
        state.rotation = rotation;
        state.mode = mode;
        state.lineWidth = lineWidth;
        state.matrix = matrix;
        state.strokeFlag = strokeFlag;
        state.miterLimit = miterLimit;
        state.fillColor = fillColor;
        state.transparency = transparency;
    }

    /**
     * Method copy
     *
     * @return ColorState.
     */
    public ColorState copy() {
        ColorState state = new ColorState();
        copyTo(state);
        return state;
    }

    /**
     * Method Clone 
     * 
     * @see ColorState#copy.
     */
    @Override
    public final Object clone() {
        return copy();
    }

    /**
     * Method isEqualTo
     *
     * @param state as ColorState
     * @return boolean.
     */
    private boolean isEqualTo(ColorState state) {
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==. The
        // Matrix2 fields are compared with ObjectHelper.equals, not by reference.
        return Float.compare(state.matrixValue, matrixValue) == 0 &&
               Float.compare(state.horizontalScale, horizontalScale) == 0 &&
               Float.compare(state.verticalScale, verticalScale) == 0 &&
               Float.compare(state.rotation, rotation) == 0 &&
               state.mode == mode &&
               Float.compare(state.lineWidth, lineWidth) == 0 &&
               ObjectHelper.equals(state.matrix, matrix) &&
               state.strokeFlag == strokeFlag &&
               Float.compare(state.miterLimit, miterLimit) == 0 &&
               ObjectHelper.equals(state.fillColor, fillColor) &&
               Float.compare(state.transparency, transparency) == 0;
    }

    /**
     * Method equals
     *
     * @param obj as Object
     * @return boolean.
     */
    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument raises AssertionError instead of returning
        // false.
        assert(obj != null);
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof ColorState)) {
            return false;
        }
        return isEqualTo((ColorState)obj);
    }

    /**
     * Method areEqual
     *
     * @param a as ColorState
     * @param b as ColorState
     * @return boolean.
     */
    public static boolean areEqual(ColorState a, ColorState b) {
        // a must be non-null. Equality here is value equality over all eleven fields.
        return a.equals(b);
    }

    /**
     * Method hashCode
     *
     * @return int.
     */
    @Override
    public int hashCode() {
        // matrix and fillColor are left out; the hash stays consistent with equals either way.
        int result = Float.floatToIntBits(matrixValue);
        result = 31 * result + Float.floatToIntBits(horizontalScale);
        result = 31 * result + Float.floatToIntBits(verticalScale);
        result = 31 * result + Float.floatToIntBits(rotation);
        result = 31 * result + mode;
        result = 31 * result + Float.floatToIntBits(lineWidth);
        result = 31 * result + strokeFlag;
        result = 31 * result + Float.floatToIntBits(miterLimit);
        result = 31 * result + Float.floatToIntBits(transparency);
        return result;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        // Throws ClassCastException unless o is a ColorState.
        copyTo((ColorState) o);
    }
}
