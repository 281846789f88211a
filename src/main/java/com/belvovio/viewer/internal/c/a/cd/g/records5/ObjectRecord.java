/*
 * Describes a placed object with an int handle, two Point2 values named anchor and offset, short
 * flags and level, an int size and a ByteBuffers owner. The Point2 accessors go through copy() in
 * both directions, so passing null to setAnchor or setOffset throws NullPointerException. The
 * owner starts null and is stored and returned by reference. No setter checks ranges.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.codepages.Point2;

public class ObjectRecord extends BaseRecord {
    private int handle;
    private Point2 anchor = new Point2();
    private short flags;
    private short level;
    private Point2 offset = new Point2();
    private int size;
    private ByteBuffers owner;

    public int getHandle() {
        return this.handle;
    }

    public void setHandle(int value) {
        this.handle = value;
    }

    public Point2 getAnchor() {
        return this.anchor.copy();
    }

    public void setAnchor(Point2 value) {
        this.anchor = value.copy();
    }

    public short getFlags() {
        return this.flags;
    }

    public void setFlags(short value) {
        this.flags = value;
    }

    public short getLevel() {
        return this.level;
    }

    public void setLevel(short value) {
        this.level = value;
    }

    public Point2 getOffset() {
        return this.offset.copy();
    }

    public void setOffset(Point2 value) {
        this.offset = value.copy();
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int value) {
        this.size = value;
    }

    public ByteBuffers getOwner() {
        return this.owner;
    }

    public void setOwner(ByteBuffers value) {
        this.owner = value;
    }
}
