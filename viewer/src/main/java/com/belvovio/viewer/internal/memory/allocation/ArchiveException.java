/*
 * Holds the outcome of a block allocation: the width and height actually granted, plus the backing
 * array, whose element type the caller picks when reading it.
 */
package com.belvovio.viewer.internal.memory.allocation;

/**
 * Represents an allocated block with its width and height.
 */
public class ArchiveException<T> {

    private final int width;
    private final int height;
    private final Object data;

    public ArchiveException(int width, int height, Object data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    /**
     * The method's own type parameter shadows the class's T, so the unchecked cast is checked only
     * at the caller's assignment, where a mismatch raises ClassCastException.
     */
    public final <T> T getData() {
        return (T) this.data;
    }
}
