/*
 * Supplies the generic int value for long-value records, such as bitmap, fill, name and short
 * records, by backing AbstractRecord's throwing accessors with the kind field; it also holds a
 * long timestamp that can only be written here.
 */
package com.belvovio.viewer.internal.drawing.binary;

public abstract class AbstractLongRecord extends AbstractRecord {
    private int kind;
    private long timestamp;

    protected AbstractLongRecord(Element2 parent) {
        super(parent);
    }

    @Override
    public int getValue() {
        return this.kind;
    }

    @Override
    public void setValue(int value) {
        this.kind = value;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
