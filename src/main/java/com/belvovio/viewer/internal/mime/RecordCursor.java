/*
 * Reads the run that the SegmentFragment's cursor points at. It classifies the run by its kind
 * value, 0x80000000 or 0xC0000000, and exposes its length, its code and the input chars it covers.
 * Every accessor indexes state.runs[state.cursor.runIndex], so the results follow the cursor's
 * position at the time of the call. Copies share the same SegmentFragment, so advancing one
 * advances all of them, and equals and hashCode follow that shared object.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

class RecordCursor extends CloneableBase
{
	private SegmentFragment state;
	
	/**
	 * state stays null until copyStateTo or CloneTo assigns it from another cursor, and every
	 * accessor dereferences it.
	 */
	public RecordCursor()
	{
		
	}
	
	RecordCursor(SegmentFragment decodeState)
	{
		state = decodeState;
	}
	
	public final long getRecordSize()
	{
		return state.runs[state.cursor.runIndex].getBreakFlags();
	}
	
	public final boolean isLiteralStart()
	{
		return state.runs[state.cursor.runIndex].getKind() == 0x80000000L;
	}
	
	public final boolean isMatchStart()
	{
		return state.runs[state.cursor.runIndex].getKind() == 0xC0000000L;
	}
	
	public final char[] getInput()
	{
		return state.chars;
	}
	
	public final int getInputOffset()
	{
		return state.cursor.offset;
	}
	
	public final int getLength()
	{
		return state.runs[state.cursor.runIndex].getLength();
	}
	
	public final int getDistance()
	{
		return state.runs[state.cursor.runIndex].getCodePoint();
	}
	
	public final long getValue()
	{
		return state.runs[state.cursor.runIndex].getCodeFlags();
	}
	
	public final int getDistanceCode()
	{
		return getDistance();
	}
	
	public final int getCodeLength()
	{
		if (isLiteralStart()) {
			return getLength();
		}
		if (!isMatchStart()) {
			return 0;
		}
		return SegmentFragment.charCount(getDistanceCode());
	}
	
	public final char getFirstChar()
	{
		if (!isMatchStart()) {
			return getInput()[getInputOffset()];
		}
		return SegmentFragment.highSurrogateOf(getDistanceCode());
	}
	
	/**
	 * For a run with offset 5 and length 3, this returns chars[7].
	 */
	public final char getLastChar()
	{
		if (!isMatchStart()) {
			return getInput()[getInputOffset() + getLength() - 1];
		}
		return SegmentFragment.lowSurrogateOf(getDistanceCode());
	}
	
	public final boolean isShortRecord()
	{
		return getRecordSize() <= 0x20000000L;
	}
	
	/**
	 * The cursor goes in a one-element array so that copyCurrent can replace it. Copying the
	 * result back into the existing cursor object keeps every holder of the fragment in sync, and
	 * charIndex then moves forward by the number of chars copied.
	 */
	public final int readInto(char[] buffer, int i, int j)
	{
		SegmentFragment.State[] states = { state.cursor };
		int k = state.copyCurrent(states, buffer, i, j);
		states[0].copyTo(state.cursor);
		state.cursor.charIndex += k;
		return k;
	}
	
	public void copyStateTo(RecordCursor recordcursor)
	{
		recordcursor.state = state;
	}
	
	public RecordCursor copyCursor()
	{
		RecordCursor recordcursor = new RecordCursor();
		copyStateTo(recordcursor);
		return recordcursor;
	}
	
	@Override
	public Object clone()
	{
		return copyCursor();
	}
	
	private boolean stateEquals(RecordCursor recordcursor)
	{
		return ObjectHelper.areEqual(recordcursor.state, state);
	}
	
	/**
	 * A null state gives 31.
	 */
	@Override
	public int hashCode()
	{
		byte prime;
		byte base;
		int hash;
		int stateHash;
		prime = 31;
		base = 1;
		stateHash = state != null ? state.hashCode() : 0;
		hash = 31 * base + stateHash;
		return hash;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		// With assertions enabled, a null argument throws AssertionError instead of returning
		// false.
		assert obj != null;
		if (ObjectHelper.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectHelper.referenceEquals(this, obj)) {
			return true;
		}
		if (!(obj instanceof RecordCursor)) {
			return false;
		}
		return stateEquals((RecordCursor)obj);
	}
	
	@Override
	public Object Clone()
	{
		return copyCursor();
	}
	
	@Override
	public void CloneTo(Object obj)
	{
		copyStateTo((RecordCursor)obj);
	}
}
