/*
 * Record with type code 0x20e that passes its parsed Dimension to the renderer's setPathCollection
 * on play.
 */
package com.belvovio.viewer.internal.common.base.system.formats.records;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.common.base.system.formats.metafile.Metafile;

public final class SizeRecord extends SizedRecordBase
{
	@Override
    public int getType()
	{
		return 0x20e;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile metafile, int ref)
			throws ViewerException
	{
		renderer.setPathCollection(this.size);
		super.play(renderer, metafile, ref);
	}
}
