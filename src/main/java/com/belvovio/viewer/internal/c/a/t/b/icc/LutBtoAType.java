/*
 * Parses a tag with up to five optional elements: three curve sets, a 12-value matrix and a lookup
 * table. read records where the tag starts, reads a fixed header and five offsets, then seeks to
 * each non-zero offset relative to that start. Because of this, the order of elements in the data
 * does not matter, and a zero offset skips its element.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.lib.core.runtime.system.NotSupportedException;

// Reads the lutBToAType tag type.
class LutBtoAType extends LutTagBase {
    private int precision;

    @Override
    public void read(ProfileDataReader reader) {
        long p = reader.getPosition();
        typeSignature = TypeHelper.toInt(reader.readUInt32(), 10);
        checkSignature();
        reserved = reader.readUInt32();
        firstCount = reader.readByte();
        secondCount = reader.readByte();
        precision = reader.readInt();

        long[] offsets = reader.readLongs(5);

        // Offsets are processed in this fixed order. When read returns, the reader sits after the
        // last element it read, not at the end of the tag.
        if (TypeHelper.toUnsignedLong(offsets[0], 10) != 0) {
            reader.setPosition(p + TypeHelper.toLong(offsets[0], 10));
            readCurves(getPendingCurves(), reader);
        }

        if (TypeHelper.toUnsignedLong(offsets[1], 10) != 0) {
            reader.setPosition(p + TypeHelper.toLong(offsets[1], 10));
            // Twelve signed 15.16 fixed-point values are read and passed to getMatrix.
            float[] m = reader.readS15Fixed16s(12);
            getMatrix(m);
        }

        if (TypeHelper.toUnsignedLong(offsets[2], 10) != 0) {
            reader.setPosition(p + TypeHelper.toLong(offsets[2], 10));
            readCurves(getInputCurves(), reader);
        }

        if (TypeHelper.toUnsignedLong(offsets[3], 10) != 0) {
            reader.setPosition(p + TypeHelper.toLong(offsets[3], 10));
            getClut((byte) 0, (byte) 0).read(reader);
        }

        if (TypeHelper.toUnsignedLong(offsets[4], 10) != 0) {
            reader.setPosition(p + TypeHelper.toLong(offsets[4], 10));
            readCurves(getOutputCurves(), reader);
        }
    }

    @Override
    protected void checkSignature() {
        if (typeSignature != 1833058592) {
            throw new ValidationException();
        }
    }

    /**
     * Reads exactly curves.length curves from the current position, each padded to a 4-byte
     * boundary.
     */
    private static void readCurves(ToneCurve[] curves, ProfileDataReader reader) {
        // Padding is measured from base, so each curve starts a multiple of 4 bytes after the
        // first. For example, a curve that ends 14 bytes past base is followed by a 2-byte skip to
        // offset 16.
        long base = reader.getPosition();
        for (byte i = 0; TypeHelper.toInt(i, 6) < curves.length; ++i) {
            long p = reader.getPosition();
            int type = TypeHelper.toInt(reader.readUInt32(), 10);
            // Rewinds after peeking the type, so the curve's own read sees its full header.
            reader.setPosition(p);

            if (type != 1668641398 && type != 1885434465) {
                throw new NotSupportedException("Only CurveType and ParametricCurveType tags can be here");
            }

            curves[TypeHelper.toInt(i, 6)] = (ToneCurve) TagElement.create(type);
            curves[TypeHelper.toInt(i, 6)].read(reader);
            // Each curve is padded to a 4-byte boundary.
            long pad = (reader.getPosition() - base) % 4;
            if (pad != 0) {
                reader.setPosition(reader.getPosition() + 4 - pad);
            }
        }
    }
}
