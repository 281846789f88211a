/*
 * Reads four ints. The first becomes the flags of a freshly created Palette attached to the
 * record, and the next three go to x1, x2 and x3 in that order. The PaletteRecord then replaces
 * descriptor[0].
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.handlers;

import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.lib.engine.imaging.core.graphics.Palette;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.PaletteRecord;

final public class PaletteHandler extends RecordHandler
{
	@Override
	public boolean readBody(FormatBase[] descriptor, Stream2 stream)
	{
		PaletteRecord format = new PaletteRecord(descriptor[0]);
		StreamReader2 reader = new StreamReader2(stream);
		// The Palette has to be attached before getPalette() is called on the next line, so this
		// step must stay ahead of the first read.
		format.setPalette(new Palette());
		format.getPalette().setFlags(reader.readInt());
		format.setX1(reader.readInt());
		format.setX2(reader.readInt());
		format.setX3(reader.readInt());
		descriptor[0] = format;
		return true;
	}
}
