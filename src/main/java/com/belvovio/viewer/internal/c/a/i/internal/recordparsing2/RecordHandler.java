/*
 * Declares the decoding step that every record handler implements and reads the fixed 12-byte
 * header that starts each record. The header holds, in order, a 16-bit signature, a 16-bit flag
 * word, a 32-bit count and a 32-bit length.
 */
package com.belvovio.viewer.internal.c.a.i.internal.recordparsing2;

import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.thirdparty.graphics.imaging.internal.recordtypes.GradientSpec;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public abstract class RecordHandler {
	public abstract boolean decodeRecords(BaseRecord[] parserRecord, Stream2 stream);

	/**
	 * Reads record.
	 *
	 * @param parserRecord Emf+ record.
	 * @param stream       Serialized value.
	 * @return Whether the record type read from the stream is a defined one.
	 */
	public static boolean readRecord(BaseRecord parserRecord, Stream2 stream) {
		boolean result = true;

		BinaryReader reader = new BinaryReader(stream);

		short signature = reader.readInt16();
		// An undefined signature leaves the header unset and makes the result false. The other
		// three fields are still read, so the stream ends up just past the header either way.
		if (EnumBase.isDefined(TypeHelper.typeOf(GradientSpec.class), signature)) {
			parserRecord.setHeader(signature);
		} else {
			result = false;
		}

		parserRecord.setFlagWord(reader.readInt16());
		parserRecord.setCount(reader.readInt32());
		parserRecord.setLength(reader.readInt32());

		return result;
	}
}
