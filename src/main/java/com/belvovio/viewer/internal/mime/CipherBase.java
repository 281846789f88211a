/*
 * Keeps a Settings context and an integer mode behind the Configurable accessors. Subclasses
 * supply four operations on an ImageStorage: two build a ChunkRef from a PackedValue and salt
 * bytes (one of them also takes an Offset), one returns an int, and one maps an int id to an
 * Offset.
 */
package com.belvovio.viewer.internal.mime;

abstract class CipherBase implements Configurable {
    private Settings context;

    private int mode;

    @Override
    public final Settings getContext() {
        return this.context;
    }

    @Override
    public final void setContext(Settings value) {
        this.context = value;
    }

    @Override
    public final int getMode() {
        return mode;
    }

    public final void setMode(int value) {
        this.mode = value;
    }

    abstract ChunkRef openWithOffset(PackedValue password, Offset secondOffset, byte[] salt,
                                     ImageStorage document);

    abstract ChunkRef open(PackedValue password, byte[] salt, ImageStorage document);

    abstract int blockSize(ImageStorage document);

    abstract Offset offsetFor(int id, ImageStorage document);
}
