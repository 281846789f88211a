package com.belvovio.viewer.internal.c.a.i.internal.readers;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.fileformats.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceOpenerRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ContainerRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.RawDataRecord;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

///<summary>
/// Generic class for reading a resource block container.
///</summary>
public class ContainerRecordReader extends TypedRecordReader
{
	/// <summary>
	/// Determines whether this reader can process the specified stream.
	/// </summary>
	/// <param name="s">The stream to process.</param>
	/// <returns><c>true</c> if reader can process the specified stream otherwise; <c>false</c>.</returns>
	@Override
	public boolean canOpen(OffsetStream s)
	{
		// The check reads from the stream and leaves the position moved.
		return hasOsType(s, 1868720672);
	}

	/// <summary>
	/// Opens and reads the specified stream.
	/// </summary>
	/// <param name="stream">The stream to open and read.</param>
	/// <returns>Resource block instance.</returns>
	@Override
	public ResourceBlock2 open(OffsetStream stream) {
		ClassId typeID = readKeyedSettings(
			stream, 
			TypeHelper.typeOf(ContainerRecord.class),
			1868720672);

		ContainerRecord descriptorRecord = new ContainerRecord(typeID);

        // The field order is: key, 4-byte item count, then the items.
        byte[] buffer = BinaryStreamHelper.readBytes(stream, 4L);
		int length = ByteConverter2.readInt(buffer, 0);
		// A negative count or one larger than the remaining bytes throws before the array is
		// allocated. A zero count gives an empty container.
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
