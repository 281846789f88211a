package com.belvovio.viewer.internal.c.a.t.b.codecs;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.a.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.t.a.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringFormatter;
import com.belvovio.viewer.internal.c.a.t.b.bitstream.BitWriter;
import com.belvovio.viewer.internal.c.a.t.b.bitstream.CodeTable;
import com.belvovio.viewer.internal.c.a.t.b.bitstream.DecodeState;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.SinkWithMode;
import com.belvovio.viewer.internal.c.a.t.b.ccitt.CcittCodes;
import com.belvovio.viewer.internal.c.a.t.b.decoder.SampleDecoder;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.CompressionType;
import com.belvovio.viewer.internal.drawing10.IntRectangle;

/**
 * Ccitt encoder.
 */
public class CcittEncoder extends SampleDecoder {
	/**
	 * The code state.
	 */
	private final DecodeState codeState;
	/**
	 * The bit writer.
	 */
	private BitWriter bitWriter;
	/**
	 * The reference runs.
	 */
	private int[] refRuns;
	/**
	 * The new runs.
	 */
	private int[] newRuns;
	/**
	 * The reference index.
	 */
	private int refIndex;
	/**
	 * The run index.
	 */
	private int runIndex;
	/**
	 * The column count.
	 */
	private int columnCount;
	/**
	 * The pixel in row.
	 */
	private int pixelInRow;
	/**
	 * The run length.
	 */
	private int runLength;
	/**
	 * The pending run.
	 */
	private int pendingRun;

	/**
	 * The first run of a horizontal pair still waiting for its second run when the last call
	 * ended, and whether such a pair is waiting.
	 */
	private int pairRun;
	private boolean pairPending;

	/**
	 * Initializes a new instance of the {@link CcittEncoder} class.
	 *
	 * @param options The options.
	 * @param width   The width.
	 * @param height  The height.
	 */
	public CcittEncoder(TiffOptions2 options, int width, int height) {
		super(options, width, height);
		codeState = new DecodeState(getWidth(), getOptions().getPhotometric() == 0);
	}

	/**
	 * Encodes the samples.
	 *
	 * @param toDecode The to decode.
	 * @param region   The region.
	 * @param output   The output.
	 */
	@Override
	public void decodeSamples(int[] toDecode, IntRectangle region, SinkWithMode output) {
		// Pixels arrive in slices of any length. pixelInRow, runLength, columnCount, runIndex,
		// refIndex and the run arrays carry state between calls, so a row can span calls. The bit
		// writer stays bound to the first call's output.
		if (this.bitWriter == null) {
			this.bitWriter = new BitWriter(output, getWidth());
		}

		switch (getPlanarConfig()) {
			case 2: // MH
				encodeRuns1D(toDecode, 0, toDecode.length, getWidth(), bitWriter, null, 0);
				break;
			case 3: // MR
				// T4 option flags: 1 selects 2D coding, 2 is uncompressed mode (rejected), 4
				// byte-aligns row headers. Without flag 1, k stays 1 and every row is 1D.
				long options = getOptions().getT4Options();
				boolean byteAlign = (options & 4) == 4;
				int k = 1;
				if ((options & 1) == 1) // 2-dimensional coding
				{
					k = this.getRowsPerStrip();
				} else if ((options & 2) == 2) {
					throw new NotSupportedException2("The Uncompressed options are not supported by CCITT codec at the moment.");
				}

				// Steps through one image row at a time, each slice ending at a row end; the first
				// and last slices can be shorter than the width.
				for (int y0 = 0, y1; y0 < toDecode.length; y0 = y1) {
					y1 = MathHelper.min(toDecode.length, y0 + this.getWidth() - columnCount % this.getWidth());

					if (columnCount % this.getWidth() == 0) {
						if (byteAlign) {
							// Fill length is (bit count mod 8) − 4, wrapped into 0..7: a remainder
							// of 2 gives 6 and a remainder of 5 gives 1.
							int bits = (bitWriter.getBitCount() % 8) - 4;
							if (bits < 0) {
								bits += 8;
							}

							CodeTable ct = new CodeTable();
							ct.setBits(0);
							ct.setCode(bits);
							bitWriter.writeBits(ct);
						}

						// Written before each row, with the row number derived from the pixels
						// consumed so far.
						writeRowHeader(bitWriter, options, k, columnCount / this.getWidth());
						runIndex = 0;
					}

					// In each group of k rows, the first is 1D and also records its runs as
					// reference. Rows before the last are 2D and record new runs, and the last is
					// 2D without recording. With width 10 and k 4, columnCount mod 40 in 0..9 is
					// 1D, 10..29 records and 30..39 does not.
					if (columnCount % (this.getWidth() * k) < this.getWidth()) // 1D
					{
						if (columnCount % this.getWidth() == 0) {
							// A row of width pixels can record up to width + 1 runs, including a
							// leading zero-length run.
							refRuns = new int[this.getWidth() + 1];
						}

						columnCount += encodeRuns1D(toDecode, y0, y1, this.getWidth(), bitWriter, refRuns, runIndex);
					} else if (columnCount % (this.getWidth() * k) < this.getWidth() * (k - 1)) {
						if (columnCount % this.getWidth() == 0) {
							newRuns = new int[this.getWidth() + 1];
							refIndex = 0;
						}

						// One-element arrays pass the indices by reference; their values are
						// copied back after the call.
						int[] indexPtr = new int[]{runIndex};
						int[] newRunIndexPtr = new int[]{refIndex};
						columnCount += encodeRuns2D(toDecode, y0, y1, this.getWidth(), bitWriter, refRuns, indexPtr, newRuns, newRunIndexPtr, true);
						runIndex = indexPtr[0];
						refIndex = newRunIndexPtr[0];
						// This row's runs become the reference for the next row once it is
						// complete.
						if (columnCount % this.getWidth() == 0) {
							refRuns = newRuns;
						}
					} else {
						int[] indexPtr = new int[]{runIndex};
						int[] newRunIndexPtr = new int[]{refIndex};
						columnCount += encodeRuns2D(toDecode, y0, y1, this.getWidth(), bitWriter, refRuns, indexPtr, null, newRunIndexPtr, true);
						runIndex = indexPtr[0];
						refIndex = newRunIndexPtr[0];
					}
				}

				break;
			case 4: // MMR
				// Every group of l rows starts against a reference of one run spanning the whole
				// width.
				int l = this.getRowsPerStrip();
				for (int y0 = 0, y1; y0 < toDecode.length; y0 = y1) {
					if (columnCount % this.getWidth() == 0) {
						runIndex = 0;
					}

					y1 = MathHelper.min(toDecode.length, y0 + this.getWidth() - columnCount % this.getWidth());

					if (columnCount % (this.getWidth() * l) == 0) {
						refRuns = new int[1];
						refRuns[0] = this.getWidth();
					}

					// Rows that record references are encoded without byte padding. The image's
					// last row and the last row of each group are padded and record nothing.
					if (columnCount < (this.getHeight() - 1) * this.getWidth() && (columnCount % (this.getWidth() * l)) < (this.getWidth() * (l - 1))) {
						if (columnCount % this.getWidth() == 0) {
							newRuns = new int[this.getWidth() + 1];
							refIndex = 0;
						}

						int[] indexPtr = new int[]{runIndex};
						int[] newRunIndexPtr = new int[]{refIndex};
						columnCount += encodeRuns2D(toDecode, y0, y1, this.getWidth(), bitWriter, refRuns, indexPtr, newRuns, newRunIndexPtr, false);
						runIndex = indexPtr[0];
						refIndex = newRunIndexPtr[0];
						if (columnCount % this.getWidth() == 0) {
							refRuns = newRuns;
						}
					} else {
						int[] indexPtr = new int[]{runIndex};
						int[] newRunIndexPtr = new int[]{refIndex};
						columnCount += encodeRuns2D(toDecode, y0, y1, this.getWidth(), bitWriter, refRuns, indexPtr, null, newRunIndexPtr, true);
						runIndex = indexPtr[0];
						refIndex = newRunIndexPtr[0];
					}
				}

				break;
			default:
				throw new ArgumentOutOfRangeException2(StringFormatter.format("Compression {0} is not supported", new Object[]{EnumFormatter.formatEnum(CompressionType.class, this.getPlanarConfig())}));
		}
	}

	/**
	 * Writes pass and vertical mode codes for the run.
	 *
	 * @param imageRowIndex      Index of the image row.
	 * @param currentRunIndex    Index of the current run.
	 * @param currentPixelIndex  Index of the current pixel.
	 * @param newRuns            The new runs.
	 * @param currentrunindexptr The currentrunindexptr.
	 * @param bitWriter          The bit writer.
	 * @return True if the run has to be written in horizontal mode.
	 */
	private static boolean writeHorizontalRun(int imageRowIndex, int[] currentRunIndex, int[] currentPixelIndex
			, int[] newRuns, int[] currentrunindexptr, BitWriter bitWriter) {
		// Compares the coding line's next change, at a0 plus the run length, with changes in the
		// reference runs. Returns true when the offset is beyond ±3, so horizontal mode must be
		// used.
		boolean flag = false;
		boolean newrun = true;
		int a0 = imageRowIndex;

		int b1 = a0 + currentRunIndex[0];
		while (newrun) {
			newrun = false;
			if (currentrunindexptr[0] < newRuns.length) {
				currentPixelIndex[0] += newRuns[currentrunindexptr[0]++];
			}
			// Moves along the reference two runs at a time, so the colour phase of the change it
			// reaches is kept.
			while (currentPixelIndex[0] > a0 && currentrunindexptr[0] > 2
					&& currentPixelIndex[0] - newRuns[currentrunindexptr[0] - 1] - newRuns[currentrunindexptr[0] - 2] > a0) {
				currentPixelIndex[0] -= (newRuns[currentrunindexptr[0] - 1]) + (newRuns[currentrunindexptr[0] - 2]);
				currentrunindexptr[0] -= 2;
			}

			while (a0 > 0 && currentPixelIndex[0] <= a0 && currentrunindexptr[0] < newRuns.length - 1) {
				currentPixelIndex[0] += newRuns[currentrunindexptr[0]++];
				currentPixelIndex[0] += newRuns[currentrunindexptr[0]++];
			}

			int pb = currentPixelIndex[0];
			if (currentrunindexptr[0] < newRuns.length) {
				pb += newRuns[currentrunindexptr[0]];
			}

			// When the reference run ends before the coding change, a pass code is written and a0
			// moves to that end.
			if (pb < b1) {
				bitWriter.writeBits(CodeTable.createSuffix());
				currentRunIndex[0] -= (pb - a0);
				a0 = pb;
				currentPixelIndex[0] = pb;
				currentrunindexptr[0]++;
				newrun = true;
			}
		}

		// Offset of the reference change from the coding change. An offset in −3..3 gets a
		// vertical code; anything else rewinds one reference run and asks for horizontal mode.
		int d = currentPixelIndex[0] - b1;
		if (!(d < -3 || d > 3)) {
			bitWriter.writeBits(CodeTable.forIndex(d));
		} else {
			currentPixelIndex[0] -= newRuns[--currentrunindexptr[0]];
			flag = true;
		}

		return flag;
	}

	/**
	 * Writes the line codes.
	 *
	 * @param bitWriter       The bit writer.
	 * @param codeState       The decode state.
	 * @param currentRunIndex Index of the current run.
	 * @param pixelInRow      The pixel in row.
	 */
	private static void writeLineCodes(BitWriter bitWriter, DecodeState codeState, int currentRunIndex, int pixelInRow) {
		// Horizontal mode: a prefix followed by two run lengths, one per colour.
		bitWriter.writeBits(CodeTable.createPrefix());
		int phase = codeState.nextPhase();
		writeRunCode(bitWriter, phase, currentRunIndex);
		phase = codeState.getPhase();
		writeRunCode(bitWriter, phase, pixelInRow);
	}

	/**
	 * Encodes the runs2 d.
	 *
	 * @param ct            The CT.
	 * @param start         The start.
	 * @param end           The end.
	 * @param imageRowCount The image row count.
	 * @param bitWriter     The bit writer.
	 * @param refRuns       The reference runs.
	 * @param runIndex      Index of the run.
	 * @param newRuns       The new runs.
	 * @param refIndex      Index of the reference.
	 * @param byteAlign     Whether each row is padded to a byte boundary.
	 * @return Number of processed pixels.
	 */
	private int encodeRuns2D(int[] ct, int start, int end, int imageRowCount, BitWriter bitWriter, int[] refRuns, int[]
			runIndex, int[] newRuns, int[] refIndex, boolean byteAlign) {
		int b1 = codeState.currentLevel();
		int a0 = runLength;
		int currentRunIndex = pairRun;
		boolean skip = pairPending;
		for (int i = start; i < end; i++) {
			int index = ct[i];
			// Weighted brightness uses weights 30, 59 and 11, which sum to 100, so 255,255,255
			// gives 25500. A colour change is a difference from the current level above 12750,
			// half of that.
			if (MathHelper.abs((((index >> 16) & 0xFF) * 30) + (((index >> 8) & 0xFF) * 59) + ((index & 0xFF) * 11) - b1) > 12750) {
				if (newRuns != null) {
					newRuns[refIndex[0]++] = a0;
				}

				if (skip) {
					writeLineCodes(bitWriter, codeState, currentRunIndex, a0);
					skip = false;
				} else {
					int[] imageRowIndex = new int[]{a0};
					int[] currentPixelIndex = new int[]{pendingRun};
					// When skip is true, the run length is held in currentRunIndex and written
					// with the following run as a horizontal pair.
					skip = writeHorizontalRun(this.pixelInRow - imageRowIndex[0], imageRowIndex, currentPixelIndex, refRuns, runIndex, bitWriter);
					int horizontalRun = imageRowIndex[0];
					pendingRun = currentPixelIndex[0];
					if (skip) {
						currentRunIndex = horizontalRun;
					}
				}

				codeState.advance();
				b1 = this.codeState.currentLevel();
				a0 = 0;
			}

			a0++;
			this.pixelInRow++;
			if (this.pixelInRow == imageRowCount) {
				if (newRuns != null) {
					newRuns[refIndex[0]++] = a0;
				}

				if (skip) {
					writeLineCodes(bitWriter, codeState, currentRunIndex, a0);
					skip = false;
				} else {
					int[] imageRowIndex = new int[]{a0};
					int[] currentPixelIndex = new int[]{pendingRun};
					skip = writeHorizontalRun(this.pixelInRow - imageRowIndex[0], imageRowIndex, currentPixelIndex, refRuns, runIndex, bitWriter);
					int horizontalRun = imageRowIndex[0];
					pendingRun = currentPixelIndex[0];
					if (skip) {
						// A pending horizontal pair at the end of the row is closed with a
						// zero-length second run.
						codeState.advance();
						writeLineCodes(bitWriter, codeState, horizontalRun, 0);
						skip = false;
					}
				}

				if (byteAlign) {
					bitWriter.padToByte();
				}

				codeState.resetPhase();
				b1 = this.codeState.currentLevel();
				bitWriter.finish();

				this.pixelInRow = 0;
				pendingRun = 0;
				a0 = 0;
			}
		}

		// An unfinished run and a pending horizontal pair are carried into the next call.
		runLength = a0;
		pairRun = currentRunIndex;
		pairPending = skip;
		return end - start;
	}

	/**
	 * Encodes the runs1 d.
	 *
	 * @param ct            The CT.
	 * @param start         The start.
	 * @param end           The end.
	 * @param imageRowCount The image row count.
	 * @param bitWriter     The bit writer.
	 * @param refRuns       The reference runs.
	 * @param runIndex      Index of the run.
	 * @return Number of processed pixels.
	 */
	private int encodeRuns1D(int[] ct, int start, int end, int imageRowCount, BitWriter bitWriter, int[] refRuns, int runIndex) {
		int b1 = codeState.currentLevel();
		int run = runLength;
		for (int i = start; i < end; i++) {
			int pixel = ct[i];
			int match = (((pixel >> 0x10) & 0xFF) * 30) + (((pixel >> 8) & 0xFF) * 59) + ((pixel & 0xFF) * 11);
			int currentPixelBrightness = b1 - match;
			if (currentPixelBrightness < 0) {
				currentPixelBrightness = -currentPixelBrightness;
			}

			if (currentPixelBrightness > 12750) {
				if (refRuns != null) {
					// Records runs so that a following 2D row can use this row as its reference.
					refRuns[runIndex++] = run;
				}

				writeRunCode(bitWriter, codeState.getPhase(), run);
				codeState.advance();
				b1 = this.codeState.currentLevel();

				run = 0;
			}

			run++;
			this.pixelInRow++;
			if (this.pixelInRow == imageRowCount) {
				if (refRuns != null) {
					refRuns[runIndex++] = run;
				}

				writeRunCode(bitWriter, codeState.getPhase(), run);

				// 1D rows are always padded to a byte here, regardless of the byteAlign option.
				bitWriter.padToByte();
				codeState.resetPhase();
				b1 = this.codeState.currentLevel();
				bitWriter.finish();
				run = 0;

				this.pixelInRow = 0;
			}
		}

		runLength = run;
		if (refRuns != null) {
			this.runIndex = runIndex;
		}
		return end - start;
	}

	/**
	 * Writes the header.
	 *
	 * @param bitWriter  The bit writer.
	 * @param options    The options.
	 * @param runsNumber The runs number.
	 * @param scanLine   The scan line.
	 */
	private void writeRowHeader(BitWriter bitWriter, long options, int runsNumber, int scanLine) {
		// Row header of value 1 in 12 bits. With 2D coding one tag bit is appended, giving 13 bits
		// of value 3 for rows that start a k-row group and value 2 for the others.
		CodeTable ct = new CodeTable();
		ct.setBits(1);
		ct.setCode(12);

		if ((options & 0x1) == 0x1) {
			ct.setBits(ct.getBits() * 2);
			if ((scanLine % runsNumber) == 0) {
				ct.setBits(ct.getBits() + 1);
			}

			ct.setCode(ct.getCode() + 1);
		}

		bitWriter.writeBits(ct);
	}

	/**
	 * Writes the run code.
	 *
	 * @param bitWriter The bit writer.
	 * @param phase     Selects the code table for the run colour.
	 * @param runLength Length of the x run.
	 */
	private static void writeRunCode(BitWriter bitWriter, int phase, int runLength) {
		int[] table = null;
		if (phase == 0) {
			table = CcittCodes.whiteCodes();
		} else {
			table = CcittCodes.blackCodes();
		}

		// Long runs are split in stages. The makeup code at index 12 repeats while the run is at
		// least its length. Then one makeup code at (run >> 6) − 28 is written, then a colour
		// makeup code at (run >> 6) + 63, then the terminating code for the rest. A run with run
		// >> 6 equal to 28 uses makeup index 0.
		CodeTable makeupCode = CodeTable.fromTable(CcittCodes.makeupCodes(), 12);
		while ((runLength >= makeupCode.getExtra())) {
			runLength -= makeupCode.getExtra();
			bitWriter.writeBits(makeupCode);
		}

		if (runLength >= CodeTable.fromTable(CcittCodes.makeupCodes(), 0).getExtra()) {
			CodeTable makeupCode1 = CodeTable.fromTable(CcittCodes.makeupCodes(), ((runLength >> 6) - 28));
			bitWriter.writeBits(makeupCode1);
			runLength -= makeupCode1.getExtra();
		}

		if (runLength >= CodeTable.fromTable(table, 64).getExtra()) {
			CodeTable makeupCode2 = CodeTable.fromTable(table, ((runLength >> 6) + 63));
			bitWriter.writeBits(makeupCode2);
			runLength -= makeupCode2.getExtra();
		}

		bitWriter.writeBits(CodeTable.fromTable(table, runLength));
	}

	@Override
	public void decodeSamples(byte[] toDecode, IntRectangle region, SinkWithMode output, RenderParameters parameters) {
		throw new NotImplementedException2();
	}
}
