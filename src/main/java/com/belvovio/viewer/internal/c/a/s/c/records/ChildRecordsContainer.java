/*
 * Container with header type 11010 and version 15 whose children are read back as StyleRecordBase
 * records.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ChildRecordsContainer extends EscherContainer {
    public ChildRecordsContainer() {
        getHeader().setType(11010);
        getHeader().setVersion((byte) 15);
    }

    public StyleRecordBase[] getStyleRecords() {
        // Returns null, not an empty array, when there are no children. A child that is not a
        // StyleRecordBase makes the cast throw ClassCastException.
        if (getChildren().size() > 0) {
            StyleRecordBase[] container = new StyleRecordBase[getChildren().size()];
            for (int i = 0; i < container.length; i++) {
                container[i] = (StyleRecordBase) getChildren().get(i);
            }
            return container;
        }
        return null;
    }
}
