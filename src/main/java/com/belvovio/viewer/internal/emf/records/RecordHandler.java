/*
 * Reads the fixed header shared by every record, a short type, a short extra flag, then two ints,
 * and leaves the body to subclass handlers.
 */
package com.belvovio.viewer.internal.emf.records;

import com.belvovio.viewer.internal.lib.graphics.render.core.emfplus.EmfPlusRecordType;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;

public abstract class RecordHandler
{
	public static boolean readHeader(FormatBase record, Stream2 stream)
	{
		boolean valid = true;
		StreamReader2 reader = new StreamReader2(stream);
		// The type is checked against the values of EmfPlusRecordType before it is stored as the
		// record's flags.
		short type = reader.readShort();

		// An unknown type is not stored, so the record keeps whatever flags it already had. The
		// other three fields are still read, so the stream always moves past the whole header.
		if (EnumBase.hasValue(CharFactory.getEnumType(EmfPlusRecordType.class), type))
			record.setFlags(type);
		else
			valid = false;

		record.setExtFlags(reader.readShort());
		record.setCount(reader.readInt());
		record.setExtra(reader.readInt());
		// RecordReader.readRecords ignores this result.
		return valid;
	}

	/**
	 * The one-element array lets a handler replace the record with another object, which
	 * RecordReader then takes from index 0. The return value decides whether that record is kept.
	 */
	public abstract boolean readBody(FormatBase[] record, Stream2 stream);
}
