/*
 * Serializes a FormControl into a record body: a flag byte, four 4-byte integers, then up to four
 * strings; the buffer is sized first and then filled in the same string order.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.ByteConverter2;
import com.belvovio.viewer.internal.system.StringUtils;

class SlicerStyleRecord extends RecordEncoder
{
    SlicerStyleRecord(FormControl formControl) throws Exception
	{
		tag = 0x43B;

		// 17 covers the flag byte plus four 4-byte integers; each present string reserves 4 bytes
		// plus 2 per character, so a name of "Ab" alone makes 25.
		int dataLength = 17;
		String tem;
		if ((tem = formControl.getName()) != null)
		{
			dataLength = dataLength + 4 + tem.length() * 2;
		}
		if ((tem = formControl.getSource()) != null)
		{
			dataLength = dataLength + 4 + tem.length() * 2;
		}
		if ((tem = formControl.getCaption()) != null)
		{
			dataLength = dataLength + 4 + tem.length() * 2;
		}
		// A value text equal to "SlicerStyleLight1" is neither counted, flagged nor written, so it
		// takes no space.
		if ((tem = formControl.getValueText()) != null && !"SlicerStyleLight1".equals(tem))
		{
			dataLength = dataLength + 4 + tem.length() * 2;
		}
		bytes = new byte[dataLength];
		if (formControl.isVisible()) bytes[0] = (byte)(bytes[0] | 0x01);
		// The caption bit needs a non-empty caption, while the caption string is written whenever
		// it is non-null.
		if (!StringUtils.isNullOrEmpty(formControl.getCaption())) bytes[0] = (byte)(bytes[0] | 0x02);
		if (!StringUtils.isNullOrEmpty(formControl.getValueText()) && !"SlicerStyleLight1".equals(formControl
				.getValueText()))
		{
			bytes[0] = (byte)(bytes[0] | 0x04);
		}
		if (formControl.isLocked()) bytes[0] = (byte)(bytes[0] | 0x08);

		int idx = 1;		
		
		System.arraycopy(ByteConverter2.toBytes(formControl.getIndex()), 0, bytes, idx, 4);
		idx += 4;

		System.arraycopy(ByteConverter2.toBytes(formControl.columns), 0, bytes, idx, 4);
		idx += 4;

		System.arraycopy(ByteConverter2.toBytes(formControl.type), 0, bytes, idx, 4);
		idx += 4;

		System.arraycopy(ByteConverter2.toBytes(formControl.getTop()), 0, bytes, idx, 4);
		idx += 4;

		tem = formControl.getName();
		if (tem != null)
		{
			idx = StringWriter2.writeString(bytes, idx, tem);
		}
		tem = formControl.getSource();
		if (tem != null)
		{
			idx = StringWriter2.writeString(bytes, idx, tem);
		}
		tem = formControl.getCaption();
		if (tem != null)
		{
			idx = StringWriter2.writeString(bytes, idx, tem);
		}
		tem = formControl.getValueText();
		if (tem != null && !"SlicerStyleLight1".equals(tem))
		{
			// The returned index is not kept, since no field follows.
			StringWriter2.writeString(bytes, idx, tem);
		}
	}
}
