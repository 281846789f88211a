/*
 * Extends BaseRecord with an int count, a short kind and a short level, each a plain get/set pair
 * with no checks. CountRecord adds its own separate count field, so getCount and getItemCount
 * there return different values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class AttributeRecord extends BaseRecord {
    private int count;
    private short kind;
    private short level;

    public int getCount() {
        return this.count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public short getKind() {
        return this.kind;
    }

    public void setKind(short value) {
        this.kind = value;
    }

    /**
     * @return The level.
     */
    public short getLevel() {
        return this.level;
    }

    /**
     * @param value The level.
     */
    public void setLevel(short value) {
        this.level = value;
    }
}
