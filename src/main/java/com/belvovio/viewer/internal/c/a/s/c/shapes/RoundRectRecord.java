/*
 * Reads a 16-byte bounding rectangle and an 8-byte corner size, then fills a rectangle with
 * rounded corners and strokes its outline only when mg.hasDifferentPaint() returns true. parse
 * must run first, because processBlock uses only those two fields.
 */
package com.belvovio.viewer.internal.c.a.s.c.shapes;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;

public final class RoundRectRecord extends RecordBase
{
	Rectangle bounds;

	Dimension cornerSize;

	@Override
	public void parse(byte[] buf, int start, int len) throws ViewerException, IOException
	{
		int offset = start;
		
		this.bounds = ByteReader.readRectangle(buf, offset); offset += 16;
		
		this.cornerSize = ByteReader.readDimension(buf, offset); offset += 8;
	}
	
	@Override
	public int getType()
	{
		return 0x2C;
	}

	@Override
	protected void processBlock(MetafileGraphics mg, Metafile2 wmf, int hndIndex) throws ViewerException
	{
		// RoundRectangle2D takes the full width and height of the corner arcs, so a cornerSize of
		// 10 by 6 rounds each corner with a quarter ellipse of radii 5 and 3.
		RoundRectangle2D.Float rect = new RoundRectangle2D.Float(
				this.bounds.x, this.bounds.y,
				this.bounds.width, this.bounds.height,
				this.cornerSize.width, this.cornerSize.height
			);
		mg.fill(rect);
		if (mg.hasDifferentPaint())
			mg.draw(rect);
	}
}
