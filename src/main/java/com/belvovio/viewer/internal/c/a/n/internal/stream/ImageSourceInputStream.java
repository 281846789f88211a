/*
 * Adapts a ByteStream into an ImageIO stream that caches in memory, keeping the ByteStream so
 * callers can get it back.
 */
package com.belvovio.viewer.internal.c.a.n.internal.stream;

import com.belvovio.viewer.internal.io6.ByteStream;

import javax.imageio.stream.MemoryCacheImageInputStream;

public class ImageSourceInputStream extends MemoryCacheImageInputStream {

    private ByteStream source;

    public ImageSourceInputStream(ByteStream source) {
        // The source is dereferenced here, so passing null fails during construction.
        super(source.toInputStream());
        this.source = source;
    }

    public ByteStream getSource() {
        return source;
    }
}
