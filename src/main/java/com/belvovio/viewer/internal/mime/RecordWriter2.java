/*
 * Builds the run table of a SegmentFragment. Each write appends one Run at range.end and sets
 * position to the char index where that run ends, so the runs cover the input in order. The write
 * methods index runs without checking its size, so callers must first reserve room with
 * ensureCapacity or ensureCapacityFor. finish, setByte and setByteAndCount set state to 5 and mark
 * the writer active, setPosition sets state to 10, and reset only clears the fragment when some
 * state has been set.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.vendor.formats.mime.system.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;

class RecordWriter2
{
	protected SegmentFragment decodeState;
	protected int position, limit;
	protected byte state;
	protected boolean active;
	
	public RecordWriter2(SegmentFragment decodeState, char[] chars, int limit)
	{
		this.limit = limit;
		this.decodeState = decodeState;
		this.decodeState.chars = chars;
		this.decodeState.runs = (SegmentFragment.Run[]) SystemArray.castArray(SystemArray.newArray(TypeHelper.typeOf(SegmentFragment.Run.class), 64));
	}
	
	/**
	 * Fills the space from position to nonNegativeInt with a zero-kind run; for example, a
	 * position of 4 and a nonNegativeInt of 9 give a run of length 5.
	 */
	final void writeGap(int nonNegativeInt)
	{
		decodeState.runs[decodeState.range.end++].set(0, 0, 0, nonNegativeInt - position, 0);
		position = nonNegativeInt;
	}
	
	public final void writeSkip(long l, int i, int j, int nonNegativeInt)
	{
		writeRecord(0xc0000000L, l, 0x1000000, i, j, nonNegativeInt);
	}
	
	final void writeRecord(long l, long l1, long l2, int i, int j, int k)
	{
		decodeState.runs[decodeState.range.end++].set(l, l1, l2, j - i, k);
		position = j;
	}
	
	/**
	 * The run covers the chars from the current position up to i.
	 */
	public void writeLiteral(long l, int i, int j)
	{
		writeRecord(0x40000000, 0, l, position, i, j);
	}
	
	public final void writeMatch(long l, int i, int j)
	{
		writeRecord(0x80000000L, l, 0x1000000, i, j, 0);
	}
	
	/**
	 * A changed offset shifts range.charOffset, cursor.offset and position by the difference,
	 * which can be negative.
	 */
	public final void setInput(char[] input, int nonNegativeInt)
	{
		if (input != decodeState.chars || nonNegativeInt != decodeState.range.charOffset) {
			decodeState.chars = input;
			if (nonNegativeInt != decodeState.range.charOffset) {
				advance(nonNegativeInt - decodeState.range.charOffset);
			}
		}
	}
	
	public final void finish()
	{
		state = 5;
		active = true;
		decodeState.cursor.setFromSpan(decodeState.range.copy());
	}
	
	/**
	 * While runs.length is at most limit/2, the new size is the larger of double the length and
	 * end+i; beyond that it is limit. With a limit of 200, a length of 64, an end of 60 and an i
	 * of 10, it grows to 128. With a length of 128 and an end of 195, the size is 200, only 5
	 * slots are left, and it returns false without changing anything.
	 */
	private boolean growBuffer(int i)
	{
		SegmentFragment.Run[] runs;
		int j = decodeState.runs.length <= (limit / 2) ?
				MathUtils.max(decodeState.runs.length * 2, decodeState.range.end + i) :
				limit;
		if (j - decodeState.range.end < i) {
			return false;
		}
		runs = (SegmentFragment.Run[]) SystemArray.castArray(SystemArray.newArray(TypeHelper.typeOf(SegmentFragment.Run.class), j));
		SystemArray.arrayCopy(SystemArray.wrap(decodeState.runs), 0, SystemArray.wrap(runs), 0, decodeState.range.end);
		decodeState.runs = runs;
		return true;
	}
	
	public byte setByte(byte mode)
	{
		decodeState.mode = mode;
		state = 5;
		active = true;
		return mode;
	}
	
	public final byte setByteAndCount(byte mode, int nonNegativeInt)
	{
		decodeState.mode = mode;
		decodeState.offset = nonNegativeInt;
		state = 5;
		active = true;
		return mode;
	}
	
	public final boolean ensureCapacity(int i)
	{
		if (decodeState.range.end + i > decodeState.runs.length) {
			return growBuffer(i);
		}
		return true;
	}
	
	/**
	 * If j differs from position, one extra slot is reserved for the gap run, and that gap is
	 * written only once room is certain.
	 */
	public final boolean ensureCapacityFor(int i, int j)
	{
		if (j != position) {
			i++;
		}
		if (decodeState.range.end + i > decodeState.runs.length && !growBuffer(i)) {
			return false;
		}
		if (j != position) {
			writeGap(j);
		}
		return true;
	}
	
	protected void advance(int nonNegativeInt)
	{
		decodeState.range.charOffset += nonNegativeInt;
		decodeState.cursor.offset += nonNegativeInt;
		position += nonNegativeInt;
	}
	
	public void reset()
	{
		// Masking with 0xff lets any nonzero byte pass, including negative ones.
		if ((state & 0xff) > 0) {
			decodeState.reset();
			position = 0;
			active = false;
			state = 0;
		}
	}
	
	public final void setPosition(int nonNegativeInt)
	{
		decodeState.mode = 2;
		state = 10;
		decodeState.range.charOffset = nonNegativeInt;
		position = nonNegativeInt;
	}
	
	public final boolean hasState()
	{
		return state != 0;
	}
	
	public final SegmentFragment getDecodeState()
	{
		return decodeState;
	}
	
	public final boolean isActive()
	{
		return active;
	}
}
