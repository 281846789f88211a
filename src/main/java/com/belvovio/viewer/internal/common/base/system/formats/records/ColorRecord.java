/*
 * Record with type code 0x201 carrying one color, which play hands to the renderer before the base
 * play runs.
 */
package com.belvovio.viewer.internal.common.base.system.formats.records;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.common.base.system.formats.metafile.Metafile;

import java.awt.Color;

public final class ColorRecord extends ColorRecordBase
{
	public ColorRecord()
	{
	}

	/**
	 * Lets a writer build the record from a known color instead of parsing one.
	 */
	public ColorRecord(Color color)
	{
		super(color);
	}

	@Override
    public int getType()
	{
		return 0x201;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile metafile, int ref)
			throws ViewerException
	{
		renderer.setColor(this.color);
		super.play(renderer, metafile, ref);
	}
}
