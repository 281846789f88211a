/*
 * Record with type code 0x220 that passes its parsed point to the renderer's setPoint on play.
 */
package com.belvovio.viewer.internal.common.base.system.formats.records;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.common.base.system.formats.recordbase.PointRecord;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.common.base.system.formats.metafile.Metafile;

public final class PatternRecord extends PointRecord
{
	@Override
    public int getType()
	{
		return 0x220;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile metafile, int ref)
			throws ViewerException
	{
		// Uses the two-coordinate setPoint overload rather than passing the location object, and
		// runs before the base play.
		renderer.setPoint(location.x, location.y);
		super.play(renderer, metafile, ref);
	}
}
