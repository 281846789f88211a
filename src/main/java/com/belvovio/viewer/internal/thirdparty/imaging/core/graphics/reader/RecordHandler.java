/*
 * Base for record handlers, plus the shared header parser, which reads the kind, flags, offset and
 * length from the sink in that order.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.core.graphics.reader;

import com.belvovio.viewer.internal.thirdparty.imaging.metafiles.support.emfplus.EmfPlusRecordType;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.io.file.OutputSink;

public abstract class RecordHandler
{
	public abstract boolean handle(RecordBase[] record, OutputSink s);

	public static boolean readRecordHeader(RecordBase record, OutputSink stream)
	{
		boolean isEmfPlusRecord = true;
		InputStreamReader2 r = new InputStreamReader2(stream);
		short kind = r.readShort();
		// Flags, offset and length are read even when the kind is undefined, so the sink always
		// moves past the whole header. An undefined kind leaves the record's kind unchanged and
		// makes the method return false.
		if (EnumBase.isDefined(TypeHelper.toType(EmfPlusRecordType.class), kind))
		{
			record.setKind(kind);
		}
		else
		{
			isEmfPlusRecord = false;
		}
		record.setFlags(r.readShort());
		record.setOffset(r.readInt());
		record.setLength(r.readInt());
		return isEmfPlusRecord;
	}
}
