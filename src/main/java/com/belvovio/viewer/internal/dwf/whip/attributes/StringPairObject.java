/*
 * Reads an indexed label and value record of kind 1. The record is an unsigned short index, then a
 * label string, then a value string, each preceded by skipPrefix, and skipPending handles the rest
 * of the record. The label and value objects are created in the constructor and filled in place by
 * read, so references taken from the getters before reading see the values that are read.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.dwf.whip.objects.DwfString;
import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;
import com.belvovio.viewer.internal.exceptions2.BaseException;

public class StringPairObject extends DwfWhipObject
{
	private DwfString label;

	public DwfString getLabel()
	{
		return label;
	}

	protected void setLabel(DwfString value)
	{
		label = value;
	}

	private int index;

	protected void setIndex(int value)
	{
		index = value;
	}

	private DwfString value;

	public DwfString getValue()
	{
		return value;
	}

	protected void setValue(DwfString value)
	{
		this.value = value;
	}

	public StringPairObject()
	{
		setLabel(new DwfString());
		setValue(new DwfString());

	}

	@Override
	public void read(DwfWhipRecordReader reader, DwfWhipStreamReader stream)
	{

		super.read(reader, stream);

		if (reader.getRecordKind() != 1)
			throw new BaseException("Operation code is not valid for this object");

		// read index number
		stream.skipPrefix();
		setIndex(stream.readUnsignedShort());

		// read label
		stream.skipPrefix();
		// Reads into the DwfString created by the constructor rather than replacing it.
		getLabel().read(stream);

		// read string
		stream.skipPrefix();
		getValue().read(stream);

		reader.skipPending(stream);
		setLoaded(true);
	}
}
