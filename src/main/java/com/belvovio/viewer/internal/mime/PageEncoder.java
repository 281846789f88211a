/*
 * Records key/value entries and keyed items over a character buffer as a parser walks it. Both
 * kinds are kept in growable arrays on a ParserState2, and the inherited state field drives a
 * small state machine. For entries, pushEntry opens a key (44), beginMatchEntry opens a value
 * (46), and finishMatch or the beginMatchLength and beginDistance steps seal them before
 * advancePosition commits the entry and returns to 43. For items, pushTail opens a key (24),
 * beginCode seals it and looks up its code (25), setEndMarker and beginNodeTail open and seal its
 * value (26, 27), and advanceCount commits it. Sealing copies the current end of the shared range
 * into the open buffer.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.types.TypeHelper;

/**
 * Cursor that records entries and items into its parser state while
 * tracking the current scanning state.
 */
class PageEncoder extends RecordWriter2
{
	protected ParserState2 state9;

	/**
	 * Both arrays start at 16 slots and grow to at most literalLimit entries and lengthLimit
	 * items.
	 */
	PageEncoder(char[] chunks, int literalLimit, int lengthLimit, int offset)
	{
		super(new ParserState2(), chunks, offset);
		state9 = (ParserState2)super.getDecodeState();
		this.literalLimit = literalLimit;
		this.lengthLimit = lengthLimit;
		this.state9.entries = (ParserState2.Entry[])SystemArray.unwrap(SystemArray.createInstance(TypeHelper.typeOf(ParserState2.Entry.class), 16));
		this.state9.items = (ParserState2.Item[])SystemArray.unwrap(SystemArray.createInstance(TypeHelper.typeOf(ParserState2.Item.class), 16));
	}

	protected int literalLimit;
	protected int lengthLimit;

	final void beginLiteralRun()
	{
		pushTail();
		beginCode(0, (short)0);
	}
	
	final boolean hasLiteralRoom()
	{
		// Counts the entries committed since firstEntry, not the size of the array.
		return state9.entryEnd - state9.firstEntry < literalLimit;
	}
	
	final boolean hasLengthRoom()
	{
		return state9.itemEnd - state9.firstItem < lengthLimit;
	}
	/**
	 * The three switches run in order. A key or value still open (44 or 46) is sealed, moved to 45
	 * or 47, and then committed by the third switch in the same call. From 45 or 47 only the
	 * commit happens, and from 43 nothing is committed.
	 */
	final void finishMatch()
	{
		switch (state)
		{
			case 44:
				state9.entries[state9.entryEnd].keyBuf.end = state9.range.end;
				break;
			case 46:
				state9.entries[state9.entryEnd].valueBuf.end = state9.range.end;
				break;
		}

		switch (state)
		{
			case 44:
				beginMatchLength(0, (short)0);
				break;
			case 46:
				beginDistance();
				break;
		}

		switch (state)
		{
			case 45:
			case 47:
				advancePosition();
				break;
		}

		state = 43;
		state9.flags = (short)(state9.flags | 6);
		active = true;
	}

	/**
	 * The next slot's flags are cleared only if that slot exists, so committing into the last slot
	 * of a full array leaves the growth to pushEntry.
	 */
	final void advancePosition()
	{
		state9.entries[state9.entryEnd].flags = (short)(state9.entries[state9.entryEnd].flags | 6);
		state9.entryEnd++;

		if (state9.entryEnd < state9.entries.length)
		{
			state9.entries[state9.entryEnd].flags = 0;
			state9.entries[state9.entryEnd].extra = 0;
		}

		// The value 24, which pushEntry sets, becomes 128 on the first commit, 16 becomes 48, and
		// any other value gains 0x80.
		switch (state9.extraFlags)
		{
			case 24:
				state9.extraFlags = 128;
				break;
			case 16:
				state9.extraFlags = 48;
				break;
			default:
				state9.extraFlags = (short)(state9.extraFlags | 0x80);
				break;
		}

		state = 43;
	}

	final void beginMatchLength(int length, short prefix)
	{
		// Seals the key buffer and looks up its length code.
		state9.entries[state9.entryEnd].keyBuf.end = state9.range.end;
		state9.entries[state9.entryEnd].extra = (short)(state9.entries[state9.entryEnd].extra | 6);

		// The length code is looked up only when the entry reports its pair as complete; otherwise
		// its index stays at the 0 that pushEntry set.
		if (state9.entries[state9.entryEnd].isPairComplete())
			state9.entries[state9.entryEnd].index = findLengthCode(length, prefix, state9.entries[state9.entryEnd].keyBuf.copy());

		state = 45;
	}

	final void beginDistance()
	{
		// Seals the value buffer.
		state9.entries[state9.entryEnd].valueBuf.end = state9.range.end;
		state9.entries[state9.entryEnd].extra = (short)(state9.entries[state9.entryEnd].extra | 0x30);

		state = 47;
	}

	final void flushAndStop()
	{
		// Seals any open match before stopping.
		if ((state & 0xFF) >= 43)
			finishMatch();

		active = true;
		// State 6 marks the stop, and reset and isAboveThreshold both test against it.
		state = 6;
		decodeState.cursor.setFrom(decodeState.range.copy());
	}

	final void beginNodeTail()
	{
		state9.items[state9.itemEnd].valueBuffer.end = state9.range.end;
		state = 27;
	}

	final void beginCode(int length, short prefix)
	{
		// Seals the item's key and looks up its distance code.
		state9.items[state9.itemEnd].keyValue.end = state9.range.end;
		state9.items[state9.itemEnd].weight = findDistanceCode(length, prefix, state9.items[state9.itemEnd].keyValue.copy());
		state = 25;
	}

	final void advanceCount()
	{
		state9.itemEnd++;
	}

	final void updateLastEntry(long value)
	{
		// Walks the runs backward to the last one with a non-zero kind and
		// clears its kind when its code flags match the given value.
		int i = decodeState.range.end;
		do
		{
			// The loop stops at the first run with a nonzero kind whether or not that run matched,
			// so at most one run is changed.
			i--;
			SegmentFragment.Run r = decodeState.runs[i].copy();
			if (r.getKind() != 0L)
			{
				if (value == r.getCodeFlags())
					decodeState.runs[i].set(0L, r.getBreakFlags(), r.getCodeFlags(), r.getLength(), r.getCodePoint());
				return;
			}
		}
		while (i > 0);
	}

	final int findLengthCode(int length, short prefix, SegmentFragment.Span span)
	{
		// Linear scan of the length table for an entry with the given length
		// and prefix; returns 0 if there is none.
		if (length <= 26)
		{
			// A start index of 0 means no entry has that prefix. The walk then follows consecutive
			// entries while their code equals the prefix, so entries sharing a prefix must sit
			// next to each other in the table. Lengths above 26 are never matched.
			int i = CodeTables.lengthTable.startIndices()[prefix] & 0xFFFF;
			if (i > 0)
			{
				do
				{
					String s = CodeTables.lengthTable.entries()[i].text;
					if (s.length() == length)
					{
						if (this.decodeState.regionMatches(span.charOffset, s, 0))
							return i;
					}
				}
				while (CodeTables.lengthTable.entries()[++i].code == prefix);
			}
		}
		return 0;
	}

	final short findDistanceCode(int length, short prefix, SegmentFragment.Span span)
	{
		// Scans the element table for an entry with the given length and
		// prefix; returns 6 if there is none.
		if (length <= 14)
		{
			// Uses the same bucket walk over the element table, limited to lengths up to 14.
			int i = ElementTable.firstIndex[prefix];
			if (i > 0)
			{
				do
				{
					String s = ElementTable.nodes[i].text;
					if (s.length() == length)
					{
						// A span covering one run compares its first character after
						// CharClass.foldChar and the rest exactly. A longer span is compared by
						// matchesTrimmed, which may adjust the span, and the result is copied back
						// into the caller's span.
						if (span.end == span.start + 1)
						{
							if (s.charAt(0) == CharClass.foldChar(decodeState.chars[span.charOffset])
								&& (length == 1 || decodeState.regionMatches(span.charOffset + 1, s, 1)))
								return (short)i;
						}
						else
						{
							SegmentFragment.Span[] spanRef = new SegmentFragment.Span[] { span };
							boolean matched = decodeState.matchesTrimmed(spanRef, s);
							spanRef[0].copyTo(span);
							if (matched)
								return (short)i;
						}
					}
				}
				while (ElementTable.nodes[++i].code == prefix);
			}
		}
		return 6;
	}

	@Override
	public final byte setByte(byte value)
	{
		return super.setByte((byte)(value & 255));
	}

	final void markLastFlag()
	{
		state9.entries[state9.entryEnd].setMarked(true);
	}

	final boolean emitBits(long value, int start, int end)
	{
		// Writes a record whose flag words depend on the value; an empty
		// range writes nothing.
		if (end == start)
			return true;

		if (!super.ensureCapacity(1))
			return false;

		// The first flag word is 0 for a zero value and bit 31 otherwise. The second is 134217728
		// when the value equals it and 805306368 for anything else. Returns false only when the
		// writer cannot make room for one record.
		long gate = (value == 0L) ? 0L : 2147483648L;
		long gate2 = (value == 134217728L) ? 134217728L : 805306368L;
		super.writeRecord(gate, gate2, value, start, end, 0);
		return true;
	}

	@Override
	public void reset()
	{
		// Parser state is cleared, before the base reset, only once the encoder has reached state
		// 6 or beyond.
		if ((state & 0xFF) >= 6)
			state9.reset11();
		super.reset();
	}

	final void setNodeFlag(byte level, boolean previous)
	{
		// With previous set, the level goes to the last committed item instead of the open one.
		int index = state9.itemEnd;
		if (previous)
			index--;
		state9.items[index].level = level;
	}

	final void resetWithCode(int offset)
	{
		state = 43;
		// A mode left at 0 becomes 5, while a mode already set by setModeByte is kept.
		if (state9.mode == 0) state9.mode = 5;
		state9.flags = 3;
		state9.extraFlags = 0;
		state9.range.charOffset = offset;
		position = offset;
	}

	final void pushEntry()
	{
		// Grows the entries array when full and opens a new entry.
		if (state9.entryEnd == state9.entries.length)
		{
			// The array doubles while half the limit still exceeds its length, then jumps to the
			// limit. With a limit of 100, 16 grows to 32 and then 64, and 64 grows to 100. Only
			// the filled slots are copied.
			int newLength = literalLimit / 2 > state9.entries.length
				? state9.entries.length * 2 : literalLimit;
			ParserState2.Entry[] grown = (ParserState2.Entry[])SystemArray.unwrap(SystemArray.createInstance(TypeHelper.typeOf(ParserState2.Entry.class), newLength));
			SystemArray.copyArray(SystemArray.wrap(state9.entries), 0, SystemArray.wrap(grown), 0, state9.entryEnd);
			state9.entries = grown;
		}

		// 24 marks that an entry was opened since the flags were last cleared; advancePosition
		// turns it into 128.
		if (state9.extraFlags == 0) state9.extraFlags = 24;
		state9.entries[state9.entryEnd].index = 0;
		state9.entries[state9.entryEnd].flags = 3;
		state9.entries[state9.entryEnd].extra = 3;
		state9.entries[state9.entryEnd].tag = 0;
		state9.entries[state9.entryEnd].keyBuf.setRange(state9.range.end, position);
		state9.entries[state9.entryEnd].valueBuf.clear();

		state = 44;
	}

	final void beginMatchEntry()
	{
		// Opens the value buffer of the current entry.
		state9.entries[state9.entryEnd].valueBuf.setRange(state9.range.end, position);
		state9.entries[state9.entryEnd].extra = (short)(state9.entries[state9.entryEnd].extra | 0x18);
		state = 46;
	}

	final void setModeByte(int offset, byte mode)
	{
		state = 23;
		state9.mode = (byte)(mode & 255);
		state9.range.charOffset = offset;
		position = offset;
	}

	final void setEndMarker(byte kind)
	{
		state9.items[state9.itemEnd].valueBuffer.setRange(state9.range.end, position);
		state9.items[state9.itemEnd].kind = kind;
		state = 26;
	}

	final void pushTail()
	{
		// Grows the items array when full and opens a new item.
		if (state9.itemEnd == state9.items.length)
		{
			// Same growth rule as pushEntry, bounded by lengthLimit.
			int newLength = lengthLimit / 2 > state9.items.length
				? state9.items.length * 2 : lengthLimit;
			ParserState2.Item[] grown = (ParserState2.Item[])SystemArray.unwrap(SystemArray.createInstance(TypeHelper.typeOf(ParserState2.Item.class), newLength));
			SystemArray.copyArray(SystemArray.wrap(state9.items), 0, SystemArray.wrap(grown), 0, state9.itemEnd);
			state9.items = grown;
		}

		// Weight 6 is what findDistanceCode returns for no match, so an item keeps it until
		// beginCode finds a code.
		state9.items[state9.itemEnd].weight = 6;
		state9.items[state9.itemEnd].keyValue.setRange(state9.range.end, position);
		state9.items[state9.itemEnd].valueBuffer.clear();

		state = 24;
	}

	final boolean isAboveThreshold()
	{
		// State is compared as an unsigned byte. The result is true for the entry and item states
		// 23 to 47 and false for the stop state 6.
		return (state & 0xFF) > 10;
	}

	final ParserState2 getState()
	{
		return state9;
	}

}
