package com.belvovio.viewer.internal.mime;

/**
 * Base class for node factories that hold an owning {@link Settings}
 * and a level.
 */

abstract class LayoutNodeBase implements Configurable {
    /**
     * owner is null until setOwner is called, and level starts at 0.
     */
    private Settings owner;
    private int level;

    /**
     * One factory takes a packed value and the other a plain int; both take the image storage.
     */
    abstract RecordEntry createNode(PackedValue value, ImageStorage storage);

    abstract RecordEntry createNode(int value, ImageStorage storage);

    /**
     * Returns the owning settings.
     *
     * @return a {@link Settings} instance; may be null
     */
    @Override
    public final Settings getOwner() {
        return owner;
    }

    /**
     * Sets the owning settings.
     *
     * @param config a {@link Settings} instance
     */
    @Override
    public final void setOwner(Settings config) {
        owner = config;
    }

    /**
     * Returns the level.
     */
    @Override
    public final int getLevel() {
        return level;
    }

    /**
     * Sets the level.
     *
     * @param indentLevel the new level
     */
    public final void setLevel(int indentLevel) {
        level = indentLevel;
    }
}
