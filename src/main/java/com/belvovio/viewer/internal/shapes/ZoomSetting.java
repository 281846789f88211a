/*
 * Holds a zoom value, 25 by default; setZoom also calls the owner's setDirty(false), while
 * copyFrom changes the value without that call.
 */
package com.belvovio.viewer.internal.shapes;

class ZoomSetting {
    private ShapeProperties3 owner;
    private int zoom = 25;

    ZoomSetting(ShapeProperties3 owner) {
        this.owner = owner;
    }

    void copyFrom(ZoomSetting source) {
        zoom = source.zoom;
    }

    int getZoom() {
        return zoom;
    }

    void setZoom(int value) {
        zoom = value;
        owner.setDirty(false);
    }
}
