/*
 * Loads three bundled binary resources on first use and caches each in a static array for the life
 * of the class. Each getter uses double-checked locking with its own lock object, so the resources
 * load independently and only one thread at a time loads a given resource. Callers receive the
 * cached array itself, so changing its contents changes what every later caller sees. The viewer
 * bytes are rebuilt from a header plus decompressed content and then trimmed; the other two are
 * returned as read.
 */
package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.c.a.s.c.render.CompressionStreams;
import com.belvovio.viewer.internal.c.a.s.c.render.ResourceLoader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class SwfResources {
    private static byte[] viewerSwfBytes;
    private final static Object viewerSwfLock = new Object();
    private static byte[] pageAbcBytes;
    private final static Object pageAbcLock = new Object();
    private static byte[] documentDescriptorBytes;
    private final static Object documentDescriptorLock = new Object();

    public static byte[] getViewerSwfBytes() {
        // The unlocked check skips locking once loaded; the second check inside the lock stops a
        // thread that waited from loading again.
        if (viewerSwfBytes == null) {
            synchronized (viewerSwfLock) {
                if (viewerSwfBytes == null) {
                    final AsyncStream resource = ResourceLoader.getResource("/Aspose/Foundation/Resources/Viewer.swf");
                    try {
                        final BufferStream bufferStream = new BufferStream();
                        try {
                            final RecordWriter rw = new RecordWriter(bufferStream);
                            try {
                                final byte[] header = new byte[8];
                                // The first eight bytes are copied unchanged; only the rest is
                                // decompressed.
                                resource.read(header, 0, 8);
                                rw.write(header);

                                // The content length is the resource length minus that header;
                                // e.g. a 500-byte resource gives 492 bytes to decode.
                                final byte[] content = PdfStrings.readBytes(resource, (int) (resource.getLength() - 8));
                                rw.write(CompressionStreams.decodeBytesRange(content, 0, 1));

                                // The cached bytes start at offset 38 of the rebuilt stream and
                                // end 4 bytes before its end, 42 bytes dropped in total; e.g. 1000
                                // rebuilt bytes give 958 cached bytes.
                                rw.getBaseStream().setPosition(38L);
                                viewerSwfBytes = PdfStrings.readBytes(bufferStream, (int) (bufferStream.getLength() - 42));
                            } finally {
                                // The nested finally blocks dispose the writer, the buffer and the
                                // resource in that order even when reading or decompression
                                // throws; the field then stays null and the next call tries again.
                                if (rw != null) {
                                    rw.dispose();
                                }
                            }
                        } finally {
                            if (bufferStream != null) {
                                bufferStream.dispose();
                            }
                        }
                    } finally {
                        if (resource != null) {
                            resource.dispose();
                        }
                    }
                }
            }
        }

        return viewerSwfBytes;
    }

    public static byte[] getPageAbcData() {
        if (pageAbcBytes == null) {
            synchronized (pageAbcLock) {
                if (pageAbcBytes == null) {
                    final AsyncStream resource = ResourceLoader.getResource("/Aspose/Foundation/Resources/PageAbcData.bin");
                    try {
                        // Assigned only after a full read; on failure the field stays null and a
                        // later call tries again.
                        pageAbcBytes = PdfStrings.readAll(resource);
                    } finally {
                        if (resource != null) {
                            resource.dispose();
                        }
                    }

                }
            }
        }

        return pageAbcBytes;
    }

    public static byte[] getDocumentDescriptorData() {
        if (documentDescriptorBytes == null) {
            synchronized (documentDescriptorLock) {
                if (documentDescriptorBytes == null) {
                    final AsyncStream resource = ResourceLoader.getResource("/Aspose/Foundation/Resources/DocumentDescriptorAbcData.bin");
                    try {
                        documentDescriptorBytes = PdfStrings.readAll(resource);
                    } finally {
                        if (resource != null) {
                            resource.dispose();
                        }
                    }

                }
            }
        }

        return documentDescriptorBytes;
    }
}
