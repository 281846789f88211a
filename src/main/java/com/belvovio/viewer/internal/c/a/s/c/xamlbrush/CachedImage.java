/*
 * Holds, in final fields, an image's generated resource name, its detected format and its bytes,
 * as built by ResourceCache.loadImage; getData returns the stored array itself, not a copy.
 */
package com.belvovio.viewer.internal.c.a.s.c.xamlbrush;

import com.belvovio.viewer.internal.c.a.s.c.imaging.ImageSize;

public class CachedImage {
    private final String name;
    private final ImageSize format;
    private final byte[] data;

    public CachedImage(String name, ImageSize format, byte[] data) {
        this.name = name;
        this.format = format;
        this.data = data;
    }

    public final String getName() {
        return this.name;
    }

    public final ImageSize getFormat() {
        return this.format;
    }

    public final byte[] getData() {
        return this.data;
    }
}
