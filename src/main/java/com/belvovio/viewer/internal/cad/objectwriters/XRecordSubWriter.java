/*
 * Keeps the flag layout of its parent and only swaps in XRecordUnicodeWriter as the serializer for
 * the record's data.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class XRecordSubWriter extends XRecordFlagWriter
{
	public XRecordSubWriter(BitBuffer stream, CadXRecord record, DrawingHeader document)
	{
		super(stream, record, document);
	}

	@Override
	protected XRecordDataWriter createRecordSerializer(CadXRecord record)
	{
		// A new serializer is created on each call, bound to this writer's document.
		XRecordUnicodeWriter recordSerializer = new XRecordUnicodeWriter(record, document);
		return recordSerializer;
	}
}
