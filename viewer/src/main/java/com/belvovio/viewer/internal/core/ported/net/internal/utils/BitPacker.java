/*
 * Packs bits into buffer, most significant bit first. accumulate sets the bit under mask, and
 * writeBit moves to the next lower bit; after the lowest bit it stores the byte and advances the
 * position. For bits 1,0,1, the calls accumulate, writeBit, writeBit, accumulate, writeBit, then
 * flush store 0xA0.
 */
package com.belvovio.viewer.internal.core.ported.net.internal.utils;

public class BitPacker {
	private byte[] buffer;
	private int mask;
	private int currentByte;
	private int position;

	public BitPacker(byte[] buffer) {
		this.buffer = buffer;
		reset();
	}

	public void accumulate() {
		currentByte = currentByte + (mask & 0xFF);
	}

	public void writeBit() {
		if (isMaskExhausted()) {
			storeByte();
			setPosition(getPosition() + 1);
		} else {
			mask = (mask >> 1);
		}
	}

	public void flush() {
		if (mask != 128 && position < buffer.length) {
			storeByte();
		}
	}

	private void reset() {
		mask = 128;
		currentByte = 0;
	}

	private void storeByte() {
		buffer[getPosition()] = (byte) currentByte;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		flush();
		reset();
		this.position = position;
	}

	private boolean isMaskExhausted() {
		return mask == 1;
	}
}
