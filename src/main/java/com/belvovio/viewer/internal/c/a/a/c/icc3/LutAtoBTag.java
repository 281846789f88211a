package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;

/**
 * Reads a tag with a type, an offset, two channel-count bytes, a short and five stage offsets. All
 * stage offsets are relative to the tag start.
 */
class LutAtoBTag extends ColorTransformBase {

	private int channelCount;

	@Override
	public void read(IccReader reader) {
		// The tag start must be captured before any read, because every stage offset is added to
		// it.
		long tagStart = reader.getPosition();
		// Four bytes - tag type
		this.tagType = CharFactory.truncate(reader.readUInt32(), 10);
		// Validating right after the type stops a wrong tag before more bytes are read. Subclasses
		// override validate.
		validate();
		// Four bytes - next tag offset
		this.tagOffset = reader.readUInt32();
		// One byte - channel count at the input of the table
		this.inputChannels = reader.readByte();
		// One byte - channel count at the output of the table
		this.outputChannels = reader.readByte();
		channelCount = reader.readShort();
		// 5 4-byte offsets
		final int offsetCount = 5;
		// A zero offset leaves that stage unread. Offsets 0 to 4 feed the intermediate curves, the
		// matrix, the output curves, the CLUT and the input curves, in that order.
		long[] offsets = reader.readUInt32Array(offsetCount);
		if (CharFactory.truncateLong(Long.valueOf(offsets[0]), 10) != 0L) {
			reader.seek(tagStart + CharFactory.convertLong(Long.valueOf(offsets[0]), 10));
			readCurves(getIntermediateCurves(), reader);
		}

		if (CharFactory.truncateLong(Long.valueOf(offsets[1]), 10) != 0L) {
			reader.seek(tagStart + CharFactory.convertLong(Long.valueOf(offsets[1]), 10));
			float[] matrixCoefficients = reader.readFixed16Floats(12);
			getMatrix(matrixCoefficients);
		}
		if (CharFactory.truncateLong(Long.valueOf(offsets[2]), 10) != 0L) {
			reader.seek(tagStart + CharFactory.convertLong(Long.valueOf(offsets[2]), 10));
			readCurves(getOutputCurves(), reader);
		}
		if (CharFactory.truncateLong(Long.valueOf(offsets[3]), 10) != 0L) {
			reader.seek(tagStart + CharFactory.convertLong(Long.valueOf(offsets[3]), 10));
			getClut((byte) 0, (byte) 0).read(reader);
		}
		if (CharFactory.truncateLong(Long.valueOf(offsets[4]), 10) != 0L) {
			reader.seek(tagStart + CharFactory.convertLong(Long.valueOf(offsets[4]), 10));
			readCurves(getInputCurves(), reader);
		}
	}

	@Override
	protected void validate() {
		// 'mBA '
		if (this.tagType != 1833058592) {
			throw new IccException();
		}
	}

	/**
	 * Reads an array of curve tags from the given reader
	 */
	private static void readCurves(Curve2[] curves, IccReader reader) {
		// The target array's length sets how many curves are read. Each curve starts at the next
		// 4-byte boundary after the previous one.
		long base = reader.getPosition();
		for (byte i = 0; CharFactory.truncate(i, 6) < curves.length; ++i) {
			long tagStart = reader.getPosition();
			int curveType = CharFactory.truncate(reader.readUInt32(), 10);
			// The position is rewound so the curve's own read starts at its type field.
			reader.seek(tagStart);
			// 'curv' or 'para'
			if ((curveType == 1668641398) || (curveType == 1885434465)) {
				curves[CharFactory.truncate(i, 6)] = (Curve2) IccTag.createTag(curveType);
				curves[CharFactory.truncate(i, 6)].read(reader);
				// Each curve is padded to a 4-byte boundary.
				long pad = (reader.getPosition() - base) % 4;
				if (pad != 0) {
					reader.seek(reader.getPosition() + 4 - pad);
				}
			} else {
				// Any other type aborts the whole tag read.
				throw new NotSupportedException2("Only CurveType and ParametricCurveType tags can be here");
			}
		}
	}
}
