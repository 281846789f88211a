/*
 * Holds one opacity byte and stores it as a 4-byte payload: the opacity comes first and the other
 * three bytes are zero on save. The byte constructor rejects any payload that is not exactly 4
 * bytes long and ignores its last three bytes.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.imaging.formats.ps.core.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;

public class IOpaResource extends ImageResource {
    // private variables
    private byte opacity;

    // public Properties
    public final byte getOpacity() {
        return opacity;
    }
    public final void setOpacity(byte value) {
        opacity = value;
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return 1766813793;
    }

    @Override
    public int getLength() {
        return 4;
    }

    @Override
    public int getPsdVersion() {
        return 0;
    }

    // constructor
    public IOpaResource() {
        // (byte) -1 is 0xFF, the highest unsigned byte value, 255.
        setOpacity((byte) -1);
    }
    public IOpaResource(byte[] data) {
        if (data.length != 4) {
            throw new InvalidDataException("Invalid iOpa Resource data. Expected length of iOpaResource is 4");
        }
        setOpacity(data[0]);
    }

    // public Methods
    @Override
    public void save(StreamContainer2 stream, int psdVersion) {
        // The header goes first, and the 4 from getLength must equal the number of bytes written
        // after it.
        saveResourceHeader(stream);
        byte[] resourceData = new byte[4];
        resourceData[0] = getOpacity();
        stream.write(resourceData);
    }
}
