/*
 * Parses a context-specific constructed element lazily, reading its contents from the stream only
 * when asked and tagging them with the stored offset.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.io.IOException;

public final class ReaderFactory implements AsnObjectParser {
    private final int offset;
    private final AsnStreamParser source;

    ReaderFactory(int offset, AsnStreamParser source) {
        this.offset = offset;
        this.source = source;
    }

    /**
     * Each call reads a fresh vector from the source, so repeated calls consume further input.
     */
    @Override
    public final AsnPrimitive loadObject() throws IOException {
        return new ContextSpecificSequence(this.offset, this.source.readVector());
    }

    /**
     * Turns IOException into the unchecked AsnParsingException, keeping message and cause.
     */
    @Override
    public final AsnPrimitive toAsnPrimitive() {
        try {
            return loadObject();
        } catch (IOException e) {
            throw new AsnParsingException(e.getMessage(), e);
        }
    }
}
