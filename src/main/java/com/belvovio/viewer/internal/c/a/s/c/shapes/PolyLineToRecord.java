package com.belvovio.viewer.internal.c.a.s.c.shapes;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;

/**
 * For record type 0x06, passes the points array inherited from BaseRecord unchanged to
 * mg.drawPolylineTo.
 */
public final class PolyLineToRecord extends BaseRecord
{
	@Override
	public int getType()
	{
		return 0x06;
	}

	@Override
	protected void processBlock(MetafileGraphics mg, Metafile2 wmf, int hndIndex) throws ViewerException
	{
		mg.drawPolylineTo(this.points);
	}
}
