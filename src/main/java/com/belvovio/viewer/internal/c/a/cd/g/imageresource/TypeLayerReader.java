/*
 * Reads a resource into a WarpObject. A fixed 56-byte header holds the format, a six-value
 * transform, style and mode. Two descriptor sections follow, each read by readItems, and then four
 * edge values. The first readItems pair becomes the label and class id and the second becomes the
 * text and warp class id. The whole read is padded to a four-byte boundary measured from the end
 * of the size field.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.codepages.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceIo;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ResourceReader;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.WarpObject;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.values.RawBytesValue;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Reader of TypeLayer data type for ResourceList
 */
public class TypeLayerReader implements RecordCodec {

    @Override
    public final boolean accepts(StreamContainer streamContainer, int imageResourceId) {
        final byte[] data = new byte[8];

        if (streamContainer.read(data) == data.length) {
            final int signature1 = ByteConverter2.readInt32(data, 0);
            final int signature2 = ByteConverter2.readInt32(data, 4);

            return (signature1 == 0x3842494D) && (0x54795368 == signature2);
        }

        return false;
    }

    @Override
    public final ContentHeader createResource(StreamContainer streamContainer, int imageResourceId) {
        streamContainer.seek(8L, 1);

        // The size field is read and discarded, so reading stops where the parsed data ends, not
        // where the size points.
        ByteConverter2.skipInt32(ResourceIo.readBytes(streamContainer, 4L), 0);

        // for validating padding
        final long positionAfterSize = streamContainer.getPosition();

        WarpObject descriptor = new WarpObject(new ClassId(0), new ClassId(0));
        // Header layout: 16-bit format at 0, six 8-byte doubles at offsets 2, 10 and so on to 42
        // ending at 50, a 16-bit style at 50 and a 32-bit mode at 52, 56 bytes in all.
        byte[] buf = ResourceIo.readBytes(streamContainer, 56L);
        descriptor.setFormat(ByteConverter2.readInt16(buf, 0));

        double[] transform = new double[6];

        for (int i = 0; i < transform.length; i++) {
            int temp = 2 + i * 8;
            transform[i] = ByteConverter2.readDouble(buf, temp);
        }

        descriptor.setTransform(transform);
        descriptor.setStyle(ByteConverter2.readInt16(buf, 50));
        descriptor.setMode(ByteConverter2.readInt32(buf, 52));

        String label = null;
        ClassId classId = null;

        final String[] oLabel = new String[] { label };
        final ClassId[] oClassId = new ClassId[] { classId };

        descriptor.setItems(readItems(streamContainer, oLabel, oClassId));

        label = oLabel[0];
        classId = oClassId[0];

        descriptor.setLabel(label);
        descriptor.setClassId(classId);

        // Six bytes between the two sections: a 16-bit value stored as the variant and a 32-bit
        // value stored as the count.
        buf = ResourceIo.readBytes(streamContainer, 6L);
        descriptor.setVariant(ByteConverter2.readInt16(buf, 0));
        descriptor.setCount(ByteConverter2.readInt32(buf, 2));

        // readItems overwrites both slots, so the values placed here never reach the second
        // result.
        oLabel[0] = label;
        oClassId[0] = classId;
        descriptor.setExtraItems(readItems(streamContainer, oLabel, oClassId));
        label = oLabel[0];
        classId = oClassId[0];

        descriptor.setText(label);
        descriptor.setWarpClassId(classId);

        // Four 32-bit values in the order right, top, left, bottom.
        buf = ResourceIo.readBytes(streamContainer, 16L);
        descriptor.setRightEdge(ByteConverter2.readInt32(buf, 0));
        descriptor.setTopEdge(ByteConverter2.readInt32(buf, 4));
        descriptor.setLeftEdge(ByteConverter2.readInt32(buf, 8));
        descriptor.setBottomEdge(ByteConverter2.readInt32(buf, 12));

        // With 10 bytes consumed since the size field, the remainder is 2, so 2 more bytes are
        // skipped.
        if (((streamContainer.getPosition() - positionAfterSize) % 4L) != 0L) {
            streamContainer.seek((4L - ((streamContainer.getPosition() - positionAfterSize) % 4L)), 1);
        }

        return descriptor;
    }

    private static KeyedResource[] readItems(StreamContainer streamContainer, String[] label, ClassId[] classId) {
        byte[] buf;
        label[0] = ResourceIo.readPascalString(streamContainer);

        classId[0] = new ClassId(ResourceIo.readInt32(streamContainer));

        buf = ResourceIo.readBytes(streamContainer, 4L);
        int count = ByteConverter2.readInt32(buf, 0);

        ItemList<KeyedResource> itemList = new ItemList<KeyedResource>();
        for (int i = 0; i < count; i++) {
            KeyedResource item = ResourceReader.read(streamContainer.getBuffer().toInputStream());
            // An item ResourceReader cannot parse falls back to a 32-bit key and length kept as a
            // RawBytesValue. The loop does not run when count is zero or negative.
            if (item == null) {
                ClassId key = new ClassId(ResourceIo.readInt32(streamContainer));
                buf = ResourceIo.readBytes(streamContainer, 4L);
                int length = ByteConverter2.readInt32(buf, 0);
                ValueFactory.fromString("Windows-1251").decode(buf);
                item = new RawBytesValue(key, length);
            }
            itemList.addItem(item);
        }
        return itemList.toArray(new KeyedResource[0]);
    }
}
