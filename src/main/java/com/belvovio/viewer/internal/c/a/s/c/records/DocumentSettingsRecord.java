/*
 * Container of type 4112 that holds a shape atom of type 4100 and a text string of instance 0,
 * each fetched by lookup.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class DocumentSettingsRecord extends EscherContainer {

    /**
     * 0x1004 is 4100, the type getFirstSubRecord looks up; it is paired with 0x7FFFFFFF, and 0xFBA
     * with 0.
     */
    private static final int[] LOOKUP_KEYS = {0x1004, 0x7FFFFFFF,
            0xFBA, 0};

    public DocumentSettingsRecord() {
        getHeader().setRecordType(4112);
        getChildren().addItem(new ShapeAtomRecord());
        getChildren().addItem(new TextString("", (short) 0));
    }

    /**
     * The argument is not used; no children are added.
     */
    public DocumentSettingsRecord(int dontInitialize) {
        getHeader().setRecordType(4112);
    }

    public final ShapeAtomRecord getFirstSubRecord() {
        return (ShapeAtomRecord) findChildValue(4100);
    }

    public final TextString getDefaultSubRecord() {
        return findTextPropertiesByInstance((short) 0);
    }

    @Override
    protected int[] getOrderKeys() {
        return LOOKUP_KEYS;
    }
}
