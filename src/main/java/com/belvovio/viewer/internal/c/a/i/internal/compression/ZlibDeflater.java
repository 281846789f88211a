/*
 * Feeds caller-supplied input to a DeflateState and copies its pending compressed bytes out,
 * keeping offsets, remaining counts and running totals for both sides. The state is created by the
 * constructor or an init method with a level, 6 by default. deflate, reset and end require that
 * state, and after end those three throw until an init method runs again. read hands out input
 * bytes and updates the Adler-32 value when the state uses a header, while flushPendingOutput
 * moves compressed bytes into outBuffer.
 */
package com.belvovio.viewer.internal.c.a.i.internal.compression;

import com.belvovio.viewer.internal.core.platform.runtime.errors.DisposableIterator;
import com.belvovio.viewer.internal.deflate.Adler32;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Holds the input and output buffers of a deflate stream and drives its state.
 */
public final class ZlibDeflater {

	byte[] inputBuffer;
	int inputOffset;
	int inputAvailable;
	long totalIn;
	byte[] outBuffer;
	int outOffset;
	int outRemaining;
	long totalOut;
	DeflateState state;

	private static final String noStateMessage = "No Deflate State!";

	private long adler;
	private int level = 6;
	int lastFlush = 0;

	public long getAdler() {
		return adler;
	}

	public void setAdler(long adler) {
		this.adler = adler;
	}

	public ZlibDeflater() {
		if (this.initialize() != 0)
			throw new DisposableIterator("Cannot initialize for deflate.");
	}

	private int initialize() {
		return createState(true);
	}

	public int initWithLevel(int level) {
		this.level = level;
		return createState(true);
	}

	public int initWithLevelAndHeader(int level, boolean noZlibHeaderOrFooter) {
		this.level = level;
		return this.createState(noZlibHeaderOrFooter);
	}

	private int createState(boolean noZlibHeaderOrFooter) {
		state = new DeflateState();
		state.configure(noZlibHeaderOrFooter);
		return state.init(this, level);
	}

	public int deflate(boolean flush) {
		if (state == null)
			throw new DisposableIterator(noStateMessage);
		return state.deflate(flush);
	}

	public void end() {
		if (state == null)
			throw new DisposableIterator(noStateMessage);

		state.end();
		state = null;
	}

	public void reset() {
		if (state == null)
			throw new DisposableIterator(noStateMessage);

		state.reset();
	}

	/**
	 * Copies at most outRemaining bytes. For example, with 10 pending and 4 free, 4 are copied,
	 * pendingCount drops to 6 and pendingOffset moves up by 4; only a fully drained buffer resets
	 * the offset to 0.
	 */
	public void flushPendingOutput() {
		int len = state.pendingCount();
		if (len > outRemaining)
			len = outRemaining;

		if (len == 0)
			return;

		if (state.pendingBuffer().length <= state.pendingOffset()
				|| outBuffer.length <= outOffset
				|| state.pendingBuffer().length - state.pendingOffset() < len
				|| outBuffer.length - outOffset < len)
			throw new DisposableIterator(StringHelper.format("Invalid State. (pending.Length={0}, pendingCount={1})",
					new Object[]{state.pendingBuffer().length, state.pendingCount()}));

		System.arraycopy(state.pendingBuffer(), state.pendingOffset(), outBuffer, outOffset, len);

		outOffset += len;
		totalOut += len;
		outRemaining -= len;
		state.setPendingCount(state.pendingCount() - len);
		if (state.pendingCount() == 0)
			state.setPendingOffset(0);
		else
			state.setPendingOffset(state.pendingOffset() + len);
	}

	public int read(byte[] buffer, int offset, int count) {
		int bytesToCopy = inputAvailable;
		if (bytesToCopy > count)
			bytesToCopy = count;

		if (bytesToCopy == 0)
			return 0;

		inputAvailable -= bytesToCopy;

		// The checksum is updated before inputOffset advances, so it covers exactly the bytes
		// copied out below.
		if (state.usesHeader()) {
			adler = Adler32.updateBytes(adler & 0xFFFFFFFFL, inputBuffer, inputOffset, bytesToCopy);
		}

		System.arraycopy(inputBuffer, inputOffset, buffer, offset, bytesToCopy);

		inputOffset += bytesToCopy;
		totalIn += bytesToCopy;

		return bytesToCopy;
	}

}
