/*
 * Section over a caller-supplied array, used to wrap a plain array as one side of a copy.
 */
package com.belvovio.viewer.internal.core.engine.shared.internal.sections;

public final class ObjectSection extends ArraySection {
    private final Object source;

    public ObjectSection(Object source, long offset, long length) {
        super(offset, length);
        this.source = source;
    }

    @Override
    public <T> T getArray() {
        return (T) this.source;
    }

    @Override
    public Object getSource() {
        // The array doubles as the lock object, so a copy synchronizes on the caller's array
        // itself.
        return this.source;
    }

    @Override
    public ArraySection sliceFrom(long offset) {
        // Slices share the same array and only move the window.
        return new ObjectSection(this.source, this.offset + offset, this.length - offset);
    }

    @Override
    public ArraySection sliceLength(long length) {
        return new ObjectSection(this.source, this.offset, length);
    }
}
