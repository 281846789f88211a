/*
 * Tracks spans of a character buffer in a BinaryReader decode state (state8) while the inherited
 * state field moves through a small state machine. The spans are a header span, a footer span, and
 * an array of segments that each carry a left and a right span. Callers open a span with
 * beginShortRep, growBuffer, beginMarker or beginEnd and close it with encodeSingleMatch,
 * encodeMatch, markShortRep or finishStream; advanceState then commits the current segment.
 * flushPending closes whatever is still open and finishBlock rebases everything to start a new
 * block, while advance shifts every stored offset when the buffer moves.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.core.text.mime.runtime.types.TypeHelper;

class OptimalParser extends RecordWriter2 {

	/*
	 * States kept in the inherited state field.
	 */
	private static final int OPT_MASK = 0xff;
	private static final int OPT_DONE = 6;
	protected static final int OPT_NONLITERAL = 20;
	protected static final int OPT_BEGINEND = 21;
	protected static final int OPT_BEGINSHORTREP = 22;
	protected static final int OPT_ENDSHORTREP = 23;
	protected static final int OPT_BEGINMATCH = 24;
	protected static final int OPT_ENDMATCH = 25;

	protected static final int OPT_AFTERFOREIGNBEGIN = 26;
	protected static final int OPT_AFTERFOREIGNEND = 27;

	/**
	 * The decode state created in the constructor and shared with the superclass, cast once to
	 * avoid repeated casts.
	 */
	protected BinaryReader state8;
	protected int lastPosition;
	/**
	 * Largest number of segments allowed between start and end, as checked by hasRoom; it also
	 * caps growth in growBuffer.
	 */
	protected int capacity;
	/**
	 * Length of the open segment's text that flushPending cut from range; finishBlock moves that
	 * text to the front of the next block.
	 */
	protected int pendingSize;

	OptimalParser(char[] input, int index, int capacity) {
		super(new BinaryReader(), input, index);

		state8 = (BinaryReader) super.getDecodeState();

		// With a capacity of 0 the segment array is left unallocated, which finishBlock allows for
		// only in its first branch.
		if (capacity != 0) {
			this.capacity = capacity;
			state8.segments = (BinaryReader.Segment[]) SystemArray.unwrap(
					SystemArray.newInstance(TypeHelper.typeOf(BinaryReader.Segment.class), 8));
		}

		state8.rowCount = 0;
	}

	final void setMode(boolean literalModeA) {
		state8.rowCount = literalModeA ? ((short) 1) : ((short) 3);
	}

	final void emitWithTopBits(long prefix, long matchLen, int offset, int highBit7pos, int lowBit1pos) {
		super.writeRecord(0xC0000000L, prefix, matchLen, offset, highBit7pos, lowBit1pos);
	}

	final void emitWithHighBit(long prefix, long matchLen, int offset, int highBit7pos) {
		super.writeRecord(0x80000000L, prefix, matchLen, offset, highBit7pos, 0);
	}

	final boolean hasRoom() {
		return (state8.end - state8.start) < capacity;
	}

	/**
	 * Commits the segment at end with flags 0x30 and moves end forward, clearing the next slot
	 * only if the array already has one; growBuffer allocates more room later. Options 24 become
	 * 128, 16 becomes 48, and any other value gains bit 0x80.
	 */
	final void advanceState() {
		state8.segments[state8.end].flags |= 0x30;
		state8.end++;
		if (state8.end < state8.segments.length) {
			state8.segments[state8.end].flags = 0;
			state8.segments[state8.end].attributes = 0;
		}

		if (state8.options == 24) {
			state8.options = 128;
		} else if (state8.options == 16) {
			state8.options = 48;
		} else {
			state8.options |= 0x80;
		}

		state = OPT_ENDSHORTREP;
	}

	final void encodeMatch(int withCode, short bytes) {
		state8.segments[state8.end].left.end = state8.range.end;
		state8.segments[state8.end].attributes |= 6;

		if (state8.segments[state8.end].hasFlagGroupA()) {
			// A one-element array serves as a by-reference holder, and its span is copied back
			// after the lookup.
			SegmentFragment.Span[] tempRef_segment8 = new SegmentFragment.Span[] { state8.segments[state8.end].left };
			state8.segments[state8.end].start = findMatchCode(withCode, bytes, tempRef_segment8);
			tempRef_segment8[0].copyTo(state8.segments[state8.end].left);
		}

		state = OPT_ENDMATCH;
	}

	/**
	 * First closes the open span at range.end, together with the footer; the state is still
	 * unchanged at this point.
	 */
	final void flushPending(boolean force) {
		if (state != OPT_NONLITERAL) {
			if (state == OPT_BEGINSHORTREP) {
				state8.headerState.end = state8.range.end;

			} else if (state == OPT_BEGINMATCH) {
				state8.segments[state8.end].left.end = state8.range.end;
			} else if (state == OPT_AFTERFOREIGNBEGIN) {
				state8.segments[state8.end].right.end = state8.range.end;
			}

			state8.footerState.end = state8.range.end;
		}

		// Forcing completes the open construct so the block can end: for example, OPT_BEGINMATCH
		// goes through encodeMatch to OPT_ENDMATCH and is then committed by advanceState.
		if (force) {
			if (state == OPT_BEGINEND) {
				finishStream();
			} else if (state == OPT_BEGINSHORTREP) {
				encodeSingleMatch(0, (short) 0);
			} else {
				if (state == OPT_BEGINMATCH) {
					encodeMatch(0, (short) 0);
				} else if (state == OPT_AFTERFOREIGNBEGIN) {
					markShortRep();
				}
				if (state == OPT_ENDMATCH || state == OPT_AFTERFOREIGNEND) {
					advanceState();
				}
			}
			state = OPT_DONE;
			state8.mode2 |= 6;
		} else if ((state & OPT_MASK) >= OPT_BEGINMATCH) {
			// With nothing committed, no header text and a left span starting at 0, the open
			// segment is simply counted.
			if (state8.start == state8.end && state8.headerState.start == state8.headerState.end
					&& state8.segments[state8.end].left.start == 0) {
				state8.end++;
			} else {
				// Otherwise the open segment's text is removed from range: range.end 50 with
				// left.start 42 gives pendingSize 8 and range.end 42.
				pendingSize = state8.range.end - state8.segments[state8.end].left.start;
				lastPosition = state8.segments[state8.end].left.charOffset;

				state8.range.end -= pendingSize;
				state8.footerState.end -= pendingSize;
			}
		}

		active = true;
	}

	final void encodeSingleMatch(int withCode, short bytes) {
		state8.headerState.end = state8.range.end;
		state8.options |= 6;

		if (state8.hasLowBits()) {
			SegmentFragment.Span[] tempRef_headerState = new SegmentFragment.Span[] { state8.headerState };
			state8.rowCount = findMatchCode(withCode, bytes, tempRef_headerState);
			tempRef_headerState[0].copyTo(state8.headerState);

			state8.level = state8.kind = ElementTable.entries[state8.rowCount].kind;
		}

		state = OPT_ENDSHORTREP;
	}

	final void finishStream() {
		state8.footerState.end = state8.range.end;
		state = OPT_NONLITERAL;
	}

	final void markShortRep() {
		state8.segments[state8.end].right.end = state8.range.end;
		state8.segments[state8.end].attributes |= 0x30;

		state = OPT_AFTERFOREIGNEND;
	}

	/*
	 * Looks up the table entry in the given bucket whose name has the given
	 * length and matches the span; returns 6 when none does.
	 */
	private short findMatchCode(int withCode, short bytes, SegmentFragment.Span[] matchPosRef) {
		int code;
		// A length above 14 or a negative bucket cannot match anything.
		if (withCode > 14 || bytes < 0) {
			return 6;
		}

		code = ElementTable.bucketStart[bytes];
		// A bucketStart entry of 0 or less means the bucket has no entries.
		if (code > 0) {
			while (true) {
				String match = ElementTable.entries[code].name;
				if (match.length() == withCode) {
					// A one-character span compares its normalized first character directly, then
					// the rest of the name.
					if (matchPosRef[0].end == matchPosRef[0].start + 1) {
						if (match.charAt(0) == CharClass.normalize(codingContext.buffer[matchPosRef[0].charOffset])) {
							if (withCode == 1 || codingContext.regionMatches(matchPosRef[0].charOffset + 1, match, 1)) {
								return (short) code;
							}
						}
					} else if (codingContext.spanMatches(matchPosRef, match)) {
						return (short) code;
					}
				}

				// Entries of the same bucket sit next to each other, so the scan stops at the
				// first entry of another bucket.
				if (ElementTable.entries[++code].bucket != bytes) {
					return 6;
				}
			}
		}

		return 6;
	}

	final byte encodeByte(byte b) {
		return super.setByte(b);
	}

	final byte translateByte(byte b5, int b7) {
		return super.setByteAndCount(b5, b7);
	}

	@Override
	protected void advance(int adjustment) {
		state8.footerState.charOffset += adjustment;
		state8.footerCursor.end += adjustment;
		state8.headerState.charOffset += adjustment;
		state8.headerCursor.end += adjustment;

		for (int i = state8.start; i < state8.end; i++) {
			state8.segments[i].left.charOffset += adjustment;
			state8.segments[i].right.charOffset += adjustment;
		}

		if ((state & OPT_MASK) >= OPT_BEGINMATCH) {
			state8.segments[state8.end].left.charOffset += adjustment;
			state8.segments[state8.end].right.charOffset += adjustment;
		}

		state8.leftCursor.end += adjustment;
		state8.rightCursor.end += adjustment;

		lastPosition += adjustment;
		super.advance(adjustment);
	}

	@Override
	public void reset() {
		// The decode state is cleared only once parsing has reached OPT_DONE or beyond.
		if ((state & OPT_MASK) >= OPT_DONE) {
			state8.reset9();
			pendingSize = 0;
		}

		super.reset();
	}

	final int finishBlock() {
		// With no open segment, the block restarts at position; options 2 or 3 keep the value 2
		// and all others are cleared.
		if (state < OPT_BEGINMATCH) {
			state8.range.setRange(0, position);

			if (state8.options == 3
					|| state8.options == 2) {
				state8.options = 2;
			} else {
				state8.options = 0;
			}

			if (state8.segments != null) {
				state8.segments[0].flags = 0;
				state8.segments[0].attributes = 0;
			}
		} else if (state8.start != state8.end && !state8.segments[state8.end - 1].hasFlagGroupB()) {
			state8.range.setRange(0, position);
			state8.segments[0].start = state8.segments[state8.end - 1].start;
			state8.segments[0].flags = 16;

			switch (state8.segments[state8.end - 1].attributes) {
				case 2:
				case 3:
					state8.segments[0].attributes = 2;
					break;

				case 16:
				case 24:
				case 30:
				case 31:
					state8.segments[0].attributes = 16;
					break;

				default:
					state8.segments[0].attributes = 0;
					break;
			}

			state8.segments[0].setUnderline(false);
			state8.segments[0].setBold(state8.segments[state8.end - 1].isBold());
			state8.segments[0].type = state8.segments[state8.end - 1].type;
			state8.segments[0].left.setRange(0, position);
			state8.segments[0].right.setRange(0, position);
			state8.options = state8.segments[0].getMaskedFlags();
		} else {
			// Otherwise the cut pending text is carried over. pendingSize runs are copied from
			// oldMax down to 0, and the open segment's spans are rebased: left 42..50 with oldMax
			// 42 becomes 0..8.
			int oldMax = state8.range.end;

			SystemArray.copyWithFactory(SystemArray.wrap(state8.runs), oldMax, SystemArray.wrap(state8.runs), 0, pendingSize,
					new SystemArray.ElementFactory<Object>() {
						@Override
						public Object createInstance() {
							return new SegmentFragment.Run();
						}
					});

			state8.range.start = 0;
			state8.range.charOffset = lastPosition;
			state8.range.end = pendingSize;
			pendingSize = 0;

			state8.segments[state8.end].copyTo(state8.segments[0]);
			state8.options = state8.segments[0].getMaskedFlags();

			if (state8.segments[0].left.start != 0) {
				state8.segments[0].left.start -= oldMax;
				state8.segments[0].left.end -= oldMax;
			}
			if (state8.segments[0].right.start != 0) {
				state8.segments[0].right.start -= oldMax;
				state8.segments[0].right.end -= oldMax;
			}
		}

		// Every branch leaves empty header and footer spans and no segments, and returns the new
		// base offset.
		state8.footerState.setRange(0, state8.range.charOffset);
		state8.headerState.setRange(0, state8.range.charOffset);
		state8.start = state8.end = 0;
		state8.index = state8.start - 1;
		state8.mode2 = 2;
		active = false;

		return state8.range.charOffset;
	}

	final void setHeaderFlag() {
		state8.flags = (short) (state8.flags | 0 | 0x10);
	}

	final void setTrailerFlag() {
		state8.flags = (short) (state8.flags | 0x20);
	}

	/**
	 * The character is stored as a byte, so only its low 8 bits are kept.
	 */
	final void setLiteral(char c) {
		state8.segments[state8.end].setBold(true);
		state8.segments[state8.end].type = (byte) c;
	}

	final void growBuffer() {
		BinaryReader.Segment[] oldArray;
		if (state8.end == state8.segments.length) {
			int l;
			oldArray = state8.segments;
			// The array doubles while half the capacity still exceeds its length, otherwise it
			// jumps to capacity: with capacity 100, a length of 8 grows to 16, but a length of 64
			// grows to 100.
			l = capacity / 2 > state8.segments.length ? state8.segments.length * 2 : capacity;

			state8.segments = (BinaryReader.Segment[]) SystemArray.unwrap(SystemArray.newInstance(TypeHelper.typeOf(BinaryReader.Segment.class), l));
			SystemArray.copy(SystemArray.wrap(oldArray), 0, SystemArray.wrap(state8.segments), 0, state8.end);
		}

		if (state8.options == 0) {
			state8.options = 24;
		}

		state8.segments[state8.end].start = 6;
		state8.segments[state8.end].flags = 24;
		state8.segments[state8.end].attributes = 3;
		state8.segments[state8.end].type = 0;
		// Opens the new segment's left span at the current end of range, at the current position.
		state8.segments[state8.end].left.setRange(state8.range.end, position);
		state8.segments[state8.end].right.clear();
		state = OPT_BEGINMATCH;
	}

	/**
	 * Starts a new element: it resets options and modes, loads the kind of table row row, and
	 * moves position to c.
	 */
	final void startMatch(short row, int c) {
		state = OPT_NONLITERAL;
		state8.category = 4;
		state8.mode2 = 3;
		state8.options = 0;

		state8.rowCount = row;
		state8.kind = ElementTable.entries[row].kind;
		state8.range.charOffset = c;
		position = c;
	}

	final void beginShortRep() {
		state = OPT_BEGINSHORTREP;
		state8.options |= 3;

		state8.headerState.setRange(state8.range.end, position);
		// The cursor gets a copy, so later changes to headerState do not change it.
		state8.headerCursor.setFrom(state8.headerState.copy());
	}

	final void beginEnd() {
		state = OPT_BEGINEND;
		state8.footerState.setRange(state8.range.end, position);
		state8.footerCursor.setFrom(state8.footerState.copy());
	}

	final void beginMarker() {
		state8.segments[state8.end].right.setRange(state8.range.end, position);
		state8.segments[state8.end].attributes |= 0x18;
		state = OPT_AFTERFOREIGNBEGIN;
	}

	/**
	 * True for any masked state above 10.
	 */
	final boolean isActive2() {
		return (state & OPT_MASK) >= 10 && state != 10;
	}

	final BinaryReader getState() {
		return state8;
	}
}
