/*
 * Undoes PNG-style or TIFF-style prediction on a byte source one row at a time, handing out the
 * decoded bytes through peek and read. The constructor sizes one buffer: a zero lead-in of
 * bytesPerRow bytes followed by one row. It sets position to the end, so the first access calls
 * fillBuffer. fillBuffer overwrites the row in place, which keeps the previous row's bytes
 * available as the "up" values, and then moves position back to the row start. A source that is
 * empty at the start of a row makes peek and read throw EndOfStreamException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.predictor2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.EndOfStreamException;

public class PredictorDecoder {

	public static final int END_OF_STREAM = -1;
	public static final int MAX_BITS = 32;

	/**
	 * Supplies input one byte per call; END_OF_STREAM means the input is exhausted, and any other
	 * result is used as a byte value.
	 */
	public interface ByteSource {
		public int read();
	}

	private ByteSource source;
	private int predictor;
	private int colors;
	private int columns;
	private int bitsPerComponent;
	private int samplesPerRow;
	/**
	 * bytesPerRow is both the width in bytes of columns samples and the offset at which the row
	 * starts in data.
	 */
	private int bytesPerRow;
	private int totalBytes;
	private byte[] data;
	private int position;

	public PredictorDecoder(ByteSource source, int predictor, int colors, int columns, int bitsPerComponent) {
		this.source = source;
		this.predictor = predictor;
		this.colors = colors;
		this.columns = columns;
		this.bitsPerComponent = bitsPerComponent;
		if (colors < 0 || columns < 0 || bitsPerComponent < 0 || bitsPerComponent > MAX_BITS)
			throw new IllegalArgumentException("Invalid predictor parameters");
		// Sizes are computed as long, so parameters that are too large are rejected instead of
		// overflowing. Example: colors 3, columns 4 and bits 8 give 12 samples, bytesPerRow
		// (32+7)>>3 = 4 and total 12 + 4 = 16. The row then occupies data[4..15] after a 4-byte
		// zero lead-in.
		long samples = (long) colors * columns;
		if (samples > Integer.MAX_VALUE)
			throw new IllegalArgumentException("Invalid predictor parameters");
		long rowBytes = ((long) columns * bitsPerComponent + 7) >> 3;
		long total = ((samples * bitsPerComponent + 7) >> 3) + rowBytes;
		if (total > Integer.MAX_VALUE - 1)
			throw new IllegalArgumentException("Invalid predictor parameters");
		this.samplesPerRow = (int) samples;
		this.bytesPerRow = (int) rowBytes;
		this.totalBytes = (int) total;
		this.data = new byte[this.totalBytes];
		for (int i = 0; i < this.totalBytes; ++i)
			this.data[i] = 0;
		// Setting position to the end marks the buffer as empty.
		this.position = this.totalBytes;
	}

	public int peek() {
		if (this.position >= this.totalBytes && !this.fillBuffer())
			throw new EndOfStreamException();
		return (int) (this.data[this.position]) & 0xff;
	}

	public int read() {
		if (this.position >= this.totalBytes && !this.fillBuffer())
			throw new EndOfStreamException();
		return (int) (this.data[this.position++]) & 0xff;
	}

	private boolean fillBuffer() {
		// Scratch array: while the row is decoded it holds the previous row's recent bytes for
		// Paeth, and in the TIFF path for other bit depths it holds per-column running totals.
		byte[] isWidthUsed = new byte[Math.max(65, Math.max(this.bytesPerRow, this.columns) + 1)];

		int predictorForRow;
		// With predictor 10 or above, each row begins with a tag byte. Adding 10 maps tags 0 to 4
		// onto 10 to 14: 11 to 14 select Sub, Up, Average and Paeth, and 10 or any unknown value
		// copies bytes unchanged.
		if (this.predictor >= 10) {
			if ((predictorForRow = this.source.read()) == END_OF_STREAM)
				return false;

			predictorForRow += 10;
		} else {
			predictorForRow = this.predictor;
		}

		// Clearing the history makes the upper-left value 0 for the row's first bytesPerRow bytes.
		for (int i = 0; i < this.bytesPerRow + 1; ++i)
			isWidthUsed[i] = 0;

		int bytePosition = this.bytesPerRow;

		while (bytePosition < this.totalBytes) {
			// Shifts the history by one place, so once the old byte is stored at index 0, index k
			// holds the previous row's byte k places back. Index bytesPerRow is therefore the
			// upper-left value.
			for (int x = this.bytesPerRow; x > 0; --x)
				isWidthUsed[x] = isWidthUsed[x - 1];

			isWidthUsed[0] = data[bytePosition];

			int b;
			// If the source ends partway through a row, the partial row is returned and its
			// remaining bytes keep the previous row's values. If it ends before the row's first
			// byte, fillBuffer returns false.
			if ((b = this.source.read()) != END_OF_STREAM) {
				switch (predictorForRow) {
				case 11: // PRED_SUB
					// The left value is read bytesPerRow bytes back, which lands in the zero
					// lead-in for the first bytesPerRow bytes. The byte cast wraps sums modulo
					// 256.
					this.data[bytePosition] = (byte) (((int) this.data[bytePosition - this.bytesPerRow] & 0xff) + b);
					break;

				case 12: // PRED_UP
					// At this point data[bytePosition] still holds the previous row's byte, which
					// serves as the value above.
					this.data[bytePosition] = (byte) (((int) this.data[bytePosition] & 0xff) + b);
					break;

				case 13: // PRED_AVG
					// Adds the floor of (left + above) / 2: left 10 and above 7 add 8 to b.
					this.data[bytePosition] = (byte) (b
							+ (((((int) this.data[bytePosition - this.bytesPerRow]) & 0xff)
									+ (((int) this.data[bytePosition]) & 0xff)) >> 1));
					break;

				case 14: // PRED_PAETH
				{
					int a = ((int) this.data[bytePosition - this.bytesPerRow]) & 0xff;
					int c = ((int) this.data[bytePosition]) & 0xff;
					int t = (int) isWidthUsed[this.bytesPerRow] & 0xff;
					// Uses whichever of left, above and upper-left is closest to left + above -
					// upper-left, preferring left and then above on ties. Example: a 10, c 20 and
					// t 15 give p 15 with distances 5, 5 and 0, so t is used.
					int p = a + c - t;
					int pa = p - a;
					if (pa < 0)
						pa = -pa;
					int pc = p - c;
					if (pc < 0)
						pc = -pc;
					int pt = p - t;
					if (pt < 0)
						pt = -pt;
					if (pa <= pc && pa <= pt)
						this.data[bytePosition] = (byte) (a + b);
					else if (pc <= pt)
						this.data[bytePosition] = (byte) (c + b);
					else
						this.data[bytePosition] = (byte) (t + b);
					break;
				}

				default:
					this.data[bytePosition] = (byte) b;
				}

				++bytePosition;

			} else if (bytePosition > this.bytesPerRow)
				break;
			else
				return false;
		}

		// TIFF predictor
		if (this.predictor == 2) {
			// For predictor 2 the row bytes were first copied unchanged by the default branch; the
			// TIFF differencing is then undone here.
			if (this.bitsPerComponent == 1) {
				// For 1-bit samples, last holds recent bytes as a bit window, and each byte is
				// XORed with that window shifted right by columns bits. The window starts from the
				// last lead-in byte, which is never written after construction and so stays 0.
				long last = (long) this.data[this.bytesPerRow - 1] & 0xff;
				for (int i = this.bytesPerRow; i < this.totalBytes; i++) {
					last = (last << 8) | (((long) this.data[i]) & 0xff);
					this.data[i] = (byte) ((((((long) this.data[i]) & 0xff) ^ (last >> this.columns)) & 0xff));
				}
			} else if (this.bitsPerComponent == 8) {
				// At 8 bits bytesPerRow equals columns, so each byte gets the byte columns places
				// earlier added modulo 256. With columns 4, data[8] gains data[4], and data[4]
				// gains the zero at data[0].
				for (int i = this.bytesPerRow; i < this.totalBytes; i++)
					this.data[i] = (byte) (((((int) this.data[i]) & 0xff) + (((int) this.data[i - this.columns]) & 0xff))
							& 0xff);
			} else {
				// Other bit depths unpack each sample and add it to a running total kept per
				// column index, masked to bitsPerComponent bits. The totals are then repacked in
				// place from the row start. With 4 bits, a total of 12 plus a sample of 7 becomes
				// 19 & 15 = 3.
				for (int i = 0; i < this.columns + 1; i++)
					isWidthUsed[i] = 0;

				long mask = (long) (1 << bitsPerComponent) - 1;
				long inputBuffer = 0;
				long outBuffer = 0;
				int byteIn = 0;
				int byteInsize = 0;
				int byteInPos = 0;
				int byteOutPos = 0;

				byteIn = byteInPos = this.bytesPerRow;

				for (int x1 = 0; x1 < this.colors; ++x1) {
					for (int x2 = 0; x2 < this.columns; x2++) {
						// Pulls in one more input byte whenever fewer bits than one sample remain
						// buffered.
						if (byteInsize < this.bitsPerComponent) {
							inputBuffer = (inputBuffer << 8) | (((int) this.data[byteIn++]) & 0xff);
							byteInsize += 8;
						}

						isWidthUsed[x2] = (byte) ((((int) isWidthUsed[x2] & 0xff)
								+ (int) (inputBuffer >> (byteInsize - this.bitsPerComponent)) & mask) & 0xff);

						byteInsize -= this.bitsPerComponent;
						outBuffer = (outBuffer << this.bitsPerComponent) | (((long) isWidthUsed[x2]) & 0xff);
						byteOutPos = byteOutPos + this.bitsPerComponent;
						if (byteOutPos >= 8) {
							this.data[byteInPos++] = (byte) (outBuffer >> (byteOutPos - 8));
							byteOutPos -= 8;
						}
					}
				}

				// A last partial output byte is padded with the low bits of the input buffer.
				if (byteOutPos > 0)
					this.data[byteInPos++] = (byte) ((outBuffer << (8 - byteOutPos))
							+ ((int) (inputBuffer) & ((1 << (8 - byteOutPos)) - 1)));
			}
		}

		// Reading resumes at the row start, past the lead-in.
		this.position = this.bytesPerRow;
		return true;
	}
}
