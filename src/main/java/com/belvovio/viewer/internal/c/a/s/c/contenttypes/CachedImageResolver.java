/*
 * Serves image bytes from an in-memory map keyed by URI string, wrapping a hit in a BufferStream
 * and returning null on a miss, a null URI, or a RuntimeException while building the stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.UriScheme;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.components.vendor.office.generics.collections.IDictionary;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.xml3.XmlSerializer;

class CachedImageResolver extends XmlSerializer {
    private Dictionary2<String, byte[]> cache = new Dictionary2<String, byte[]>();

    public CachedImageResolver(IDictionary<String, byte[]> cache) {
        this.cache = new Dictionary2<String, byte[]>(cache);
    }

    @Override
    public Object resolve(UriScheme uri, String label, ClrType returnType) {
        // One-element array acts as an out parameter that tryGetValue fills with the stored bytes;
        // it stays null when the lookup fails.
        byte[][] value = new byte[][]{null};
        boolean cached = uri != null && cache.tryGetValue(uri.getUri(), value);
        byte[] data = value[0];

        if (cached) {
            try {
                return new BufferStream((byte[]) data, false);
            } catch (RuntimeException e) {
                CommonUtil.ignoreException(e);
            }
        }

        return null;
    }
}
