/*
 * Reads a JPEG byte stream from a SubStream in 4096-byte chunks and finds markers in it, skipping
 * 0xFF00 stuffing and counting the bytes it skips. Every byte read goes through hasMoreBits, which
 * refills on demand, and reports failure through a boolean return while the value comes back in a
 * one-element array. A marker found by the restart search stays latched in markerCode until
 * readMarker returns it or the restart logic consumes it. restartIndex tracks which RSTn is
 * expected next.
 */
package com.belvovio.viewer.internal.jpeg2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.shared.lib.runtime.imaging.jpegcommon.JpegMarker;
import com.belvovio.viewer.internal.delegates.EnumBase;

public class JpegBitReader {
	private final SubStream source;
	private byte suffixByte;
	private byte prefixByte;
	private byte[] buffer;
	/**
	 * readOffset indexes data and remaining counts its unread bytes; every read moves the two in
	 * step.
	 */
	private int readOffset;
	private int remaining;
	// latched marker code, 0 if none
	private int markerCode;
	/**
	 * Expected restart number, kept in 0 to 7; the matching marker code is 208 plus this value.
	 */
	private int restartIndex;
	/**
	 * What reads index: buffer after a refill, null after reset.
	 */
	private byte[] data;
	/**
	 * Bytes skipped by findMarker before a marker, plus anything added through addPadding; cleared
	 * when a marker is latched.
	 */
	private int padCount;

	public JpegBitReader(SubStream source) {
		this.source = source;
		this.suffixByte = 0;
		this.prefixByte = 0;
		this.buffer = new byte[4096];
	}

	public int getMarkerCode() {
		return this.markerCode;
	}

	public void setMarkerCode(int value) {
		this.markerCode = value;
	}

	public void resetRestartIndex() {
		this.restartIndex = 0;
	}

	public void addPadding(int value) {
		this.padCount += value;
	}

	/**
	 * Advances by a count of buffered bytes. When the count exceeds what is left, it refills and
	 * subtracts what was left each time. If the source runs dry it stops with nothing buffered.
	 */
	public void skipBits(int bits) {
		if (bits > 0) {
			while (bits > this.remaining) {
				bits -= this.remaining;
				if (!this.fillBuffer()) {
					return;
				}
			}
		}

		this.readOffset += bits;
		this.remaining -= bits;
	}

	public boolean hasMoreBits() {
		return this.remaining != 0 || fillBuffer();
	}

	public boolean fillBuffer() {
		var bytesRead = source.readInto(this.buffer, 0, 4096);
		if (bytesRead <= 0) {
			remaining = 0;
			return false;
		}

		setBuffer(this.buffer, bytesRead);
		return true;
	}

	private void setBuffer(byte[] newBuffer, int newSize) {
		this.data = newBuffer;
		this.remaining = newSize;
		this.readOffset = 0;
	}

	/**
	 * Big-endian, so bytes 0x01 0x2C give 300. If the second byte is missing it returns false with
	 * only the high byte in result.
	 */
	public boolean readUInt16(int[] result) {
		if (!hasMoreBits()) {
			result[0] = 0;
			return false;
		}

		remaining--;
		result[0] = (this.data[this.readOffset] & 0xFF) << 8;
		this.readOffset++;
		if (!hasMoreBits()) {
			return false;
		}

		remaining--;
		result[0] += this.data[this.readOffset] & 0xFF;
		this.readOffset++;

		return true;
	}

	public boolean readByte(int[] result) {
		if (!hasMoreBits()) {
			result[0] = 0;
			return false;
		}

		remaining--;
		result[0] = this.data[this.readOffset] & 0xFF;
		this.readOffset++;

		return true;
	}

	/**
	 * Copies only from the current buffer and never refills, so it can return fewer than count,
	 * and 0 once the buffer is spent.
	 */
	public int copyBuffered(byte[] dst, int count) {
		var copied = count;
		if (copied > this.remaining) {
			copied = this.remaining;
		}

		System.arraycopy(this.data, this.readOffset, dst, 0, copied);
		this.readOffset += copied;
		this.remaining -= copied;

		return copied;
	}

	public byte readMarker() {
		if (this.markerCode != 0) {
			byte marker = (byte) this.markerCode;
			this.markerCode = 0;
			return marker;
		}

		if (!hasMoreBits()) {
			// end of image
			return -39;
		}

		// Example: 0x12 0xFF 0x00 0xFF 0xFF 0xC4. The first 0xFF is followed by a stuffed 0x00, so
		// the outer loop repeats. Then the 0xFF run is skipped and 0xC4 ends the search.
		var b = 0;
		do { // seek: any number of 0xFFs followed by != 0xFF
			int[] result = {b};
			var error = !readByte(result);
			b = result[0];
			if (error) {
				return 1;
			}

			while (b != 255) {
				result[0] = b;
				error = !readByte(result);
				b = result[0];
				if (error) {
					return 1;
				}
			}

			do { // skip any 0xFFs
				result[0] = b;
				error = !readByte(result);
				b = result[0];
				if (error) {
					return 1;
				}
			}
			while (b == 255);
		}
		while (b == 0);

		// Read failures and codes that JpegMarker does not define both come back as 1.
		if (EnumBase.isDefined(JpegMarker.class, (byte) b)) {
			return (byte) b;
		}

		return 1;
	}

	public void reset() {
		this.source.resetPosition();
		this.remaining = 0;
		this.readOffset = 0;
		// Leaving data null with remaining 0 forces the next read to refill from the rewound
		// source.
		this.setBuffer(null, 0);
	}

	public boolean readRestartMarker() {
		// A marker already latched by an earlier search is checked before reading any further.
		if (this.markerCode == 0 && !findMarker()) {
			return false;
		}

		// 208 is RST0
		if (this.markerCode == 208 + this.restartIndex) {
			this.markerCode = 0;
		} else if (!resolveMarker(this.restartIndex)) {
			return false;
		}

		// Wraps modulo 8, so 7 becomes 0. This also runs when resolveMarker keeps a marker, so an
		// RST latched one ahead matches on the next call and is consumed then.
		this.restartIndex = this.restartIndex + 1 & 7;
		return true;
	}

	private boolean findMarker() {
		var b = 0;

		while (true) {
			int[] result = {b};
			var error = !readByte(result);
			b = result[0];
			if (error) {
				return false;
			}

			// Each non-0xFF byte before a marker counts as padding; the bytes of the 0xFF run do
			// not.
			while (b != 255) { // skip bytes until 0xFF detected
				this.padCount++;
				result[0] = b;
				error = !readByte(result);
				b = result[0];
				if (error) {
					return false;
				}
			}

			do { // skip subsequent 0xFFs
				result[0] = b;
				error = !readByte(result);
				b = result[0];
				if (error) {
					return false;
				}
			}
			while (b == 255);

			// found something interesting?
			if (b != 0) {
				if (this.padCount != 0) {
					this.padCount = 0;
				}

				this.markerCode = b;
				return true;
			}

			// no it was just a 0xFF in the stream
			this.padCount += 2;
		}
	}

	/**
	 * Decides what to do with a latched marker that is not the expected restart. Example with
	 * restartIndex 3, expecting 211: 212 and 213 are ahead and stay latched. 210 and 209 are
	 * behind, so the search moves to the next marker and checks again. The other RST codes, 208,
	 * 211, 214 and 215, are dropped. Codes below 192 are skipped past, and other codes from 192 up
	 * stay latched.
	 */
	private boolean resolveMarker(int restartIndex) {
		var marker = this.markerCode;
		while (true) {
			int state;
			if (marker < 192) {
				state = 2;
			} else if (marker >= 208 && marker <= 215) {
				if (marker != 208 + (restartIndex + 1 & 7) && marker != 208 + (restartIndex + 2 & 7)) {
					if (marker != 208 + (restartIndex - 1 & 7) && marker != 208 + (restartIndex - 2 & 7)) {
						state = 1;
					} else {
						state = 2;
					}
				} else {
					state = 3;
				}
			} else {
				state = 3;
			}

			switch (state) {
				case 1: // drop the restart marker
					this.markerCode = 0;
					return true;

				case 2: // skip to the next marker
					if (!findMarker()) {
						return false;
					}
					marker = this.markerCode;
					continue;

				case 3: // keep the marker
					return true;

				default:
					continue;
			}
		}
	}
}
