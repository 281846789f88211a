/*
 * Reads an int mode followed by a path from PathReader, storing both in an ItemRecord.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.ItemRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class EffectRecordReader
{

	public static ItemRecord readEffect(InputStreamReader2 bcr)
	{
		ItemRecord effect = new ItemRecord();
		effect.setMode(bcr.readInt());
		effect.setShape(PathReader.readPath(bcr));
		return effect;
	}

}
