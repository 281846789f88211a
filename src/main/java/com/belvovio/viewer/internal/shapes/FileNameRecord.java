/*
 * Builds a binary record that holds the control's name followed by its source name. A first pass
 * sizes the buffer at two bytes per character plus four per present string, so "Btn" takes 10
 * bytes. The second pass writes the strings in the same order and skips null ones.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Record holding the control's name and source name.
 */
class FileNameRecord extends RecordEncoder
{
	FileNameRecord(ControlState control) throws Exception
	{
		this.tag = 0x0435;

		int datalen = 0;

		String tmp = control.getName();

		if (tmp != null)
		{
			datalen += tmp.length() * 2 + 4;
		}

		tmp = control.getSourceName(); 
		if (tmp != null)
		{
			datalen += tmp.length() * 2 + 4;
		}

		this.bytes = new byte[datalen];

		int offset = 0;

		tmp = control.getName();

		if (tmp != null)
		{
			offset = BinaryRecordCodec.writeString(this.bytes, offset, tmp);
		}

		tmp = control.getSourceName();

		if (tmp != null)
		{
			offset = BinaryRecordCodec.writeString(this.bytes, offset, tmp);
		}
	}
}
