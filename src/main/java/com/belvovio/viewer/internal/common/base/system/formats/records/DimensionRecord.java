/*
 * Record with type code 0x20c whose parsed size is passed to the renderer on play and is exposed
 * through getSize.
 */
package com.belvovio.viewer.internal.common.base.system.formats.records;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.common.base.system.formats.metafile.Metafile;

import java.awt.Dimension;

public final class DimensionRecord extends SizedRecordBase
{
	@Override
    public int getType()
	{
		return 0x20c;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile metafile, int ref)
			throws ViewerException
	{
		renderer.setDimension(this.size);
		super.play(renderer, metafile, ref);
	}

	/**
	 * Returns the stored Dimension itself, so a caller's changes affect what play later passes; it
	 * is null before parseBody.
	 */
	public Dimension getSize()
	{
		return size;
	}
}
