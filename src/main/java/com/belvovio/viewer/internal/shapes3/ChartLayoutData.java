/*
 * Mutable holder for one chart layout entry: width, height, scale, an index, two ResultCodes axes,
 * row and column counts, a float array and two Nullable<ArgbColor> fields. The two color fields
 * pass through deepClone in both getter and setter, whereas every other field, the array included,
 * is stored and returned as the same reference.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.arrays2.Nullable;

class ChartLayoutData {

    private float width;
    private float height;
    /**
     * Starts as an empty Nullable so getXValues works before any setter call; setXValues(null)
     * throws NullPointerException at the deepClone call, and yValues follows the same rule.
     */
    private Nullable<ArgbColor> xValues = new Nullable<ArgbColor>();
    private float scale;
    private Nullable<ArgbColor> yValues = new Nullable<ArgbColor>();
    private int index;
    private ResultCodes xAxis;
    private ResultCodes yAxis;
    private int rowCount;
    private int columnCount;
    /**
     * No default, so getValues returns null until setValues is called, and later edits to the
     * passed array show through this object.
     */
    private float[] values;

    public final float getWidth() {
        return width;
    }

    public final void setWidth(float value) {
        width = value;
    }

    public final float getHeight() {
        return height;
    }

    public final void setHeight(float value) {
        height = value;
    }

    public final Nullable<ArgbColor> getXValues() {
        return xValues.deepClone();
    }

    public final void setXValues(Nullable<ArgbColor> value) {
        xValues = value.deepClone();
    }

    public final float getScale() {
        return scale;
    }

    public final void setScale(float value) {
        scale = value;
    }

    public final Nullable<ArgbColor> getYValues() {
        return yValues.deepClone();
    }

    public final void setYValues(Nullable<ArgbColor> value) {
        yValues = value.deepClone();
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public final ResultCodes getXAxis() {
        return xAxis;
    }

    public final void setXAxis(ResultCodes value) {
        xAxis = value;
    }

    public final ResultCodes getYAxis() {
        return yAxis;
    }

    public final void setYAxis(ResultCodes value) {
        yAxis = value;
    }

    public final int getRowCount() {
        return rowCount;
    }

    public final void setRowCount(int value) {
        rowCount = value;
    }

    public final int getColumnCount() {
        return columnCount;
    }

    public final void setColumnCount(int value) {
        columnCount = value;
    }

    public final float[] getValues() {
        return values;
    }

    public final void setValues(float[] value) {
        values = value;
    }
}
