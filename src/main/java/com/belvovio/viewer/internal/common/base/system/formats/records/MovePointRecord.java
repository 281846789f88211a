/*
 * Record with type code 0x20f that moves the renderer's current point to its parsed location.
 */
package com.belvovio.viewer.internal.common.base.system.formats.records;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.common.base.system.formats.recordbase.PointRecord;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.common.base.system.formats.metafile.Metafile;

public final class MovePointRecord extends PointRecord
{
	@Override
    public int getType()
	{
		return 0x20f;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile metafile, int ref)
			throws ViewerException
	{
		// Unpacks x and y from location, so location must be set by parsing before play is called.
		renderer.moveCurrentPoint(this.location.x, this.location.y);
		super.play(renderer, metafile, ref);
	}
}
