/*
 * Holds three float arrays as effect data, loaded as copies from a ColorStyle and compared element
 * by element. assignAndLoad first takes another instance's array references and then replaces them
 * with fresh clones from the source.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;

final class FloatArrayData extends AbstractEffectData<ColorStyle, FloatArrayData> {
    private float[] dataX;
    private float[] dataY;
    private float[] dataZ;

    final void clearArrays() {
        dataZ = null;
        dataY = null;
        dataX = null;
    }

    final void copyFrom(Marker effectDataToCopyFrom) {
        FloatArrayData floatArrayData = (FloatArrayData) effectDataToCopyFrom;
        // The other instance's arrays are shared here, not copied. loadArrays later replaces them,
        // so assignAndLoad ends up with its own copies.
        dataX = floatArrayData.dataX;
        dataY = floatArrayData.dataY;
        dataZ = floatArrayData.dataZ;
    }

    @Override
    void assignAndLoad(Marker effectDataToCopyFrom, ColorStyle effectDataToLoadFrom) {
        copyFrom(effectDataToCopyFrom);
        loadArrays(effectDataToLoadFrom);
    }

    final void loadArrays(ColorStyle effectDataToLoadFrom) {
        // Cloning keeps later changes to the source arrays from reaching this data. The getters
        // must not return null, or clone throws.
        dataX = (float[]) effectDataToLoadFrom.getDataX().clone();
        dataY = (float[]) effectDataToLoadFrom.getDataY().clone();
        dataZ = (float[]) effectDataToLoadFrom.getDataZ().clone();
    }

    @Override
    boolean isEqualTo(FloatArrayData floatArrayData) {
        if (floatArrayData == null) {
            return false;
        }
        return CommonUtil.floatArrayEquals(dataX, floatArrayData.dataX) && CommonUtil.floatArrayEquals(dataY, floatArrayData.dataY) && CommonUtil.floatArrayEquals(dataZ, floatArrayData.dataZ);
    }
}
