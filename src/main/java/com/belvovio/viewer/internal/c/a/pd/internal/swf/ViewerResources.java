/*
 * Loads three binary resources from the classpath on first use and keeps them in static fields for
 * every later call. Each getter uses double-checked locking on its own lock object, so the three
 * loads never wait on each other and each resource is read at most once while loads succeed. The
 * two data getters return the resource bytes as read. The viewer getter rebuilds the SWF with its
 * body decompressed and returns a slice of it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.FontPaths;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.StreamCompressor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

/**
 * Implements foundation templates.
 */
public class ViewerResources {
    /**
     * Each field stays null until its load completes. Every caller is then handed the same array,
     * so changing its contents changes what later callers get.
     */
    private static byte[] viewerSwf;
    private static Object viewerSwfLock = new Object();
    private static byte[] pageAbcData;
    private static Object pageAbcDataLock = new Object();
    private static byte[] documentDescriptorAbcData;
    private static Object documentDescriptorLock = new Object();

    private ViewerResources() {
    }

    /**
     * Gets the viewer SWF template.
     *
     * @return Document viewer in the SWF format.
     */
    public static byte[] getViewerSwf() {
        if (ViewerResources.viewerSwf == null) {
            synchronized (ViewerResources.viewerSwfLock) {
                // Checked again inside the lock because another thread may have finished the load
                // while this one waited.
                if (ViewerResources.viewerSwf == null) {
                    Stream stream = FontPaths.openFontResource("/com/belvovio/viewer/internal/c/a/pd/internal/foundation/Viewer.swf");
                    try {
                        MemoryStream2 input = new MemoryStream2();
                        try {
                            BinaryWriter binaryWriter = new BinaryWriter(input);
                            try {
                                final int HEADER_SIZE = 8;
                                final int NUMBER_OF_FRAMES_OFFSET = 38;

                                byte[] header = new byte[HEADER_SIZE];
                                // The first 8 bytes are copied unchanged; only what follows them
                                // is passed through StreamCompressor.decompress.
                                stream.read(header, 0, HEADER_SIZE);
                                binaryWriter.write(header);

                                byte[] uncompressed = TextUtils.readBytes(stream, (int) (stream.getLength() - HEADER_SIZE));
                                byte[] decompressed = StreamCompressor.decompress(uncompressed, 0, 1);
                                binaryWriter.write(decompressed);

                                // The input stream now holds the header plus the expanded body,
                                // and the read below starts at offset 38. For example, a 1000-byte
                                // body gives 1008 bytes, of which offsets 38 to 1003, or 966
                                // bytes, are kept.
                                binaryWriter.getBaseStream().setPosition(NUMBER_OF_FRAMES_OFFSET);

                                // Skips the first 38 bytes and leaves out the last 4.
                                ViewerResources.viewerSwf = TextUtils.readBytes(input, (int) (input.getLength() - NUMBER_OF_FRAMES_OFFSET - 4));
                            } finally {
                                // The writer, the memory stream and the resource stream are
                                // disposed in nested finally blocks, innermost first, so each is
                                // released even when reading or decompression throws. The field
                                // then stays null and the next call tries the load again.
                                if (binaryWriter != null) {
                                    binaryWriter.dispose();
                                }
                            }
                        } finally {
                            if (input != null) {
                                input.dispose();
                            }
                        }
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }
                }
            }
        }
        return ViewerResources.viewerSwf;
    }

    /**
     * Gets the page ABC data.
     *
     * @return Byte buffer.
     */
    public static byte[] getPageAbcData() {
        if (ViewerResources.pageAbcData == null) {
            synchronized (ViewerResources.pageAbcDataLock) {
                if (ViewerResources.pageAbcData == null) {
                    Stream stream = FontPaths.openFontResource("/com/belvovio/viewer/internal/c/a/pd/internal/foundation/PageAbcData.bin");
                    try {
                        // Read whole and kept unchanged; PageWriter base64-encodes these bytes
                        // into each page sprite.
                        ViewerResources.pageAbcData = TextUtils.readAllBytes(stream);
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }
                }
            }
        }
        return ViewerResources.pageAbcData;
    }

    /**
     * Gets the document descriptor ABC data.
     *
     * @return Byte buffer.
     */
    public static byte[] getDocumentDescriptorAbcData() {
        if (ViewerResources.documentDescriptorAbcData == null) {
            synchronized (ViewerResources.documentDescriptorLock) {
                if (ViewerResources.documentDescriptorAbcData == null) {
                    Stream stream = FontPaths.openFontResource("/com/belvovio/viewer/internal/c/a/pd/internal/foundation/DocumentDescriptorAbcData.bin");
                    try {
                        // Read whole and kept unchanged, like the page ABC data.
                        ViewerResources.documentDescriptorAbcData = TextUtils.readAllBytes(stream);
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }
                }
            }
        }
        return ViewerResources.documentDescriptorAbcData;
    }
}
