/*
 * Pairs an entry name with its data stream; only the stream is exposed.
 */
package com.belvovio.viewer.internal.pak;

import com.belvovio.viewer.internal.io.Stream2;

public final class PakEntry {

    private String name;
    private Stream2 stream;

    public PakEntry(String name, Stream2 stream) {
        this.name = name;
        this.stream = stream;
    }

    public Stream2 getStream() {
        return stream;
    }
}
