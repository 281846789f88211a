package com.belvovio.viewer.internal.c.a.i.internal.readers;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.fileformats.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceOpenerRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.RawDataRecord;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Class for reading a descriptor structure.
 */
public class CompositeRecordReader extends TypedRecordReader {

    /**
     * Determines whether this reader can process the specified stream.
     *
     * @param s The stream to process.
     * @returns {@code true} if reader can process the specified stream otherwise; {@code false}.
     */
    @Override
    public boolean canOpen(OffsetStream s) {
        return hasOsType(s, 1331849827);
    }

    /**
     * Opens and reads the specified stream.
     *
     * @param stream The stream to open and read.
     * @returns Resource block instance.
     */
    @Override
    public ResourceBlock2 open(OffsetStream stream) {

        ClassId typeID = readKeyedSettings(
                stream,
                TypeHelper.typeOf(ObjectItem.class),
                1331849827);

        // The field order is: key, UTF-16 name, flagged class ID, item count, then the items.
        String info = BinaryStreamHelper.readUtf16Blob(stream);

        boolean[] treatmentInfo;
        treatmentInfo = new boolean[]{false};
        // The flag returned by the blob read travels back through a one-element array.
        ClassId longId = new ClassId(BinaryStreamHelper.readBlobBytesFlagged(stream, treatmentInfo), treatmentInfo[0]);

        byte[] buffer = BinaryStreamHelper.readBytes(stream, 4L);
        int length = ByteConverter2.readInt(buffer, 0);
        // The count is rejected if it is negative or larger than the remaining byte count. This
        // bounds the array allocated below, and a zero count gives an empty item list.
        if (length < 0 || length > stream.getLength() - stream.getPosition()) {
            throw new PsdFormatException("The item count exceeds the remaining stream data");
        }

        ResourceBlock2[] items = new ResourceBlock2[length];
        for (int i = 0; i < items.length; i++) {
            // When no registered reader matches, the item is read here as a key blob plus a 4-byte
            // type.
            ResourceBlock2 record = ResourceOpenerRegistry.loadResource(stream.getBaseStream());
            if (record == null) {
                // Reference key
                ClassId key = new ClassId(BinaryStreamHelper.readBlobBytes(stream));

                // Value type
                buffer = BinaryStreamHelper.readBytes(stream, 4L);
                int type = ByteConverter2.readInt(buffer, 0);
                record = new RawDataRecord(key, type);
            }

            items[i] = record;
        }

        return new ObjectItem(typeID, longId, info, items);
    }
}
