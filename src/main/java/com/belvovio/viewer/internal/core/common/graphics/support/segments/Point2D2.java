/*
 * Stores an x and y that can be set directly or shifted together by translate, which adds the
 * offsets in place. Copy and deepClone give the same result: a fresh Point2D2 with equal
 * coordinates and a null owner, because the owner set through setOwner is not passed on, and
 * changes to a copy leave the source untouched.
 */
package com.belvovio.viewer.internal.core.common.graphics.support.segments;

import com.belvovio.viewer.internal.core.common.graphics.support.paths.ItemList;

public class Point2D2 implements MutablePoint {
    private double x;
    private double y;
    private ItemList owner;

    public Point2D2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final double getX(){
        return this.x;
    }

    public final void setX(double value){
        this.x=value;
    }

    public final double getY(){
        return this.y;
    }

    public final void setY(double value){
        this.y=value;
    }

    public final void setOwner(ItemList value){
        this.owner=value;
    }

    @Override
    public final MutablePoint copy() {
        return new Point2D2(this.x, this.y);
    }

    @Override
    public final void translate(double offsetX, double offsetY) {
        this.x += offsetX;
        this.y += offsetY;
    }
    @Override
    public final Object deepClone() {
        return new Point2D2(this.x, this.y);
    }

   
}
