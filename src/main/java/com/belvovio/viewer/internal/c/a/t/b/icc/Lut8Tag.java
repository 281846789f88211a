/*
 * Parses the 8-bit LUT tag and, once the color-space range is known, decides how its first curves
 * and 3x3 matrix are used. read fills the pending curves, the lookup table and the output curves
 * in stream order. setRange then either promotes the pending curves to input curves and builds the
 * matrix, or resets the coefficients. setRange needs read to have run first, because it writes
 * matrixValues.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

class Lut8Tag extends LutTagBase {

	private byte gridPoints;
	private float[] matrixValues;

	@Override
	public void read(ProfileDataReader reader) {
		// Header, channel counts, 3x3 matrix, then input curves, CLUT and output curves

		this.typeSignature = TypeHelper.toInt(reader.readUInt32(), 10);
		checkSignature();

		this.reserved = reader.readUInt32();
		this.firstCount = reader.readByte();
		this.secondCount = reader.readByte();

		byte clutBytes = reader.readByte();
		this.gridPoints = reader.readByte();

		// Nine s15Fixed16 values, which Matrix2 later treats as a row-major 3x3.
		this.matrixValues = reader.readS15Fixed16s(9);
		int inpFcount = readEntryCount(reader);
		int outFcount = readEntryCount(reader);

		// Curve arrays are sized from firstCount and secondCount, so both must be read before this
		// first access.
		readCurves(this.getPendingCurves(), reader, inpFcount);
		this.getClut(clutBytes, getEntrySize()).read(reader);
		readCurves(getOutputCurves(), reader, outFcount);
	}

	@Override
	protected void checkSignature() {
		if (typeSignature != 1835430961) {
			throw new ValidationException();
		}
	}

	private void readCurves(ToneCurve[] output, ProfileDataReader reader, int count) {
		for (byte i = 0; TypeHelper.toInt(i, 6) < output.length; i++) {
			// Each curve is a CurveTag from the factory, filled with count normalized samples.
			output[TypeHelper.toInt(i, 6)] = (ToneCurve) TagElement.create(1668641398);
			output[TypeHelper.toInt(i, 6)].setSamples(readSamples(reader, count));
		}
	}

	protected int readEntryCount(ProfileDataReader reader) {
		return 256;
	}

	protected float[] readSamples(ProfileDataReader reader, int count) {
		return reader.readNormalizedBytes(TypeHelper.toInt(count, 8));
	}

	protected byte getEntrySize() {
		return 1;
	}

	@Override
	public void setRange(int rangeStart, int rangeEnd) {
		// 'XYZ '
		if (rangeStart == 1482250784) {
			// Promotion happens only once: a later call finds inputCurves or the matrix already
			// set and changes nothing.
			if (inputCurves == null && peekMatrix() == null) {
				inputCurves = pendingCurves;
				pendingCurves = null;
				getMatrix(matrixValues);
			}
		} else {
			// For any other range start, the coefficients become a diagonal of 1/65536 with zeros
			// elsewhere, and the pending curves stay pending.
			matrixValues[8] = (float) 1 / 65536;
			matrixValues[4] = (float) 1 / 65536;
			matrixValues[0] = (float) 1 / 65536;

			matrixValues[7] = (float) 0;
			matrixValues[6] = (float) 0;
			matrixValues[5] = (float) 0;
			matrixValues[3] = (float) 0;
			matrixValues[2] = (float) 0;
			matrixValues[1] = (float) 0;
		}

		super.setRange(rangeStart, rangeEnd);
	}
}
