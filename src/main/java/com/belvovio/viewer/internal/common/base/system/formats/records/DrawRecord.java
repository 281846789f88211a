/*
 * Record with type code 0x416 that draws its inherited bounds rectangle on play.
 */
package com.belvovio.viewer.internal.common.base.system.formats.records;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shapes3.common.records.RectangleRecord;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.common.base.system.formats.metafile.Metafile;

public final class DrawRecord extends RectangleRecord
{
	@Override
    public int getType()
	{
		return 0x416;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile metafile, int ref)
			throws ViewerException
	{
		// Draws with the fixed second argument 1, and the rectangle is drawn before the base play
		// step runs.
		renderer.drawRectangle(this.bounds, 1);
		super.play(renderer, metafile, ref);
	}
}
