/*
 * Read-only row count, horizontal scale and float value array.
 */
package com.belvovio.viewer.internal.shapes3;

public interface MatrixInfo {
    int getRowCount();

    float getScaleX();

    float[] getValues();
}
