/*
 * Reads and writes image attributes held in an EmfPlusMatrix as six ints: a packed transform, a
 * reserved int, wrap mode, clamp colour, clamp flags and a trailing reserved int.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.EmfPlusMatrix;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class ImageAttributesCodec {
    private ImageAttributesCodec() {
    }

    public static EmfPlusMatrix readImageAttributes(BinaryReader reader) {
        EmfPlusMatrix attributes = new EmfPlusMatrix();
        attributes.setTransform(PackedValueCodec.readPackedValue(reader));
        // Both reserved ints are discarded on read and written as zero, so any value they held is
        // lost on a round trip.
        reader.readInt();
        attributes.setWrapMode(reader.readInt());
        attributes.setClampColor(IntCodec.readInt(reader));
        attributes.setClampFlags(reader.readInt());
        reader.readInt();
        return attributes;
    }

    public static void writeImageAttributes(EmfPlusMatrix attributes, BinaryWriter writer) {
        PackedValueCodec.writePackedValue(attributes.getTransform(), writer);
        writer.writeInt(0);
        writer.writeInt(attributes.getWrapMode());
        IntCodec.writeInt(attributes.getClampColor(), writer);
        writer.writeInt(attributes.getClampFlags());
        writer.writeInt(0);
    }
}
