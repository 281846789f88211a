/*
 * Turns a named embedded resource into TextData holding its raw bytes. The resource loader first
 * maps the name and the requested keyword's text to a path, then the stream opened for that path
 * is fully read into memory. Every failure point (no loader, no path, no stream) yields null
 * rather than an exception.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.fetch.StyleElement;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Keyword;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.TextData;

class EmbeddedImageLoader implements StyleElement {
    private final ResourceLoader resourceLoader;
    private final String resourceName;

    public EmbeddedImageLoader(ResourceLoader resourceLoader, String resourceName) {
        this.resourceLoader = resourceLoader;
        this.resourceName = resourceName;
    }

    @Override
    public final TextData resolve(Object document, Keyword type) {
        // A loader-less instance can still be created; it simply resolves nothing.
        if (resourceLoader == null) {
            return null;
        }

        // The keyword text takes part in path resolution, so the same name can resolve to
        // different resources per type.
        String resourcePath = resourceLoader.resolveResourcePath(resourceName, type.getText());
        if (resourcePath != null) {
            AsyncStream resourceStream = AsyncStream.fromInputStream(resourceLoader.openStream(resourcePath));
            if (resourceStream != null) {
                try {
                    byte[] imageData = readAllBytes(resourceStream);
                    return new TextData(imageData);
                } finally {
                    // Disposing here releases the stream even when reading throws, after the bytes
                    // have been copied out.
                    resourceStream.dispose();
                }
            }
        }

        return null;
    }

    private byte[] readAllBytes(AsyncStream resourceStream) {
        // Reads in 32 KiB chunks (32 * 1024 = 32768 bytes) and accumulates them in a growable
        // buffer stream.
        byte[] buffer = new byte[32 * 1024];
        BufferStream ms = new BufferStream();
        try {
            int read;
            // The loop stops on any read result of zero or less, so a zero-length read ends the
            // data early just like end of stream.
            while ((read = resourceStream.read(buffer, 0, buffer.length)) > 0) {
                ms.write(buffer, 0, read);
            }
            return ms.toArray();
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }
}
