/*
 * Mutable matrix data with settable row count and x and y scales, a three-float transform setter,
 * and a value array.
 */
package com.belvovio.viewer.internal.shapes3;

public interface MatrixNode {
    int getRowCount();

    void setRowCount(int count);

    float getScaleX();

    void setScaleX(float scale);

    float getScaleY();

    void setScaleY(float scale);

    void setTransform(float first, float second, float third);

    float[] getValues();
}
