/*
 * Reads the optional fill and stroke parts of a style, chosen by bit flags given at construction.
 * A part whose bit is clear is left unset and consumes no bytes.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.StyleRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class EffectFlagReader
{

	private final int flags;

	public EffectFlagReader(int flags)
	{
		this.flags = flags;
	}

	public final StyleRecord readEffects(InputStreamReader2 bcr)
	{
		StyleRecord style = new StyleRecord();
		// Fill is read before stroke, so with flags 3 the fill data must come first on the stream.
		if ((this.flags & 1) > 0)
		{
			// fill style effect
			style.setFillStyle(EffectRecordReader.readEffect(bcr));
		}
		if ((this.flags & 0x2) > 0)
		{
			// stroke style
			style.setStrokeStyle(PenReader.readPen(bcr));
		}
		return style;
	}

}
