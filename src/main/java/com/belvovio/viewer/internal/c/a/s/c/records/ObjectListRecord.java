package com.belvovio.viewer.internal.c.a.s.c.records;

public class ObjectListRecord
        extends EscherContainer {
/**
 The order keys of child records.
 */
    private static final int[] objectIds = {0x1015, Integer.MAX_VALUE};

    ObjectListRecord() {
        // Record type 0x0FEA. This constructor also adds a ShapeOptionsContainer child, which the
        // int constructor does not.
        this.getHeader().setRecordType(0x0FEA);
        this.getChildren().addItem(new ShapeOptionsContainer());
    }

    ObjectListRecord(int instance) {
        this.getHeader().setRecordType(0x0FEA);
    }

    public final ShapeOptionsContainer getBrushObject() {
        // A child under key 0x1015 that is not a ShapeOptionsContainer makes this cast throw
        // ClassCastException.
        return (ShapeOptionsContainer) findChildValue(0x1015);
    }

/**
 Returns the order keys of child records.
 @returns The order keys of child records.
 */

    @Override
    protected int[] getOrderKeys() {
        return objectIds;
    }
}
