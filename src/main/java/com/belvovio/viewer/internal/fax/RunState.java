/*
 * Holds a mode byte, a count byte and an int value, plus a ValueState built with its enabled flag
 * set. The constructor is private, so instances come only from createDefault, which gives mode 12
 * and zero count and value, or from fromArray, which reads a flat triple array. toString prints
 * the mode by its CcittModeCodes name, followed by the formatted value.
 */
package com.belvovio.viewer.internal.fax;

import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.vendor.imaging.core.support.ccitt.CcittModeCodes;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ValueState;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * A run entry made of a mode, a count and a value.
 */
public class RunState
{
	private final ValueState context = new ValueState();

	/** The mode identifier, printed by name in toString. */
	private byte mode;

	private byte count;
	
	private int value;
	
	
	private RunState(byte mode, byte count, int value, ValueState state)
	{
		this.mode = mode;
		this.count = count;
		this.value = value;
		state.copyFieldsTo(this.context);
	}

	public static RunState createDefault()
	{
		ValueState state;

		state = new ValueState();
		state.enabled = true;
		state.label = null;
		return new RunState((byte)12, (byte)0, 0, state.duplicate());
	}
	
	public byte getMode()
	{
		return this.mode;
	}
	
	public byte getCount()
	{
		return this.count;
	}
	
	public int getValue()
	{
		return this.value;
	}

	public static RunState fromArray(int[] data, int index)
	{
		ValueState state;
		int offset;
		byte mode;
		byte count;
		int value;

		// Triples are stored flat, so index 2 reads data[6] to data[8].
		offset = index * 3;
		// The byte casts keep only the low 8 bits of the mode and count entries.
		mode = (byte)(data[offset + 0]);
		count = (byte)(data[offset + 1]);
		value = (data[offset + 2]);

		// set enabled bit
		state = new ValueState();
		state.enabled = true;

		return new RunState(mode, count, value, state.duplicate());
	}
	
	@Override
	public String toString()
	{
		return
		Strings.concat(new String[]
		{
			EnumUtil.toString(CcittModeCodes.class, this.mode),
			IntFormatter.format(this.value)
		});
	}
}
