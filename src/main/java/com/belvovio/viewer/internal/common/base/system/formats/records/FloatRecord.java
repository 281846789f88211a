/*
 * Record with type code 0x412 that stores two floats scaled to hundredths, with fixed 100s beside
 * them, and plays the four shorts as chord bounds.
 */
package com.belvovio.viewer.internal.common.base.system.formats.records;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.common.base.system.formats.metafile.Metafile;

public final class FloatRecord extends BoundsRecordBase
{
	public FloatRecord()
	{
	}

	public FloatRecord(float offset, float angle)
	{
		// Each float is multiplied by 100, truncated to int, then narrowed to short. For example,
		// offset 1.239 gives 123 and angle 0.5 gives 50, while values above 327.67 wrap when
		// narrowed.
		super(
				(short) ((int) (offset * 100.0F)),
				(short) 100,
				(short) ((int) (angle * 100.0F)),
				(short) 100
		);
	}

	@Override
    public int getType()
	{
		return 0x412;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile metafile, int ref)
			throws ViewerException
	{
		renderer.setChordBounds(this.value, this.right, this.top, this.left);
		super.play(renderer, metafile, ref);
	}
}
