/*
 * Encodes a ConditionValue as a record tagged 1050 in extended form or 471 otherwise, with a
 * 24-byte fixed part holding the type code, the number, two show flags and the text length.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.ByteConverter2;

class ObjectRecord2 extends RecordEncoder
{
	ObjectRecord2(ConditionValue iv, boolean ext) throws Exception
	{
		this.tag = ext ? 1050 : 471;

		int offset = 0;
		byte[] text = null;
		if (iv.isNumeric())
			text = iv.getBytes();

		// 24-byte fixed part; the extended form is preceded by the binary data
		int recSize = 24;
		if (ext)
		{
			BinaryRecord3 binData = new BinaryRecord3(iv);
			recSize += binData.computeSize();
			bytes = new byte[recSize];
			// The value returned by writeTo becomes the start of the fixed part.
			offset = binData.writeTo(bytes, 0);
		}
		else
		{
			if (text != null)
				recSize += text.length;

			bytes = new byte[recSize];
		}

		System.arraycopy(ByteConverter2.intToBytes(DecimalValues.valueTypeCode(iv.getType())), 0, bytes, offset + 0, 4);
		System.arraycopy(ByteConverter2.doubleToBytes(iv.getNumber()), 0, bytes, offset + 4, 8);
		if (iv.getShowValue())
		{
			bytes[offset + 12] = 1;
			bytes[offset + 16] = 1;
		}

		if (text != null)
		{
			System.arraycopy(ByteConverter2.intToBytes(text.length), 0, bytes, offset + 20, 4);
			// Only the plain form appends the text bytes, at 24, where offset is zero.
			if (!ext)
				System.arraycopy(text, 0, bytes, 24, text.length);
		}			
	}
}
