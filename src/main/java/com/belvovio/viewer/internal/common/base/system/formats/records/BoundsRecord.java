/*
 * Record with type code 0x410 that plays its four parsed shorts as arc bounds.
 */
package com.belvovio.viewer.internal.common.base.system.formats.records;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.common.base.system.formats.metafile.Metafile;

public final class BoundsRecord extends BoundsRecordBase
{
	@Override
    public int getType()
	{
		return 0x410;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile metafile, int ref)
			throws ViewerException
	{
		// Arguments go in the order value, right, top, left, which is the reverse of the order
		// parseBody reads them from the data.
		renderer.setArcBounds(this.value, this.right, this.top, this.left);
		super.play(renderer, metafile, ref);
	}
}
