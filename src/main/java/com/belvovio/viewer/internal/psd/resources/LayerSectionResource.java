/*
 * Stores a section type as a 4-byte Latin1 payload and writes it unchanged after the resource
 * header. The payload is either encoded from a type number through a fixed table or taken as the
 * given bytes.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.imaging.formats.ps.core.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.Exceptions.Exception;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.text.Encodings;
import com.belvovio.viewer.internal.imaging.formats.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;

public class LayerSectionResource extends ImageResource {
    // private variables
    private static final Dictionary2<Integer, String> typeNames = new Dictionary2<Integer, String>();
    private byte[] data;

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return 1819177842;
    }

    @Override
    public int getLength() {
        int result = 0;
        if (data != null) {
            result += data.length;
        }

        return result;
    }

    @Override
    public int getPsdVersion() {
        return 6;
    }

    // type keys by type value
    static {
        // Each name here has four Latin1 characters, so a mapped type encodes to 4 bytes, the same
        // length the byte constructor demands.
        typeNames.addItem(0, "rend");
        typeNames.addItem(1, "cont");
        typeNames.addItem(2, "bgnd");
        typeNames.addItem(3, "layr");
    }

    // constructors
    public LayerSectionResource(int type) {
        // Type 4 is rejected outright, while types 0 to 3 map to the names above; for example, 1
        // encodes to the bytes of "cont".
        if (type == 4) {
            throw new InvalidDataException("You can not create lnsr with Unknown type value");
        }

        data = Encodings.getEncoding("Latin1").getBytes(typeNames.get_Item(type));
    }

    public LayerSectionResource(byte[] resourceData) {
        if (resourceData.length != 4) {
            throw new Exception("Invalid lnsr Resource value");
        }

        // The array is kept by reference, not copied, and getLength reports its length, 4.
        data = resourceData;
    }

    // public Methods
    @Override
    public void save(StreamContainer2 stream, int psdVersion) {
        saveResourceHeader(stream);
        stream.write(data);
    }
}
