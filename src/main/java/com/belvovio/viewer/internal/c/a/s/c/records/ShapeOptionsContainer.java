/*
 * Container of header type 4101 for a shape atom and text properties. The no-argument constructor
 * seeds one ShapeAtomRecord and one empty TextString with instance 0; the int constructor starts
 * with no children. When insertChildSorted is used, orderKeys places type 4100 records before type
 * 4026 records with instance 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ShapeOptionsContainer extends EscherContainer {
    public ShapeOptionsContainer() {
        getHeader().setType(4101);
        getChildren().addItem(new ShapeAtomRecord());
        getChildren().addItem(new TextString("", (short) 0));
    }

    public ShapeOptionsContainer(int recordInstance) {
        getHeader().setType(4101);
    }

    public final ShapeAtomRecord getShapeProperties() {
        // Casts the child found by findChildValue(4100), so the result is null when no such child
        // exists.
        return (ShapeAtomRecord) findChildValue(4100);
    }

    public final TextString getTextProperties() {
        return findTextPropertiesByInstance((short) 0x0);
    }

    public final void addTextPropertiesIfAbsent(TextString txo) {
        // Appends txo only when the lookup finds no TextString; otherwise the children are left
        // unchanged.
        if (findTextPropertiesByInstance(txo.getRecordType()) != null) {
            TextString _this = txo;
        } else {
            getChildren().addItem(txo);
        }
    }

    // Pairs of (record type, instance); Integer.MAX_VALUE matches any instance.
    private static final int[] orderKeys = new int[]{4100, Integer.MAX_VALUE, 4026, 0x0};

    @Override
    protected int[] getOrderKeys() {
        return orderKeys;
    }
}
