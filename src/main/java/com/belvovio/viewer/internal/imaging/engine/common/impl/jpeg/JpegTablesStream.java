package com.belvovio.viewer.internal.imaging.engine.common.impl.jpeg;

import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegInputStream;
import com.belvovio.viewer.internal.imaging.engine.common.ByteSource;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;

/**
 * Builds a JPEG stream one segment per fillBuffer call. The segments come in this order: SOI, the
 * C, B and A tables, an optional DRI, SOF, SOS, then scan data with restart markers between
 * intervals, and finally EOI.
 */
public class JpegTablesStream extends JpegInputStream {

	private final JpegState state;
	/**
	 * Index of the next segment in readNext's state machine, from 0 to 18, or 19 once EOI has been
	 * emitted. It starts at 0, so the stream always opens with SOI.
	 */
	private int step;

	public JpegTablesStream(ByteSource canvas, TiffOptions2 options, int height, int width, int rowCount,
	                        int rowsPerStrip, long[][] offsets) {
		super(canvas);
		state = new JpegState(canvas, options, height, width, rowCount, rowsPerStrip, offsets);

		state.initialize();
	}

	@Override
	public boolean fillBuffer() {
		// Single-element arrays serve as out parameters for readNext.
		long[] bytesFilled = {0};
		byte[][] bytesBuffer = {null};
		readNext(bytesBuffer, bytesFilled);

		byte[] bytes = bytesBuffer[0];
		long numBytes = bytesFilled[0];

		// A length of zero only reaches here when readScanData finds nothing pending or EOI has
		// already been emitted. It ends the stream.
		if (numBytes <= 0) {
			bytesAvailable = 0;
			return false;
		}

		// Marker segments hand out the shared header buffer, which the next call overwrites. Its
		// bytes must be consumed before fillBuffer is called again.
		this.buffer = bytes;
		bytesAvailable = (int) numBytes;
		bufferPos = 0;
		return true;
	}

	private void readNext(byte[][] dataRef, long[] lengthRef) {
		dataRef[0] = null;
		lengthRef[0] = 0;

		// Steps that produce nothing (a null table, or a zero restart interval) leave the length
		// at 0, so the loop moves straight to the next step. The only exits with length 0 are the
		// return from step 16 and the return once EOI has been emitted.
		do {
			switch (step) {
				case 0: // Emit SOI
					emitSoi(dataRef, lengthRef);
					break;
				case 1: // Emit C[0]
					emitTableC((byte) 0, dataRef, lengthRef);
					break;
				case 2: // Emit C[1]
					emitTableC((byte) 1, dataRef, lengthRef);
					break;
				case 3: // Emit C[2]
					emitTableC((byte) 2, dataRef, lengthRef);
					break;
				case 4: // Emit C[3]
					emitTableC((byte) 3, dataRef, lengthRef);
					break;

				case 5: // Emit B[0]
					emitTableB((byte) 0, dataRef, lengthRef);
					break;
				case 6: // Emit B[1]
					emitTableB((byte) 1, dataRef, lengthRef);
					break;
				case 7: // Emit B[2]
					emitTableB((byte) 2, dataRef, lengthRef);
					break;
				case 8: // Emit B[3]
					emitTableB((byte) 3, dataRef, lengthRef);
					break;

				case 9: // Emit A[0]
					emitTableA((byte) 0, dataRef, lengthRef);
					break;
				case 10: // Emit A[1]
					emitTableA((byte) 1, dataRef, lengthRef);
					break;
				case 11: // Emit A[2]
					emitTableA((byte) 2, dataRef, lengthRef);
					break;
				case 12: // Emit A[3]
					emitTableA((byte) 3, dataRef, lengthRef);
					break;

				case 13: // Emit RestartInterval
					emitRestartInterval(dataRef, lengthRef);
					break;

				case 14: // Emit SOF
					emitSof(dataRef, lengthRef);
					break;

				case 15: // Emit SOS
					emitSos(dataRef, lengthRef);
					break;

				case 16: // Emit Data
					// Returning here leaves the length at 0, which fillBuffer reports as end of
					// data.
					if (!readScanData(dataRef, lengthRef)) {
						return;
					}
					break;

				case 17: // Emit RestartSeq
					emitRestartMarker(dataRef, lengthRef);
					break;

				case 18: // Emit EOI
					emitEoi(dataRef, lengthRef);
					break;

				default: // Past EOI
					return;
			}
		} while (lengthRef[0] == 0);
	}

	/**
	 * A null table entry gives length 0 so readNext skips it. The step advances either way.
	 */
	private void emitTableA(byte index, byte[][] dataRef, long[] lengthRef) {
		dataRef[0] = null;
		lengthRef[0] = 0;

		if (state.getTablesA()[index & 0xFF] != null) {
			dataRef[0] = state.getTablesA()[index & 0xFF];
			lengthRef[0] = state.getTablesA()[index & 0xFF].length & 0xFFFFFFFFL;
		}

		step++;
	}

	private boolean readScanData(byte[][] dataRef, long[] lengthRef) {
		dataRef[0] = null;
		lengthRef[0] = 0;

		// Scan data stops only when nothing is pending and the pending length is zero.
		if (state.getPendingLength() == 0 && !state.hasPending()) {
			return false;
		}

		lengthRef[0] = state.getPendingLength();

		// Offset zero hands out the pending buffer as is. Any other offset copies the slice so the
		// returned array starts at index 0, because fillBuffer resets bufferPos to 0.
		if (state.getPendingOffset() == 0) {
			dataRef[0] = state.getPendingBuffer();
		} else {
			dataRef[0] = new byte[(int) lengthRef[0]];
			System.arraycopy(state.getPendingBuffer(), state.getPendingOffset(), dataRef[0], 0, (int) lengthRef[0]);
		}

		state.setPendingOffset(0);

		// Until the rows of the current interval are used up, the step stays at 16 and the next
		// call reads more scan data. In mode 2, a restart marker follows while rows remain,
		// otherwise EOI. Mode 3 always ends with EOI.
		if (state.getRemainingRows() == 0) {
			switch (state.getMode()) {
				case 2: // JPEG interchange format
					if (state.getCurrentRow() < state.getRowCount()) // Continue to decode more rows
					{
						step = 17;
					} else {
						step = 18;
					}
					break;
				case 3: // JPEG tables
					step = 18;
					break;
			}
		}

		return true;
	}

	private void emitTableB(byte index, byte[][] dataRef, long[] lengthRef) {
		dataRef[0] = null;
		lengthRef[0] = 0;

		if (state.getTablesB()[index & 0xFF] != null) {
			dataRef[0] = state.getTablesB()[index & 0xFF];
			lengthRef[0] = state.getTablesB()[index & 0xFF].length & 0xFFFFFFFFL;
		}

		step++;
	}

	private void emitRestartInterval(byte[][] dataRef, long[] lengthRef) {
		dataRef[0] = null;
		lengthRef[0] = 0;

		// DRI is written only for a non-zero interval. The length field 4 counts itself plus the
		// two interval bytes, and the interval keeps only its low 16 bits.
		if (state.getRestartInterval() != 0) {
			state.getHeaderBuffer()[0] = (byte) 0xFF; // Marker
			state.getHeaderBuffer()[1] = (byte) 0xDD; // DRI
			state.getHeaderBuffer()[2] = 0; // Len H
			state.getHeaderBuffer()[3] = 4; // Len L
			state.getHeaderBuffer()[4] = (byte) (state.getRestartInterval() >> 8); // RI H
			state.getHeaderBuffer()[5] = (byte) (state.getRestartInterval() & 0xFF); // RI L

			lengthRef[0] = 6;
			dataRef[0] = state.getHeaderBuffer();
		}

		step++;
	}

	/**
	 * The step advances past EOI, so later calls report the end of the stream.
	 */
	private void emitEoi(byte[][] dataRef, long[] lengthRef) {
		state.getHeaderBuffer()[0] = (byte) 0xFF;
		state.getHeaderBuffer()[1] = (byte) 0xD9;

		lengthRef[0] = 2;
		dataRef[0] = state.getHeaderBuffer();
		step++;
	}

	private void emitTableC(byte index, byte[][] dataRef, long[] lengthRef) {
		dataRef[0] = null;
		lengthRef[0] = 0;

		if (state.getTablesC()[index & 0xFF] != null) {
			dataRef[0] = state.getTablesC()[index & 0xFF];
			lengthRef[0] = state.getTablesC()[index & 0xFF].length & 0xFFFFFFFFL;
		}

		step++;
	}

	private void emitRestartMarker(byte[][] dataRef, long[] lengthRef) {
		state.getHeaderBuffer()[0] = (byte) 0xFF;
		// RST markers cycle through 0xD0 to 0xD7. The counter wraps from 8 back to 0, and step 16
		// then resumes scan data.
		state.getHeaderBuffer()[1] = (byte) (0xD0 + (state.getCounter() & 0xFF)); // RST MM
		state.setCounter((byte) (state.getCounter() + 1));

		if ((state.getCounter() & 0xFF) == 8) {
			state.setCounter((byte) 0);
		}

		lengthRef[0] = 2;
		dataRef[0] = state.getHeaderBuffer();

		step = 16;
	}

	private void emitSof(byte[][] dataRef, long[] lengthRef) {
		state.getHeaderBuffer()[0] = (byte) 0xFF; // Marker
		state.getHeaderBuffer()[1] = state.getMarker(); // SOF marker
		state.getHeaderBuffer()[2] = 0; // Len H
		// The length is 8 plus 3 per component and only its low byte is written. For 3 components
		// that is 17, and the segment is 10 + 3*3 = 19 bytes including the marker.
		state.getHeaderBuffer()[3] = (byte) (8 + (state.getComponentCount() & 0xFF) * 3); // Len L
		state.getHeaderBuffer()[4] = 8; // Precision

		// Height and width are written big-endian, and only their low 16 bits are kept.
		state.getHeaderBuffer()[5] = (byte) (state.getHeight() >> 8); // Height H
		state.getHeaderBuffer()[6] = (byte) (state.getHeight() & 0xFF); // Height L

		state.getHeaderBuffer()[7] = (byte) (state.getWidth() >> 8); // Width H
		state.getHeaderBuffer()[8] = (byte) (state.getWidth() & 0xFF); // Width L

		state.getHeaderBuffer()[9] = state.getComponentCount(); // Component count

		for (byte i = 0; (i & 0xFF) < (state.getComponentCount() & 0xFF); i++) {
			// Component entries are read from the per-component arrays starting at
			// getFirstComponent.
			state.getHeaderBuffer()[10 + (i & 0xFF) * 3] = state.getComponentIds()[(state.getFirstComponent() & 0xFF) + (i & 0xFF)]; // Component ID
			state.getHeaderBuffer()[10 + (i & 0xFF) * 3 + 1] =
					state.getFactors()[(state.getFirstComponent() & 0xFF) + (i & 0xFF)]; // Sampling Factors
			state.getHeaderBuffer()[10 + (i & 0xFF) * 3 + 2] =
					state.getTableIds()[(state.getFirstComponent() & 0xFF) + (i & 0xFF)]; // Qtable Id
		}

		lengthRef[0] = 10 + (state.getComponentCount() & 0xFF) * 3 & 0xFFFFFFFFL;
		dataRef[0] = state.getHeaderBuffer();
		step++;
	}

	private void emitSoi(byte[][] dataRef, long[] lengthRef) {
		state.getHeaderBuffer()[0] = (byte) 0xFF;
		state.getHeaderBuffer()[1] = (byte) 0xD8;
		lengthRef[0] = 2;
		dataRef[0] = state.getHeaderBuffer();

		step++;
	}

	private void emitSos(byte[][] dataRef, long[] lengthRef) {
		state.getHeaderBuffer()[0] = (byte) 0xFF; // Marker
		state.getHeaderBuffer()[1] = (byte) 0xDA; // SOS marker
		state.getHeaderBuffer()[2] = 0; // Len H
		// The length is 6 plus 2 per component. For 1 component that is 8, and the segment is 8 +
		// 2*1 = 10 bytes.
		state.getHeaderBuffer()[3] = (byte) (6 + (state.getComponentCount() & 0xFF) * 2); // Len L
		state.getHeaderBuffer()[4] = state.getComponentCount(); // Number of components in scan.

		for (byte i = 0; (i & 0xFF) < (state.getComponentCount() & 0xFF); i++) {
			// Each component takes two bytes, one from getDcIds and one from getAcIds.
			state.getHeaderBuffer()[5 + (i & 0xFF) * 2] = state.getDcIds()[(state.getFirstComponent() & 0xFF) + (i & 0xFF)]; // Component ID
			state.getHeaderBuffer()[5 + (i & 0xFF) * 2 + 1] =
					state.getAcIds()[(state.getFirstComponent() & 0xFF) + (i & 0xFF)]; // AC/DC Ids
		}

		// Spectral range 0 to 63 with no approximation bits, covering all coefficients in a single
		// scan.
		state.getHeaderBuffer()[5 + (state.getComponentCount() & 0xFF) * 2] = 0; // FromCoeff
		state.getHeaderBuffer()[5 + (state.getComponentCount() & 0xFF) * 2 + 1] = 0x3F; // ToCoeff
		state.getHeaderBuffer()[5 + (state.getComponentCount() & 0xFF) * 2 + 2] = 0; // High/Low

		lengthRef[0] = 8 + (state.getComponentCount() & 0xFF) * 2 & 0xFFFFFFFFL;
		dataRef[0] = state.getHeaderBuffer();
		step++;
	}
}
