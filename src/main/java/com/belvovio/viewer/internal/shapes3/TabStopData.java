/*
 * Tab stop with a position that stays NaN until set and an alignment; stops are ordered by
 * position and are equal when both fields match.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;

final class TabStopData extends AbstractEffectData<Tab, TabStopData> implements TabPosition {
    private double position = Double.NaN;
    private int alignment = 0;

    TabStopData() {
    }

    TabStopData(Tab tab) {
        this();

        this.position = tab.getPosition();
        this.alignment = tab.getAlignment();
    }

    @Override
    public final double getPosition() {
        return position;
    }

    @Override
    public final int getAlignment() {
        return alignment;
    }

    /**
     * The argument is cast to Tab, so any other type throws ClassCastException.
     */
    @Override
    public final int compareTo(Object obj) {
        return DoubleHelper.compare(getPosition(), ((Tab) obj).getPosition());
    }

    /**
     * marker must be a TabStopData, or the cast throws.
     */
    final void copyFieldsFrom(Marker marker) {
        TabStopData source = (TabStopData) marker;
        this.position = source.position;
        this.alignment = source.alignment;
    }

    @Override
    void load(Marker marker, Tab tab) {
        // The marker's fields are copied first, then both are overwritten by the tab's values.
        copyFieldsFrom(marker);

        this.position = tab.getPosition();
        this.alignment = tab.getAlignment();
    }

    @Override
    boolean equalsData(TabStopData other) {
        if (other == null) {
            return false;
        }

        return CommonUtil.doubleEquals(position, other.position) && alignment == other.alignment;
    }
}
