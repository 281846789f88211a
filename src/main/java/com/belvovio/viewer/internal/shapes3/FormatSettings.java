/*
 * Holds fill settings, a line width and two flags for a format. Equality compares all four fields,
 * and copies write into the target's own fill object instead of sharing it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class FormatSettings extends AbstractValueProvider {
    public PointF2 fillSettings = new PointF2();
    public float lineWidth;
    public boolean visibleFlag;
    public boolean enabledFlag;

    public FormatSettings() {}

    /**
     * The target and its fill object must be non-null, because the fill settings are copied into
     * that object rather than reassigned.
     */
    public void copyTo(FormatSettings other) {
        fillSettings.copyTo(other.fillSettings);
        other.lineWidth = lineWidth;
        other.visibleFlag = visibleFlag;
        other.enabledFlag = enabledFlag;
    }

    public FormatSettings copy() {
        FormatSettings copy = new FormatSettings();
        copyTo(copy);
        return copy;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that isSameAs compares, so equal settings hash alike.
        return HashUtil.combine(fillSettings, lineWidth, visibleFlag, enabledFlag);
    }

    private boolean isSameAs(FormatSettings other) {
        return ObjectUtils.equalsValue(other.fillSettings, fillSettings) && other.lineWidth == lineWidth && other.visibleFlag == visibleFlag && other.enabledFlag == enabledFlag;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof FormatSettings)) {
            return false;
        }

        return isSameAs((FormatSettings) obj);
    }

    /**
     * Both clone spellings return a fresh instance from copy().
     */
    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public Object clone() {
        return copy();
    }
}
