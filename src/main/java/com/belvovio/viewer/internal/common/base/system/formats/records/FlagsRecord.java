package com.belvovio.viewer.internal.common.base.system.formats.records;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.common.base.system.formats.text.StringFormat;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.common.base.system.formats.metafile.Metafile;

public final class FlagsRecord extends ShortValueReader
{
	public FlagsRecord()
	{
	}

	@SuppressWarnings("fallthrough")
	public FlagsRecord(StringFormat lsf)
	{
		super();
		// A null format leaves the value at 0.
		if (lsf != null)
		{
			// Alignment flags.
			switch (lsf.getAlignment())
			{
				// Alignment 0 gives 0, 1 falls through to 6 (6|2) and 2 gives 2. Any other value
				// adds nothing.
				case 0:
					this.wordValue = (short) (this.wordValue | 0);
					break;
				case 1:
					this.wordValue = (short) (this.wordValue | 6);
				case 2:
					this.wordValue = (short) (this.wordValue | 2);
					break;
				default:
					break;
			}
			switch (lsf.getLineAlignment())
			{
				// Line alignment 1 adds 6 and 0 or 2 adds nothing. Any other value returns at once
				// and skips the 8 below.
				case 0:
					this.wordValue = (short) (this.wordValue | 0);
					break;
				case 1:
					this.wordValue = (short) (this.wordValue | 6);
					break;
				case 2:
					break;
				default:
					return;
			}

			// Added for line alignment 0, 1 or 2. For example, alignment 2 with line alignment 2
			// gives 10, and alignment 0 with line alignment 0 gives 8.
			this.wordValue = (short) (this.wordValue | 8);
		}
	}

	@Override
    public int getType()
	{
		return 0x12e;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile metafile, int ref)
			throws ViewerException
	{
		renderer.setTextSpacingMode(this.wordValue);
		super.play(renderer, metafile, ref);
	}
}
