/*
 * Token that carries raw bytes in its own field, separate from the inherited data array, and
 * reports true from isRaw. Applying it does nothing, and it matches no input.
 */
package com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class RawToken extends AbstractToken {
    @Override
    public boolean isRaw() {
        return true;
    }

    private byte[] bytes;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] value) {
        bytes = value;
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public int matchLength(String code) {
        return 0;
    }

    @Override
    public void applyTo(ContentHost interpreter) {
    }

    @Override
    public String toString() {
        // The string form decodes the stored bytes with the default charset from Charsets, while
        // getText stays empty.
        return Charsets.getDefault().decode(bytes);
    }
}
