/*
 * Describes a nested layer record holding a layer id, a version, raw header bytes, a class
 * identifier name and a list of child PsdResource items. The default constructor fills every
 * field, so getLength and save can run right away. getLength precomputes the payload size from the
 * same fields save writes and rounds it to a multiple of four. save pads the stream from the
 * payload start, so both agree on alignment.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;

public class NestedLayerResource extends ImageResource {
    private int version;
    private byte[] header;
    private ClassIdentifier name;
    private int layerId;
    private PsdResource[] items;

    public NestedLayerResource() {
        setLayerId(16);
        setVersion(1);
        setHeader(new byte[2]);
        setName(new ClassIdentifier("null"));
        setItems(new PsdResource[0]);
    }


    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return 1835823988;
    }

    @Override
    public int getPsdVersion() {
        return 6;
    }

    final int getVersion() {
        return version;
    }

    public final void setVersion(int value) {
        version = value;
    }

    final byte[] getHeader() {
        return header;
    }

    public final void setHeader(byte[] value) {
        header = value;
    }

    final ClassIdentifier getName() {
        return name;
    }

    public final void setName(ClassIdentifier value) {
        name = value;
    }

    public final int getLayerId() {
        return layerId;
    }

    public final void setLayerId(int value) {
        layerId = value;
    }

    public final PsdResource[] getItems() {
        return items;
    }

    public final void setItems(PsdResource[] value) {
        items = value;
    }


    @Override
    public int getLength() {
        // The first 4 bytes count the layer id; the next 4 count the version.
        int length = 4;

        // Precompute length of header
        length += 4;
        length += (getHeader() != null ? getHeader().length : 0);
        // For example, a 2-byte header and a 9-byte name with no items give 4 + 4 + 2 + 9 + 4 = 23
        // bytes, which is rounded up to 24.
        length += (getName() != null ? getName().getSize() : 0);

        // Item count
        length += 4;

        // Precompute items length
        if (getItems() != null) {
            for (PsdResource item : getItems()) {
                // Each child adds its own declared length.
                length += item.getLength();
            }
        }

        // Align to 4 bytes
        length = PaddingUtils.alignIntToFour(length);
        return length;
    }

    @Override
    public void save(StreamContainer2 s, int version) {
        writeHeaderWithLength(s, getSignature(), true);
        // Padding is measured from this position, just after the resource header, matching the
        // range getLength covers.
        long start = s.getPosition();
        s.write(BigEndianBytes.intToBytes(getLayerId()));
        s.write(BigEndianBytes.intToBytes(getVersion()));
        s.write(getHeader());
        if (getName() != null) {
            getName().writeTo(s);
        }

        if (getItems() != null) {
            // A null item list is still written as a zero count, so the record always has its
            // count field.
            s.write(BigEndianBytes.intToBytes(getItems().length));
            for (PsdResource item : getItems()) {
                item.save(s);
            }
        } else {
            s.write(BigEndianBytes.intToBytes(0));
        }

        PaddingUtils.padStreamToFour(s, start);
    }
}
