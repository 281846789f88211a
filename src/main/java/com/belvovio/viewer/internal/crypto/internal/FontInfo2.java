/*
 * Font exporter that saves a font into an in-memory buffer and labels the result as WOFF.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class FontInfo2 extends FontExporter {

    @Override
    final byte[] getFontBytes(final FontSource font) throws Exception {
        final ByteBuffer2 ms = new ByteBuffer2();
        try {
            font.save(ms);
            return ms.toArray();
        } finally {
            ms.close();
        }
    }

    @Override
    final String getMimeType() {
        return "x-font-woff";
    }

    @Override
    final String getFileExtension() {
        return "woff";
    }

    @Override
    final String getFormatName() {
        return "woff";
    }

}
