/*
 * Container record of type 4109 exposing its child of type 4100 as a ShapeAtomRecord and its text
 * properties with instance 0. Child placement uses the keys that getOrderKeys supplies to the base
 * class.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ShapeContainerRecord extends EscherContainer {
    private static final int[] orderKeys = {4100, Integer.MAX_VALUE, 4026, 0};

    ShapeContainerRecord() {
        getHeader().setRecordType(4109);
    }

    public final ShapeAtomRecord getShapeAtom() {
        // A plain cast, so a child of type 4100 with another class throws ClassCastException.
        return (ShapeAtomRecord) findChildValue(4100);
    }

    public final TextString getTextString() {
        return findTextPropertiesByInstance((short) 0);
    }

    @Override
    protected int[] getOrderKeys() {
        return orderKeys;
    }
}
