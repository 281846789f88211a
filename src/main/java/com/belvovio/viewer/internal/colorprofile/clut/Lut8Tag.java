/*
 * Parses 'mft1' tags and, through overridable hooks, the 16-bit variant. read consumes the header,
 * a 3x3 fixed-point matrix, curves, the CLUT and more curves in file order. setRange, called after
 * read, decides how the matrix is used.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.lib.common.imaging.engine.conversion.TypeHelper;

class Lut8Tag extends AbstractColorTransform {

	private float[] matrix4;

	private byte padding;

	@Override
	public void read(IccDataReader reader) {
		typeSignature = TypeHelper.toInt32(Long.valueOf(reader.readUInt32()), 10);
		checkSignature();
		reserved = reader.readUInt32();

		inputChannels = reader.readUInt8();
		outputChannels = reader.readUInt8();
		byte gridPointCount = reader.readUInt8();
		padding = reader.readUInt8();

		matrix4 = reader.readFixed16Array(9);

		// The 8-bit form has no count fields and uses 256 entries per curve; Lut16Tag reads both
		// counts from the data.
		int inputChannelEntryPointCount = readEntryCount(reader);
		int outputChannelEntryPointCount = readEntryCount(reader);


		// Curves stored before the CLUT go to the intermediate curves and those after it to the
		// input curves, so this order must match the file layout.
		readElements(getIntermediateCurves(), reader, inputChannelEntryPointCount);
		getClut(gridPointCount, getElementSize()).readData(reader);
		readElements(getInputCurves(), reader, outputChannelEntryPointCount);
	}

	@Override
	protected void checkSignature() {
		if (typeSignature != 1835430961) // 'mft1'
			throw new IccFormatException();
	}

	private void readElements(TransferCurve[] elements, IccDataReader reader, int entryPointCount) {
		for (byte i = 0; TypeHelper.toInt32(Byte.valueOf(i), 6) < elements.length; ++i)
		{
			elements[TypeHelper.toInt32(Byte.valueOf(i), 6)] = (TransferCurve) IccTag
					.create(1668641398); // 'curv'

			elements[TypeHelper.toInt32(Byte.valueOf(i), 6)].setSamples(readValues(reader, entryPointCount));
		}
	}

	@Override
	public void setRange(int sourceColorSpace, int targetColorSpace) {
		if (sourceColorSpace == 1482250784) { // 'XYZ '
			// On the first call with an XYZ source, the pre-CLUT curves become output curves and
			// matrix4 goes to getMatrix; the null checks stop a second call from moving them
			// again.
			if (outputCurves == null && peekMatrix() == null) {
				outputCurves = intermediateCurves;
				intermediateCurves = null;

				getMatrix(matrix4);
			}
		} else {
			// For other sources the stored matrix becomes one constant on the diagonal with zeros
			// elsewhere.
			matrix4[0] = matrix4[4] = matrix4[8] = 1.5258789e-05F;
			matrix4[1] = matrix4[2] = matrix4[3] = matrix4[5] = matrix4[6] = matrix4[7] = 0;
		}

		super.setRange(sourceColorSpace, targetColorSpace);
	}

	protected int readEntryCount(IccDataReader reader) {
		return 256;
	}

	protected float[] readValues(IccDataReader reader, int count) {
		return reader.readFloat8Array(TypeHelper.toInt32(Integer.valueOf(count), 8));
	}

	protected byte getElementSize() {
		return 1;
	}
}
