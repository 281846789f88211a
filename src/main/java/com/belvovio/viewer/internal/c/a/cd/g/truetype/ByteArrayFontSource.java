/*
 * Serves font bytes held in memory as a font source, reporting availability by whether an array
 * was given and comparing sources by array content.
 */
package com.belvovio.viewer.internal.c.a.cd.g.truetype;

import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Arrays;

public class ByteArrayFontSource extends FontSource2 {
    private final byte[] data;

    public ByteArrayFontSource(byte[] data) {
        this.data = data;
    }

    @Override
    public OutputSink getStream() {
        // Builds a new ByteStream on each call, so callers never share one stream object.
        return new ByteStream(data);
    }

    @Override
    public boolean isAvailable() {
        return data != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ByteArrayFontSource that = (ByteArrayFontSource) o;

        if (!Arrays.equals(data, that.data)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal contents give equal hashes, and a null array hashes to 0.
        return data != null ? Arrays.hashCode(data) : 0;
    }
}
