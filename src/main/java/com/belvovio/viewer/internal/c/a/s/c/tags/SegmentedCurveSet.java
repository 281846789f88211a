/*
 * Reads a tag of up to five optional parts, each located by a 32-bit offset from the tag's start:
 * M curves, a twelve-value matrix, B curves, a ClutTable and A curves. A zero offset means the
 * part is absent, and its field in CurveTagBase stays null. The two channel bytes are read before
 * any part because the curve arrays and the table take their sizes from them.
 */
package com.belvovio.viewer.internal.c.a.s.c.tags;

import com.belvovio.viewer.internal.icc3.IccDataReader;
import com.belvovio.viewer.internal.vendor.engine.shapes3.core.profile.ProfileException;
import com.belvovio.viewer.internal.vendor.engine.shapes3.exceptions.FontFormatException2;

class SegmentedCurveSet extends CurveTagBase {

	@Override
	public void read(IccDataReader reader) {
		// Saved before the signature so that every offset below is resolved relative to the tag's
		// first byte.
		long tagStart = reader.getPosition26();
		typeSignature = (int) reader.readUInt32();
		validateSignature();
		reserved = reader.readUInt32();
		inputChannels = reader.readByte();
		outputChannels = reader.readByte();
		reader.readUInt16();
		long[] offsets = reader.readUInt32Array(5);
		// The mask treats the offset as unsigned 32 bits.
		if ((offsets[0] & 0xFFFFFFFFL) != 0) {
			reader.setPosition21(tagStart + (offsets[0] & 0xFFFFFFFFL));
			readCurves(getCurvesM(), reader);
		}
		if ((offsets[1] & 0xFFFFFFFFL) != 0) {
			reader.setPosition21(tagStart + (offsets[1] & 0xFFFFFFFFL));

			float[] fixedFloats = reader.readFixedFloats(12);

			getMatrix(fixedFloats);
		}
		if ((offsets[2] & 0xFFFFFFFFL) != 0) {
			reader.setPosition21(tagStart + (offsets[2] & 0xFFFFFFFFL));
			readCurves(getCurvesB(), reader);
		}
		if ((offsets[3] & 0xFFFFFFFFL) != 0) {
			reader.setPosition21(tagStart + (offsets[3] & 0xFFFFFFFFL));
			// The arguments 0, 0 matter only if the table does not exist yet; the table then reads
			// its own contents from the reader.
			getClut((byte) 0, (byte) 0).readFrom(reader);
		}
		if ((offsets[4] & 0xFFFFFFFFL) != 0) {
			reader.setPosition21(tagStart + (offsets[4] & 0xFFFFFFFFL));
			readCurves(getCurvesA(), reader);
		}
	}

	@Override
	protected void validateSignature() {
		if (this.typeSignature != 1833058592) {
			throw new ProfileException();
		}
	}

	private static void readCurves(Curve2[] curves, IccDataReader reader) {
		long base = reader.getPosition();
		// The byte index is masked to 0..255, matching the byte-sized channel counts.
		for (byte i = 0; (i & 0xff) < curves.length; i++) {
			// Peeks at the signature and rewinds, so the chosen curve's own read sees its full
			// header.
			long position = reader.getPosition26();
			int typeSignature = (int) reader.readUInt32();
			reader.setPosition21(position);
			if (typeSignature == 1668641398 || typeSignature == 1885434465) {
				curves[i & 0xff] = (Curve2) TagBase.createTag(typeSignature);
				curves[i & 0xff].read(reader);
				// Each curve is padded to a 4-byte boundary.
				long pad = (reader.getPosition() - base) % 4;
				// Padding is measured from base, the position of the first curve. A curve ending
				// 14 bytes after base has pad 2, so 2 bytes are skipped to reach 16.
				if (pad != 0) {
					reader.setPosition(reader.getPosition() + 4 - pad);
				}
			} else {
				// Any other signature stops the whole read.
				throw new FontFormatException2("Only CurveType and ParametricCurveType tags can be here");
			}
		}
	}
}
