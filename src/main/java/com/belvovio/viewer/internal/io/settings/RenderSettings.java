/*
 * Mutable holder for ten rendering parameters, with a process-wide default instance built once
 * through NativeFiles.createDefaultSettings when the class loads. copyTo is the single
 * field-by-field copy that duplicate, clone, Clone and CloneTo all build on, and isEqualTo is the
 * single field-by-field comparison behind equals and areEqual. A maintainer who adds a field has
 * to add it to both methods.
 */
package com.belvovio.viewer.internal.io.settings;

import com.belvovio.viewer.internal.c.a.ps.internal.annotations.TypeMetadata;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.PlatformInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.common.CloneableBase;
import com.belvovio.viewer.internal.io.files.NativeFiles;

@TypeMetadata(a = 0, b = 2, c = 0, d = 0)
public class RenderSettings extends CloneableBase implements Cloneable {

    /**
     * Shared by every caller. getDefault returns this same object, not a copy, so changing it
     * through a setter changes the default everywhere. setDefault replaces it outright.
     */
    private static RenderSettings defaultInstance;

    static {
        // The one-element array acts as an out parameter that createDefaultSettings fills.
        RenderSettings[] holder = new RenderSettings[1];
        NativeFiles.createDefaultSettings(holder);
        defaultInstance = holder[0];

    }

    //region Private Data
    private int kind;

    private long length;

    private PlatformInfo firstColor;

    private PlatformInfo secondColor;

    private PlatformInfo thirdColor;

    private long startValue;

    private long endValue;

    private long stepValue;

    private int rowCount;

    private int columnCount;
    //endregion

    /**
     * Gets the default settings.
     */
    public static RenderSettings getDefault() {
        return defaultInstance;
    }

    /**
     * Sets the default settings.
     */
    public static void setDefault(RenderSettings value) {
        defaultInstance = value;
    }

    /**
     * Copies all settings to another object.
     */
    public void copyTo(RenderSettings right) {
        // This is a shallow copy: the three PlatformInfo fields are reference assignments, so both
        // objects then point to the same color objects. A null right throws NullPointerException.
        right.kind = this.kind;
        right.length = this.length;
        right.firstColor = this.firstColor;
        right.secondColor = this.secondColor;
        right.thirdColor = this.thirdColor;
        right.startValue = this.startValue;
        right.endValue = this.endValue;
        right.stepValue = this.stepValue;
        right.rowCount = this.rowCount;
        right.columnCount = this.columnCount;
    }

    /**
     * Creates a new instance and fills it through copyTo, so the copy shares its color objects
     * with this one.
     */
    public RenderSettings duplicate() {
        RenderSettings copy = new RenderSettings();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    /**
     * Determines whether this instance and another specified RenderSettings object have the same value.
     *
     * @param right The RenderSettings to be compared.
     */
    private boolean isEqualTo(RenderSettings right) {
        RenderSettings left = this;
        // All ten fields must match. The colors are compared through ObjectUtil.areEqual and the
        // primitive fields with ==. The evaluation stops at the first field that differs.
        return (((((((((((((right.kind == left.kind) && (right.length == left.length)) && (ObjectUtil.areEqual(right.firstColor, left.firstColor))) && (ObjectUtil.areEqual(right.secondColor, left.secondColor))) && (ObjectUtil.areEqual(right.thirdColor, left.thirdColor))) && (right.startValue == left.startValue)) && (right.endValue == left.endValue)) && (right.stepValue == left.stepValue)) && (right.rowCount == left.rowCount)) && (right.columnCount == left.columnCount)))));
    }

    /**
     * Determines whether this instance and a specified object, which must also be a RenderSettings object, have the same
     * value.
     *
     * @param value The Object to be compared.
     */
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }

        // instanceof also rejects null, and it accepts subclasses of RenderSettings.
        if (!(value instanceof RenderSettings)) {
            return false;
        }

        return isEqualTo(((RenderSettings) value));
    }

    @Override
    public int hashCode() {
        // Returns whatever CloneableBase computes; the value is not derived from the fields that
        // isEqualTo compares.
        return super.hashCode();
    }

    /**
     * Determines whether two specified RenderSettings have the same value.
     *
     * @param left  The first RenderSettings to compare.
     * @param right The second RenderSettings to compare.
     */
    public static boolean areEqual(RenderSettings left, RenderSettings right) {
        // A null left throws NullPointerException, while a null right simply yields false.
        return ((left.equals(right)));
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int value) {
        kind = value;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long value) {
        length = value;
    }

    public PlatformInfo getFirstColor() {
        return firstColor;
    }

    public void setFirstColor(PlatformInfo value) {
        firstColor = value;
    }

    public PlatformInfo getSecondColor() {
        return secondColor;
    }

    public void setSecondColor(PlatformInfo value) {
        secondColor = value;
    }

    public PlatformInfo getThirdColor() {
        return thirdColor;
    }

    public void setThirdColor(PlatformInfo value) {
        thirdColor = value;
    }

    public long getStartValue() {
        return startValue;
    }

    public void setStartValue(long value) {
        startValue = value;
    }

    public long getEndValue() {
        return endValue;
    }

    public void setEndValue(long value) {
        endValue = value;
    }

    public long getStepValue() {
        return stepValue;
    }

    public void setStepValue(long value) {
        stepValue = value;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int value) {
        rowCount = value;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int value) {
        columnCount = value;
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((RenderSettings) target);
    }
}
