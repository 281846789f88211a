package com.belvovio.viewer.internal.c.a.w.internal;

final class ModeReader extends RecordReaderBase
{
	private int mode;

	@Override
	protected final void readData() throws Exception
	{
		// After this step, getMode returns only 1 or 2.
		this.mode = this.getReader().readInt32();
		// Any value other than 2 falls back to 1.
		if (this.mode != 2)
		{
			this.mode = 1;
		}
	}

	public final int getMode()
	{
		return this.mode;
	}
}
