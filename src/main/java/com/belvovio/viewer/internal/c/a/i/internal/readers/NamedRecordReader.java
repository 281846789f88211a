package com.belvovio.viewer.internal.c.a.i.internal.readers;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.fileformats.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceOpenerRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ClassObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.RawDataRecord;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

///<summary>
/// Reader for named class object records.
///</summary>
public class NamedRecordReader extends TypedRecordReader
{

    /**
     * Determines whether this reader can process the specified stream.
     *
     * @param s The stream to process.
     * @return {@code true} if reader can process the specified stream otherwise; {@code false} .
     */
    @Override
    public boolean canOpen(OffsetStream s) {
        // The check reads from the stream and leaves the position moved.
        return hasOsType(s, 1331839346);
    }

    /**
     * Opens and reads the specified stream.
     *
     * @param stream The stream to open and read.
     * @return Resource block instance.
     */
    @Override
    public ResourceBlock2 open(OffsetStream stream) {
	    ClassId typeID = readKeyedSettings(
		    stream,
		    TypeHelper.typeOf(ClassObjectItem.class),
		    1331839346);

	    // The version is read with readLength, so a short read gives 0 instead of throwing.
	    int version = readLength(stream);

	    String name = BinaryStreamHelper.readUtf16Blob(stream);
	    // Unlike the composite reader, this class ID is read without the flag.
	    ClassId longId = new ClassId(BinaryStreamHelper.readBlobBytes(stream));

	    byte[] buffer = BinaryStreamHelper.readBytes(stream, 4L);
	    int length = ByteConverter2.readInt(buffer, 0);
	    // A negative count or one larger than the remaining bytes throws before the array is
	    // allocated.
	    if (length < 0 || length > stream.getLength() - stream.getPosition()) {
		    throw new PsdFormatException("The item count exceeds the remaining stream data");
	    }

	    ResourceBlock2[] items = new ResourceBlock2[length];
	    // The items array is handed to the object before the loop fills its slots.
	    ClassObjectItem obj = new ClassObjectItem(version, typeID, longId, name, items);

	    for (int i = 0; i < items.length; i++) {
		    ResourceBlock2 record = ResourceOpenerRegistry.loadResource(stream.getBaseStream());
		    // When no registered reader matches, the item keeps only its 4-byte type and an empty
		    // class ID.
		    if (record == null) {
			    // Value type
			    buffer = BinaryStreamHelper.readBytes(stream, 4L);
			    int type = ByteConverter2.readInt(buffer, 0);
			    record = new RawDataRecord(ClassId.empty(), type);
		    }

		    items[i] = record;
	    }

	    return (obj);
    }
}
