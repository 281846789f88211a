/*
 * Plain data node for a StyleElement that can point to a parent and to next and previous nodes,
 * and carries several byte and int values plus three float arrays. Each setter only stores the
 * given reference, so linking two nodes needs both directions set by the caller. getEffect returns
 * null, so this node yields no drawable.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;

public class LinkedNode extends StyleElement {

    private LinkedNode parent;
    private byte flags;
    private int index;
    private float[] data;
    private LinkedNode next;
    private LinkedNode previous;
    private byte weight;
    private byte priority;
    private float[] start;
    private float[] end;

    public final LinkedNode getParent() {
        return parent;
    }

    public final void setParent(LinkedNode value) {
        parent = value;
    }

    public final byte getFlags() {
        return flags;
    }

    public final void setFlags(byte value) {
        flags = value;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public final float[] getData() {
        return data;
    }

    public final void setData(float[] value) {
        data = value;
    }

    public final LinkedNode getNext() {
        return next;
    }

    /**
     * Sets only this side of the link; the other node's previous is left as it was, and null is
     * accepted as an end of chain.
     */
    public final void setNext(LinkedNode value) {
        next = value;
    }

    public final LinkedNode getPrevious() {
        return previous;
    }

    public final void setPrevious(LinkedNode value) {
        previous = value;
    }

    public final byte getWeight() {
        return weight;
    }

    public final void setWeight(byte value) {
        weight = value;
    }

    public final byte getPriority() {
        return priority;
    }

    public final void setPriority(byte value) {
        priority = value;
    }

    public final float[] getStart() {
        return start;
    }

    public final void setStart(float[] value) {
        start = value;
    }

    /**
     * End has a setter but no getter in this class, so it is written here and read only where the
     * field is reachable.
     */
    public final void setEnd(float[] value) {
        end = value;
    }

    @Override
    public PrimitiveDrawable getEffect() {
        return null;
    }
}
