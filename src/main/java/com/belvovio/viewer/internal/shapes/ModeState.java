/*
 * Stores a mode number and bit flags for a PivotView. Each mode change through setMode or
 * updateMode marks the owner as out of date, and updateMode also updates the owner's styleFlags.
 */
package com.belvovio.viewer.internal.shapes;

class ModeState
{
	private PivotView owner;
	private int mode;

	int flags;
	String label;

	ModeState(PivotView owner)
	{
		this.owner = owner;
		this.mode = 1;
		// Flags 36 means bits 0x4 and 0x20 are set, and mode 1 counts as the default mode.
		this.flags = 36;
	}

	void copyFrom(ModeState source)
	{
		this.mode = source.mode;
		this.flags = source.flags;
	}

	boolean hasFlag(int flag)
	{
		return (this.flags & flag) != 0;
	}

	void setFlag(boolean value, int flag)
	{
		// Clearing before setting leaves every bit of a multi-bit flag fully on or off; for
		// example, setFlag(false, 4) on 36 gives 32.
		this.flags &= ~flag;
		this.flags |= value ? flag : 0;
	}

	/**
	 * Sets the mode and marks the owner as out of date.
	 */
	void setMode(int value)
	{
		this.owner.upToDate = false;
		this.mode = value;
	}

	int getMode()
	{
		return this.mode;
	}

	void updateMode(int newMode)
	{
		this.owner.upToDate = false;
		this.mode = newMode;

		if (this.isDefaultMode())
		{
			// The two branches use different masks: the default mode clears 0x1f0, while any other
			// mode sets 0x3f0.
			this.owner.styleFlags.setFlag(false, 0x1f0);
		} else
		{
			this.owner.styleFlags.setFlag(true, 0x3f0);
		}

		if (this.isSecondaryMode())
		{
			this.flags = this.flags | 0x4;
		}
	}

	boolean isSecondaryMode()
	{
		switch (this.mode)
		{
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			return true;
		default:
			return false;
		}
	}

	boolean isDefaultMode()
	{
		return this.mode == 1;
	}
}
