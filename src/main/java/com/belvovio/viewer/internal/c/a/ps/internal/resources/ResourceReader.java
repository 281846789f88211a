/*
 * Loads bundled text resources by relative path, either as one string or as raw bytes. Both
 * readers go through openResource, which builds the class-path location and throws when no stream
 * is found.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.resources;

import com.belvovio.viewer.internal.c.a.ps.errors.PairOperands;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ResourceLoader;
import com.belvovio.viewer.internal.c.a.ps.io.streams.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.io.streams.TextReader;

public final class ResourceReader {
    /**
     * The reader is disposed before the stream, and both are disposed even when reading throws.
     */
    public static String readText(String path) {
        ImageSource stream = openResource(path);
        try {
            TextReader reader = new TextReader(stream);
            try {
                return reader.readToEnd();
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public static byte[] readBytes(String path) {
        ImageSource stream = openResource(path);
        // The buffer is sized from the stream length cast to int and filled by a single read call.
        int capacity = (int) stream.getLength();
        byte[] bytes = new byte[capacity];
        stream.read(bytes, 0, bytes.length);
        return bytes;
    }

    private static ImageSource openResource(String path) {
        // The path goes under the package resource root with ".txt" appended, so "x/y" becomes
        // ".../internal/x/y.txt" for both text and byte reads.
        String resourcePath = StringFormatter.concat(new String[]{"com/belvovio/viewer/internal/c/a/ps/internal/" + path, ".txt"});
        ImageSource stream = ImageSource.fromJava(ResourceLoader.openResourceStream(resourcePath, ResourceReader.class));
        // A null stream counts as a failed lookup and raises PairOperands naming the full resource
        // path.
        if (stream != null) {
            return stream;
        }
        throw new PairOperands(StringFormatter.concat(new String[]{"The resource ", resourcePath, " is not found"}));
    }
}
