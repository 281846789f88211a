package com.belvovio.viewer.internal.core.imaging.codecs.common.tiles;

/**
 * One node of a TileGrid tree, where a null parent marks the root. TileGrid resets level to 999
 * and only ever lowers it. position records how far coding has reached, and visited is set once
 * the node's 1 bit is written.
 */
class Node2 {
    private Node2 parent;
    private int level;
    private int position;
    private boolean visited;

    /**
     * Gets the parent.
     *
     * @return the parent.
     */
    public Node2 getParent() {
        return parent;
    }

    /**
     * Sets the parent.
     *
     * @param value the parent.
     */
    public void setParent(Node2 value) {
        parent = value;
    }

    /**
     * Gets the level.
     *
     * @return the level.
     */
    public int getLevel() {
        return level;
    }

    /**
     * Sets the level.
     *
     * @param value the level.
     */
    public void setLevel(int value) {
        level = value;
    }

    /**
     * Gets the position.
     *
     * @return the position.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Sets the position.
     *
     * @param value the position.
     */
    public void setPosition(int value) {
        position = value;
    }

    /**
     * Gets the visited flag.
     *
     * @return the visited flag.
     */
    public boolean isVisited() {
        return visited;
    }

    /**
     * Sets the visited flag.
     *
     * @param value the visited flag.
     */
    public void setVisited(boolean value) {
        visited = value;
    }
}
