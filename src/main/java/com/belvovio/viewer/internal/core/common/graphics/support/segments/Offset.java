/*
 * A mutable pair of doubles that translate shifts by adding each offset to its coordinate, so (1,
 * 2) moved by (3, -1) becomes (4, 1). Copy and deepClone both return a new Offset with the same x
 * and y but no owner list, since the constructor takes only coordinates.
 */
package com.belvovio.viewer.internal.core.common.graphics.support.segments;

import com.belvovio.viewer.internal.core.common.graphics.support.paths.ItemList;

public class Offset implements MutablePoint {
    private double x;
    private double y;
    private ItemList owner;

    public Offset(double x, double y){
        this.x=x;
        this.y=y;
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
        return new Offset(this.x, this.y);
    }

    @Override
    public final void translate(double offsetX, double offsetY) {
        this.x += offsetX;
        this.y += offsetY;
    }

    @Override
    public final Object deepClone() {
        return new Offset(this.x, this.y);
    }
   
}
