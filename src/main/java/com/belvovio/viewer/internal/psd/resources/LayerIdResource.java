/*
 * Holds a single layer identifier as four big-endian bytes. The int constructor and setter encode
 * through BigEndianBytes, the getter decodes from offset 0, and save writes the header followed by
 * those four bytes, so the declared length is 4 whenever a value is held.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.codecs.imaging.ps.errors.image.PsdImageException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;

public class LayerIdResource extends ImageResource {
    private byte[] value;

    public LayerIdResource(int layerId) {
        setIntValue(layerId);
    }

    public LayerIdResource(byte[] data) {
        if (data.length == 4) {
            // The caller's array is stored as is, not copied, so later changes to that array alter
            // the id that gets saved.
            this.value = data;
        } else {
            throw new PsdImageException("Invalid lyid Resource value");
        }
    }

    public final int getIntValue() {
        return BigEndianBytes.readInt(value, 0);
    }

    public final void setIntValue(int value) {
        this.value = BigEndianBytes.intToBytes(value);
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return 1819896164;
    }


    @Override
    public int getLength() {
        // The length is 0 only when no value array is held; each constructor either sets one or
        // throws.
        int length = 0;
        if (this.value != null) {
            length += this.value.length;
        }

        return length;
    }

    @Override
    public int getPsdVersion() {
        return 5;
    }

    @Override
    public void save(StreamContainer2 s, int version) {
        saveResourceHeader(s);
        s.write(this.value);
    }
}
