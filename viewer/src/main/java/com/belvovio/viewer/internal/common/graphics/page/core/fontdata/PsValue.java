/*
 * Value with a position and a marker. value starts null and position 0, while marker starts at
 * Integer.MIN_VALUE, so a marker that was never set differs from one set to 0.
 */
package com.belvovio.viewer.internal.common.graphics.page.core.fontdata;

public class PsValue {
    private Object value;
    private int position;
    private int marker = Integer.MIN_VALUE;

    public final Object getValue() {
        return value;
    }

    public final void setValue(Object value) {
        this.value = value;
    }

    public final int getMarker() {
        return marker;
    }

    public final void setMarker(int value) {
        marker = value;
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int value) {
        position = value;
    }
}
