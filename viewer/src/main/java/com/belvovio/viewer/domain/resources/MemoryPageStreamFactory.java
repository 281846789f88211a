/*
 * Sends every page into one shared ReusableByteStream, either a new one or one the caller
 * supplies, so pages land in the same buffer in call order. Closing a page does nothing, which
 * leaves the buffer open for the next page and for its owner to read.
 */
package com.belvovio.viewer.domain.resources;

import com.belvovio.viewer.interfaces.PageStreamFactory;
import com.belvovio.viewer.utils.ReusableByteStream;

import java.io.OutputStream;

public class MemoryPageStreamFactory implements PageStreamFactory {
    private final ReusableByteStream buffer;

    public MemoryPageStreamFactory() {
        this(new ReusableByteStream());
    }

    public MemoryPageStreamFactory(ReusableByteStream buffer) {
        this.buffer = buffer;
    }

    @Override
    public final OutputStream createPageStream(int pageNumber) {
        return buffer;
    }

    @Override
    public final void closePageStream(int pageNumber, OutputStream pageStream) {
    }
}
