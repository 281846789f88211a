/*
 * Reads a record holding a title string followed by transform details, filling the title and
 * TransformObject created in the constructor. read does not check the record kind. It reads the
 * title after skipPrefix, hands the stream to readTransform, then lets skipPending consume the
 * rest.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.dwf.whip.objects.DwfString;
import com.belvovio.viewer.internal.libs.imaging.cad.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipRecordReader;
import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipStreamReader;

public class TitledDetailsObject extends DwfWhipObject
{

	private DwfString title;

	public DwfString getTitle()
	{
		return title;
	}

	private void setTitle(DwfString value)
	{
		title = value;
	}

	private TransformObject details;

	public TransformObject getDetails()
	{
		return details;
	}

	private void setDetails(TransformObject transformObject)
	{
		details = transformObject;
	}

	public TitledDetailsObject()
	{
		setTitle(new DwfString());
		setDetails(new TransformObject());
	}

	@Override
	public void read(DwfWhipRecordReader reader, DwfWhipStreamReader stream)
	{
		super.read(reader, stream);

		stream.skipPrefix();

		getTitle().read(stream);

		getDetails().readTransform(stream);

		reader.skipPending(stream);
		setLoaded(true);
	}

}
