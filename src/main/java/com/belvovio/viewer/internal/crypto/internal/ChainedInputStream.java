/*
 * Joins the streams of successive StreamProvider items from an ItemCursor into one continuous
 * InputStream. The first provider is fetched and opened lazily, on the first read. When a stream
 * ends, it is closed and the next provider is opened in its place. Once the cursor yields null,
 * current becomes null and first is already false, so every later read returns -1. close only
 * closes the open stream; it does not advance the cursor, and reads after close also return -1.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.io.IOException;
import java.io.InputStream;

final class ChainedInputStream extends InputStream {

    private final ItemCursor source;
    private InputStream current;
    private boolean first = true;

    ChainedInputStream(final ItemCursor source) {
        this.source = source;
    }

    @Override
    public final int read(final byte[] buffer, final int offset, final int count) throws IOException {
        // If the cursor has no provider at all, first stays true, so the next read asks the cursor
        // again.
        if (this.current == null) {
            if (this.first) {
                final StreamProvider provider = (StreamProvider) this.source.next();
                if (provider == null) {
                    return -1;
                }
                this.first = false;
                this.current = provider.openStream();
            } else {
                return -1;
            }
        }
        int totalRead = 0;
        while (true) {
            // Keeps reading across stream boundaries until count bytes are filled. A request of 2
            // bytes when one byte remains in stream A and stream B is non-empty returns one byte
            // from A and one from B.
            final int read = this.current.read(buffer, offset + totalRead, count - totalRead);
            if (read >= 0) {
                totalRead += read;
                if (totalRead == count) {
                    return totalRead;
                }
                continue;
            } else {
                this.current.close();
                final StreamProvider nextProvider = (StreamProvider) this.source.next();
                if (nextProvider == null) {
                    this.current = null;
                    // Returns -1 only when nothing was read in this call. Otherwise the partial
                    // count is returned, and the next call reports -1.
                    if (totalRead <= 0) {
                        return -1;
                    }
                    return totalRead;
                } else {
                    this.current = nextProvider.openStream();
                }
            }
        }
    }

    @Override
    public final int read() throws IOException {
        if (this.current == null) {
            if (this.first) {
                final StreamProvider provider = (StreamProvider) this.source.next();
                if (provider == null) {
                    return -1;
                }
                this.first = false;
                this.current = provider.openStream();
            } else {
                return -1;
            }
        }
        int read;
        // Skips over exhausted streams, including empty ones, until a byte is found or the cursor
        // runs out.
        while ((read = this.current.read()) < 0) {
            this.current.close();
            final StreamProvider nextProvider = (StreamProvider) this.source.next();
            if (nextProvider == null) {
                this.current = null;
                return -1;
            }
            this.current = nextProvider.openStream();
        }
        return read;
    }

    @Override
    public void close() throws IOException {
        if (this.current != null) {
            this.current.close();
            this.current = null;
        }
    }

}
