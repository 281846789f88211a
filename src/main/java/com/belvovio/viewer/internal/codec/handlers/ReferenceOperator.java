/*
 * Reads and writes a ValueRecord holding one long value, decoded by IntArrayIo.readInt and encoded
 * by IntArrayIo.writeInt. read stores the decoded value and replaces record[0] with the typed
 * record. write casts back and passes the value to the writer.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.core.graphics.drawing.metafile.records.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.ValueRecord;
import com.belvovio.viewer.internal.emf.records2.IntArrayIo;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

public class ReferenceOperator extends EmfPlusRecordHandler
{

	@Override
	public boolean read(BaseRecord[] record, InputStreamReader2 reader, RasterizationState state)
	{
		ValueRecord item = new ValueRecord(record[0]);
		// The result is held as a long, so the record keeps whatever range readInt returns, with
		// no narrowing here.
		long value = IntArrayIo.readInt(reader);
		item.setValue(value);
		record[0] = item;
		return true;
	}

	@Override
	public void write(BaseRecord record, BinaryWriter writer, PageCursor options)
	{
		ValueRecord item = TypeHelper.castTo(record, ValueRecord.class);
		IntArrayIo.writeInt(item.getValue(), writer);
	}

}
