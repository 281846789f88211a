/*
 * Singly linked list node carrying a level, an index and a long position. A chain is followed
 * through getNext and ends at a node whose next is null.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

public class LinkedNode {
    private LinkedNode next;
    private int level;
    private int index;
    private long position;

    public LinkedNode() {
        next = null;
    }

    public LinkedNode getNext() {
        return next;
    }

    /**
     * Accepts any node, including this one, so avoiding a cycle is up to the caller.
     */
    public void setNext(LinkedNode value) {
        next = value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int value) {
        level = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long value) {
        position = value;
    }

}
