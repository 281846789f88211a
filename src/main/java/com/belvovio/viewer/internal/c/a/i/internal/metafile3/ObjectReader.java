/*
 * Reads a typed item: an int32 type code followed by a payload whose reader the code selects.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.c.a.i.internal.records10.Item;
import com.belvovio.viewer.internal.c.a.i.internal.records10.PathDataRecord;
import com.belvovio.viewer.internal.c.a.i.internal.records10.SegmentData;
import com.belvovio.viewer.internal.io5.BinaryReader;

class ObjectReader
{
	public static Item readObject(BinaryReader reader)
	{
		Item item = new Item();
		item.setType(reader.readInt32());
		SegmentData obj = null;
		switch (item.getType())
		{
			// Codes 1 to 5 share OneArgOperation, constructed with the code minus one.
			case 1:
				obj = new OneArgOperation(0).read(reader);
				break;

			case 2:
				obj = new OneArgOperation(1).read(reader);
				break;

			case 3:
				obj = new OneArgOperation(2).read(reader);
				break;

			case 4:
				obj = new OneArgOperation(3).read(reader);
				break;

			case 5:
				obj = new OneArgOperation(4).read(reader);
				break;

			case 268435457:
				obj = EvaluationException.read(reader);
				break;

			case 268435456:
				// This type's payload is just one float rectangle wrapped in a PathDataRecord.
				PathDataRecord pathDef = new PathDataRecord();
				pathDef.setRectangle(RectangleReader.readRectangle(reader));
				obj = pathDef;
				break;

			default:
				// Unknown codes consume only the type field and leave the payload null.
				break;
		}

		item.setPayload(obj);

		return item;
	}
}
