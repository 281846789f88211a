/*
 * Holds one short and stores it as an 8-byte payload: the value as a big-endian short in the first
 * two bytes, followed by six zero bytes on save. The byte constructor accepts only exactly 8 bytes
 * and reads just the first two.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.imaging.formats.ps.core.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.psd.layer.ImageResource;

public class ShortValueResource extends ImageResource {
    // public Properties
    private short value;
    public final short getValue() {
        return value;
    }
    public final void setValue(short value) {
        this.value = value;
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return 1818455154;
    }

    @Override
    public int getLength() {
        return 8;
    }

    @Override
    public int getPsdVersion() {
        return 6;
    }

    // constructor
    public ShortValueResource() {
        setValue((short) 0);
    }
    public ShortValueResource(short value) {
        setValue(value);
    }
    public ShortValueResource(byte[] data) {
        if (data.length != 8) {
            // The message is built from this object's runtime type name, so subclasses report
            // their own name.
            throw new InvalidDataException(StringFormatter.concat(new Object[]{"Invalid ", ObjectUtil.getTypeName(this), " data length. Expected 8"}));
        }
        setValue(Short.valueOf(BigEndianBytes.readShort(data, 0)));
    }

    @Override
    public void save(StreamContainer2 stream, int psdVersion) {
        saveResourceHeader(stream);
        byte[] data = new byte[8];
        // For example, 300 gives the bytes 0x01 0x2C followed by six zeros, matching the 8 from
        // getLength.
        byte[] valueSource = BigEndianBytes.shortToBytes(getValue());
        System.arraycopy(valueSource, 0, data, 0, valueSource.length);
        stream.write(data);
    }
}
