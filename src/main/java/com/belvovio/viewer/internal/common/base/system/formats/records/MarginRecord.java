/*
 * Record with type code 0x20b that plays its parsed point as a relative point.
 */
package com.belvovio.viewer.internal.common.base.system.formats.records;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.common.base.system.formats.recordbase.PointRecord;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.common.base.system.formats.metafile.Metafile;

public final class MarginRecord extends PointRecord
{
	@Override
    public int getType()
	{
		return 0x20b;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile metafile, int ref)
			throws ViewerException
	{
		// Updates the renderer with the whole location object before the base play runs.
		renderer.setRelativePoint(this.location);
		super.play(renderer, metafile, ref);
	}
}
