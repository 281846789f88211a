/*
 * Reads a counted float list: an int count followed by that many floats, both kept in a
 * SampleRecord.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.cM.ArrayReader;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.SampleRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class ClipRecordReader
{

	public static SampleRecord readClip(InputStreamReader2 bcr)
	{
		SampleRecord clip = new SampleRecord();
		clip.setSampleCount(bcr.readInt());
		// The count is stored before this read because it sizes it.
		clip.setSamples(ArrayReader.readFloats(clip.getSampleCount(), bcr));
		return clip;
	}

}
