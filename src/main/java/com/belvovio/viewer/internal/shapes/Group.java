/*
 * A typed group owning a list of Point3 items; copyFrom deep-copies another group's items.
 */
package com.belvovio.viewer.internal.shapes;

public class Group
{
    private int type;
    private ItemList9 items;
    
    Group(final int type) {
        this.type = type;
        this.items = new ItemList9();
    }
    
    public int getType() {
        return this.type;
    }
    
    public ItemList9 getItems() {
        return this.items;
    }
    
    /**
     * Appends fresh copies of the other group's items after any already present, without clearing
     * this list first.
     */
    void copyFrom(final Group group) {
        this.type = group.type;
        for (final Point3 point : (Iterable<Point3>)group.items) {
            final Point3 point2 = new Point3();
            point2.copyFrom(point);
            this.items.add(point2);
        }
    }
}
