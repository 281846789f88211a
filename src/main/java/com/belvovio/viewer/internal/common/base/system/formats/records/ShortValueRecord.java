/*
 * Record with type code 0x103 whose short value goes to the renderer's setUnitMode on play.
 */
package com.belvovio.viewer.internal.common.base.system.formats.records;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.common.base.system.formats.metafile.Metafile;

public final class ShortValueRecord extends ShortValueReader
{
	@Override
    public int getType()
	{
		return 0x103;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile metafile, int ref)
			throws ViewerException
	{
		// The renderer is updated before the base play runs.
		renderer.setUnitMode(this.wordValue);
		super.play(renderer, metafile, ref);
	}
}
