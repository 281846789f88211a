/*
 * Supplies shared position arithmetic for character sources, built on the position, length and
 * read methods that subclasses implement.
 */
package com.belvovio.viewer.internal.postscript.stream;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Base implementation of a source of input symbols. Implements the interface {@link CharSource}.
 */
public abstract class StreamBase implements CharSource {

	@Override
	public abstract int getPosition();

	@Override
	public abstract void setPosition(int value);

	@Override
	public abstract int getLength();

	@Override
	public boolean hasRemaining() {
		return hasRemaining(1);
	}

	@Override
	public boolean hasRemaining(int count) {
		int length = getLength();
		// The check requires the last requested symbol, at position + count - 1, to lie before the
		// length. With length 10 and position 7, a count of 3 checks 9 and passes, while a count
		// of 4 checks 10 and fails. Counts 0 and 1 both check the current position.
		return length > 0 && getPosition() + MathHelper.Max(0, count - 1) < length;
	}

	@Override
	public int getAvailable() {
		return getAvailable(0);
	}

	@Override
	public int getAvailable(int count) {
		// A count of zero or less returns everything left. Otherwise the result is the smaller of
		// the two, so length 10, position 7 and count 5 give 3.
		int available = getLength() - getPosition();
		return count > 0 ?
				   MathHelper.Min(count, available) :
				   available;

	}

	@Override
	public abstract int peek();

	@Override
	public abstract int readBytes(byte[] buffer, int offset, int count);

	@Override
	public abstract int read();

	@Override
	public abstract boolean readString(int count, String[] result);

	@Override
	public final int unread() {
		return unread(1);
	}

	@Override
	public final int unread(int count) {
		// A negative count is treated as 0, and the new position is returned after it is applied
		// through setPosition.
		int position = getPosition() - MathHelper.Max(0, count);
		setPosition(position);
		return position;
	}
}
