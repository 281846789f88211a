package com.belvovio.viewer.internal.c.a.s.c.drawing;

import com.belvovio.viewer.internal.drawing9.PointF2;

/**
 * Node2 record with id, key and flags integers, a PointF2 info created in the constructor, an
 * index array with a size count, and links to a Group head and a CompositeRecord tail. size is the
 * only field that another setter updates.
 */
public class Record extends Node2 {
    private int id;
    private int key;
    private int flags;
    private PointF2 info;
    private int size;
    private int[] indices;
    private Group head;
    private CompositeRecord tail;

    public Record() {
        this.info = new PointF2();
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int value) {
        this.id = value;
    }

    public final int getKey() {
        return this.key;
    }

    public final void setKey(int value) {
        this.key = value;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }

    public final PointF2 getInfo() {
        return this.info;
    }

    /**
     * Passes info to the target's copyTo, so what gets transferred is defined by PointF2.copyTo;
     * the info reference is never replaced, and a null target throws.
     */
    public final void copyInfoTo(PointF2 target) {
        target.copyTo(info);
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    public final int[] getIndices() {
        return this.indices;
    }

    public final void setIndices(int[] value) {
        this.indices = value;
        // Keeps size equal to the new array length, so three indices give size 3; a null array
        // throws here after indices was already assigned, and a later setSize can make size and
        // length disagree.
        this.size = this.indices.length;
    }

    public final Group getHead() {
        return this.head;
    }

    public final void setHead(Group value) {
        this.head = value;
    }

    public final CompositeRecord getTail() {
        return this.tail;
    }

    public final void setTail(CompositeRecord value) {
        this.tail = value;
    }
}
