/*
 * Holds six doubles that move as three coordinate pairs: translate adds the x offset to x1, y1 and
 * x2 and the y offset to y2, x3 and y3. Both copy and deepClone build a new instance from the six
 * values alone, so the owner list is not carried over and copies start with a null owner.
 */
package com.belvovio.viewer.internal.core.common.graphics.support.segments;

import com.belvovio.viewer.internal.core.common.graphics.support.paths.ItemList;

public class AffineMatrix implements MutablePoint {
    private double x1;
    private double y2;
    private double y1;
    private double x3;
    private double x2;
    private double y3;
    private ItemList owner;

    /**
     * Arguments are stored in the order x1, y2, y1, x3, x2, y3, matching the field order, so
     * callers must pass values in that order.
     */
    public AffineMatrix(double x1, double y2, double y1, double x3, double x2, double y3){
        this.x1=x1;
        this.y2=y2;
        this.y1=y1;
        this.x3=x3;
        this.x2=x2;
        this.y3=y3;
    }

    public final double getX1(){
        return this.x1;
    }

    public final void setX1(double value){
        this.x1=value;
    }

    public final double getY2(){
        return this.y2;
    }

    public final void setY2(double value){
        this.y2=value;
    }

    public final double getY1(){
        return this.y1;
    }

    public final void setY1(double value){
        this.y1=value;
    }

    public final double getX3(){
        return this.x3;
    }

    public final void setX3(double value){
        this.x3=value;
    }

    public final double getX2(){
        return this.x2;
    }

    public final void setX2(double value){
        this.x2=value;
    }

    public final double getY3(){
        return this.y3;
    }

    public final void setY3(double value){
        this.y3=value;
    }

    /**
     * Returns an independent instance, so translating the copy leaves this one unchanged.
     */
    @Override
    public final MutablePoint copy(){
        return new AffineMatrix(this.x1, this.y2, this.y1, this.x3, this.x2, this.y3);
    }

    @Override
    public final void translate(double offsetX, double offsetY){
        // Example: translate(2, 5) on all-ones values gives x1, y1 and x2 of 3 and y2, x3 and y3
        // of 6.
        this.x1+=offsetX;
        this.y2+=offsetY;
        this.y1+=offsetX;
        this.x3+=offsetY;
        this.x2+=offsetX;
        this.y3+=offsetY;
    }

    public final void setOwner(ItemList value){
        this.owner=value;
    }

    @Override
    public final Object deepClone(){
        return new AffineMatrix(this.x1, this.y2, this.y1, this.x3, this.x2, this.y3);
    }
}
