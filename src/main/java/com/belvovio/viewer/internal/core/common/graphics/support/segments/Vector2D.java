/*
 * Keeps a mutable x and y; translate(dx, dy) adds dx to x and dy to y, so (0, 0) moved by (2, 3)
 * ends at (2, 3). Copies from copy or deepClone are separate objects carrying only the
 * coordinates, leaving the owner list behind as null.
 */
package com.belvovio.viewer.internal.core.common.graphics.support.segments;

import com.belvovio.viewer.internal.core.common.graphics.support.paths.ItemList;

public class Vector2D implements MutablePoint {
    private double x;
    private double y;
    private ItemList owner;
    public Vector2D(double x, double y){
        this.x=x;
        this.y=y;
    }

    public final double getX() {
        return this.x;
    }

    public final void setX(double value) {
        this.x=value;
    }

    public final double getY() {
        return this.y;
    }

    public final void setY(double value) {
        this.y=value;
    }

    public final void setOwner(ItemList value) {
        this.owner=value;
    }

    @Override
    public final MutablePoint copy() {
        return new Vector2D(this.x, this.y);
    }

    @Override
    public final void translate(double offsetX, double offsetY) {
        this.x += offsetX;
        this.y += offsetY;
    }
    @Override
    public final Object deepClone() {
        return new Vector2D(this.x, this.y);
    }




}
