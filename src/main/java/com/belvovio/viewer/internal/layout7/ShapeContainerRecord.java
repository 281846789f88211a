/*
 * Container record of a fixed type whose getChildRecord returns the ShapeGuideEntry child located
 * by findByClass, cast to that type.
 */
package com.belvovio.viewer.internal.layout7;

final class ShapeContainerRecord extends ObjectContainer
{
    ShapeContainerRecord()
    {
        // record type 0xF004
        super(61444);
    }

    final ShapeGuideEntry getChildRecord()
    {
        return (ShapeGuideEntry)this.findByClass(ShapeGuideEntry.class);
    }
}
