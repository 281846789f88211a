/*
 * Record with type code 0x104 whose short value goes to the renderer's setBlendIndex on play.
 */
package com.belvovio.viewer.internal.common.base.system.formats.records;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.common.base.system.formats.metafile.Metafile;

public final class ShortIndexRecord extends ShortValueReader
{
	public ShortIndexRecord()
	{
	}

	/**
	 * Builds the record from a known value instead of parsing one from a body.
	 */
	public ShortIndexRecord(short wordValue)
	{
		this.wordValue = wordValue;
	}

	@Override
    public int getType()
	{
		return 0x104;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile metafile, int ref)
			throws ViewerException
	{
		renderer.setBlendIndex(this.wordValue);
		super.play(renderer, metafile, ref);
	}
}
