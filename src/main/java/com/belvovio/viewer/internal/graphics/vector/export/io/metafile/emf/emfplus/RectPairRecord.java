/*
 * Writes a fixed 52-byte record of type 16410 with the id in its flags word. Its 40 data bytes are
 * 0xFFFFFFFF, a count of 2, then the source and destination rectangles.
 */
package com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.emfplus;

import com.belvovio.viewer.internal.graphics.vector.export.io.metafile.emf.EmfOutputStream;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class RectPairRecord extends EmfPlusRecord
{
	private int stateId;
	private Rectangle2D srcRect;
	private Rectangle2D dstRect;

	public RectPairRecord(int id, Rectangle2D srcRect, Rectangle2D dstRect)
	{
		this.stateId = id;
		this.srcRect = srcRect;
		this.dstRect = dstRect;
	}

	@Override
	public int getType()
	{
		return 16410;
	}

	@Override
	public int getSize()
	{
		return 52;
	}

	@Override
	public int write(EmfOutputStream out) throws IOException
	{
		out.writeWord(16410);
		out.writeWord(this.stateId);
		out.writeDWord(52);
		// The 40 is 52 minus the 12-byte header: two DWords plus two 16-byte rectangles.
		out.writeDWord(40);
		out.writeDWord(0xFFFFFFFF);
		out.writeDWord(2);
		out.writeRectangle(this.srcRect);
		out.writeRectangle(this.dstRect);
		return 52;
	}
}
