package com.belvovio.viewer.internal.c.a.t.b.fv.b.resources;

import com.belvovio.viewer.internal.io7.Stream2;

/**
 * Pairs a resource name with the stream holding its bytes, and exposes only the stream.
 */
public final class ResourceEntry {
    private String name;
    private Stream2 stream;

    public ResourceEntry(String name, Stream2 stream) {
        this.name = name;
        this.stream = stream;
    }

    public Stream2 getStream() {
        return stream;
    }
}
