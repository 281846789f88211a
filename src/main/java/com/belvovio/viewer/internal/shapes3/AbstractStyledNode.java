/*
 * Holds the per-node fields shared by its subclasses: a kind byte, an index, an item buffer, a
 * state listener and a PropertyEntry. The final accessors fulfil Copyable and ColorNode.
 * Subclasses either get a fresh PropertyEntry from the protected constructor or share one passed
 * to the package-private constructor.
 */
package com.belvovio.viewer.internal.shapes3;

public abstract class AbstractStyledNode
implements Copyable, ColorNode {
    /**
     * Kind and index both start at -1 until setKind or setIndex is called.
     */
    byte kind = -1;
    int index = -1;
    ItemList2 buffer = new ItemList2();
    StateListener listener = new KeyFrameState(this);
    private PropertyEntry state;

    protected AbstractStyledNode() {
        this.state = new PropertyEntry();
    }

    /**
     * Keeps the given entry rather than creating one, so nodes built this way share it.
     */
    AbstractStyledNode(PropertyEntry state) {
        this.state = state;
    }

    PropertyEntry getState() {
        return this.state;
    }

    @Override
    public final Copyable copy() {
        return null;
    }

    @Override
    public final byte getKind() {
        return this.kind;
    }

    @Override
    public final void setKind(byte value) {
        this.kind = value;
    }

    @Override
    public final int getIndex() {
        return this.index;
    }

    @Override
    public final void setIndex(int value) {
        this.index = value;
    }

    @Override
    public final ValueList getBuffer() {
        return this.buffer;
    }

    @Override
    public final StateListener getListener() {
        return this.listener;
    }

    @Override
    public final void setListener(StateListener value) {
        this.listener = value;
    }
}
