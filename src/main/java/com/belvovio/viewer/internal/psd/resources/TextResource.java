/*
 * Holds a text value as raw bytes. setText encodes it with PsdStreamHelper.toPascalUtf16, getText
 * decodes with readUtf16String, and setBytes stores bytes directly. getLength and save both use
 * the stored array, so the declared length matches the bytes written after the resource header.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;

public class TextResource extends ImageResource {
    private byte[] bytes;

    public final String getText() {
        return PsdStreamHelper.readUtf16String(bytes);
    }

    public final void setText(String value) {
        bytes = PsdStreamHelper.toPascalUtf16(value);
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return 1819635305;
    }

    public final void setBytes(byte[] value) {
        bytes = value;
    }

    @Override
    public int getLength() {
        int length = 0;
        // With no bytes set, the length is 0 and save writes only the header.
        if (bytes != null) {
            length += bytes.length;
        }

        return length;
    }

    @Override
    public int getPsdVersion() {
        return 0;
    }

    @Override
    public void save(StreamContainer2 s, int version) {
        saveResourceHeader(s);
        if (bytes != null) {
            s.write(bytes);
        }
    }
}
