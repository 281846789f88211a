/*
 * Object record with a fixed type of 14, a header length of 24 and a fixed class identifier
 * string. Construction sets mode 2 and a default 72 by 72 size.
 */
package com.belvovio.viewer.internal.layout7;

final class EmbeddedObjectRecord extends ObjectRecord {
    private Size3 pageSize = Size3.fromDoubles(72.0, 72.0);

    EmbeddedObjectRecord(String fileName) {
        super(fileName);
        setMode(2);
        setSize(pageSize);
    }

    @Override
    public final int getType() {
        return 14;
    }

    @Override
    final int getHeaderLength() {
        return 24;
    }

    @Override
    protected final String getClassId() {
        return "8bd21d20-ec42-11ce-9e0d-00aa006002f3";
    }
}
