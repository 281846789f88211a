package com.belvovio.viewer.internal.c.a.i.internal.readers;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.fileformats.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceOpenerRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ListItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.RawDataRecord;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Class for reading a list.
 */
public class ListRecordReader extends TypedRecordReader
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
        return hasOsType(s, 1449938035);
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
		    TypeHelper.typeOf(ListItem.class),
		    1449938035);

	    ListItem descriptorRecord = new ListItem(typeID);

	    // The field order is: key, 4-byte item count, then the items.
	    byte[] buffer = BinaryStreamHelper.readBytes(stream, 4L);
	    int length = ByteConverter2.readInt(buffer, 0);
	    // A negative count or one larger than the remaining bytes throws before the array is
	    // allocated. A zero count gives an empty list.
	    if (length < 0 || length > stream.getLength() - stream.getPosition()) {
		    throw new PsdFormatException("The item count exceeds the remaining stream data");
	    }

	    ResourceBlock2[] items = new ResourceBlock2[length];
	    for (int i = 0; i < items.length; i++) {
		    // The registry reads from the base stream, and it yields null when no reader matches.
		    ResourceBlock2 record = ResourceOpenerRegistry.loadResource(stream.getBaseStream());
		    if (record == null) {
			    // Value type
			    buffer = BinaryStreamHelper.readBytes(stream, 4L);
			    int type = ByteConverter2.readInt(buffer, 0);
			    record = new RawDataRecord(ClassId.empty(), type);
		    }
		    items[i] = record;
	    }

	    descriptorRecord.setItems(items);
	    return descriptorRecord;
    }
}
