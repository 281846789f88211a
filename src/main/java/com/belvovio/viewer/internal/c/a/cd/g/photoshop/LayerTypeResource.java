/*
 * A 4-byte payload naming a layer type. It is built either from a type number mapped to a
 * four-letter name or from raw bytes, and written after the default header.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.imaging.formats.psd.StreamContainer;
import com.belvovio.viewer.internal.imaging.formats.psd.core.errors.ImageException;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

/**
 * Resource holding the layer type key.
 */
public class LayerTypeResource extends ContentHeader {
    /**
     * Shared across instances and filled once by the static block, mapping types 0-3 to their
     * names.
     */
    private static final Dictionary2<Integer, String> typeNames = new Dictionary2<Integer, String>();
    private byte[] data;

    static {
        typeNames.addItem(0, "rend");
        typeNames.addItem(1, "cont");
        typeNames.addItem(2, "bgnd");
        typeNames.addItem(3, "layr");
    }

    public LayerTypeResource(int type) {
        // Unspecified type is not allowed
        if (type == 4) {
            throw new ImageException("You can not create lnsr with Unknown type value");
        }
        // Encodes the mapped name with the encoding ValueFactory returns for "Latin1"; for
        // example, type 3 yields the bytes of "layr".
        data = ValueFactory.fromString("Latin1").getBytes(typeNames.get_Item(type));
    }

    public LayerTypeResource(byte[] data) {
        // Raw payloads only need to be 4 bytes long, and their content is not checked against the
        // four names.
        if (data.length != 4) {
            throw new BaseException("Invalid lnsr Resource value");
        }

        this.data = data;
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getId() {
        return 1819177842;
    }

    @Override
    public int getLength() {
        int length = 0;

        if (data != null) {
            length += data.length;
        }
        return length;
    }

    @Override
    public void writeBody(StreamContainer writer, int version) {
        writeDefaultHeader(writer);

        writer.write(data);
    }
}
