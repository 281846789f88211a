package com.belvovio.viewer.internal.c.a.cd.support.serialization;

/**
 * Represents the state of the node.
 */
public final class NodeState implements Cloneable {

    /**
     * @see XmlWriterBase#getState()
     */
    private int level;

    /**
     * Gets a value indicating current node level.
     *
     * @return the current level.
     */
    public int getLevel() {
        // No code in this class assigns level, so it keeps the value 0.
        return level;
    }
}
