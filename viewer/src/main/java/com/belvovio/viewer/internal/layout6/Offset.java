/*
 * Plain holder for three integer offsets, X, Y and Z, each starting at 0 and changed only through
 * its setter.
 */
package com.belvovio.viewer.internal.layout6;

class Offset {
    private int offsetX;
    private int offsetY;
    private int offsetZ;
    
    final int getOffsetX() {
        return this.offsetX;
    }
    
    final void setOffsetX(int value) {
        this.offsetX = value;
    }
    
    final int getOffsetY() {
        return this.offsetY;
    }
    
    final void setOffsetY(int value) {
        this.offsetY = value;
    }
    
    final int getOffsetZ() {
        return this.offsetZ;
    }
    
    final void setOffsetZ(int value) {
        this.offsetZ = value;
    }
}
