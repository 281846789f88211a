/*
 * Record with type code 0x20d whose point, parsed by PointRecord, is sent to the renderer on play.
 */
package com.belvovio.viewer.internal.common.base.system.formats.records;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.common.base.system.formats.recordbase.PointRecord;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.common.base.system.formats.metafile.Metafile;

public final class AnchorRecord extends PointRecord
{
	@Override
    public int getType()
	{
		return 0x20d;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile metafile, int ref)
			throws ViewerException
	{
		// Passes the whole location object, and the renderer is updated before the base play runs.
		renderer.setPoint(location);
		super.play(renderer, metafile, ref);
	}
}
