package com.belvovio.viewer.internal.c.a.i.internal.records10;

/**
 * Kind, flags and weight are stored as given with no checks. The node is null until set and is
 * returned as the stored object, not a copy.
 */
public class Segment extends CoordinateIndexer {
    /**
     Gets or sets a kind

     */
    private int kind;

    public final int getKind() {
        return kind;
    }

    public final void setKind(int value) {
        kind = value;
    }

    /**
     Gets or sets a flags

     */
    private int flags;

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    /**
     Gets or sets a weight

     */
    private float weight;

    public final float getWeight() {
        return weight;
    }

    public final void setWeight(float value) {
        weight = value;
    }

    /**
     Gets or sets a node

     */
    private Node2 node;

    public final Node2 getNode() {
        return node;
    }

    public final void setNode(Node2 value) {
        node = value;
    }
}
