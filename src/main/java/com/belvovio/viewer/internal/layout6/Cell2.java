/*
 * Holds a shape, a location, a size and a page, all set once in the constructor through private
 * setters. Location and size are copied on the way in and again on every get, so neither the
 * caller's objects nor returned values can change the stored ones; shape and page are kept by
 * reference.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.drawing10.IntPoint;

final class Cell2
{
    private ValueConverter3 shape;
    private IntPoint location;
    private FloatSize size;
    private PageInfo page;
    
    public Cell2(final IntPoint position, final PageInfo page, final ValueConverter3 shape, final FloatSize size) {
        // Placeholder instances that the setters below replace.
        this.location = new IntPoint();
        this.size = new FloatSize();
        this.setLocation(position.copy());
        this.setPage(page);
        this.setShape(shape);
        this.setSize(size.copy());
    }
    
    public final ValueConverter3 getShape() {
        return this.shape;
    }
    
    private void setShape(final ValueConverter3 value) {
        this.shape = value;
    }
    
    public final IntPoint getLocation() {
        return this.location.copy();
    }
    
    private void setLocation(final IntPoint value) {
        this.location = value.copy();
    }
    
    public final FloatSize getSize() {
        return this.size.copy();
    }
    
    private void setSize(final FloatSize value) {
        this.size = value.copy();
    }
    
    public final PageInfo getPage() {
        return this.page;
    }
    
    private void setPage(final PageInfo value) {
        this.page = value;
    }
}
