/*
 * Reads a LUT tag whose header holds channel counts and five offsets, each relative to the tag
 * start and zero when that element is absent. Each present element is read after seeking to its
 * offset, so the file may store the elements in any order. Curve lists accept only 'curv' and
 * 'para' elements, each padded to four bytes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class LutAToBTag extends CurveTagBase {
    private int reserved2;

    @Override
    public void readFrom(IccBinaryReader reader) {

        // Offsets are relative to the start of the tag, so that position is captured before
        // anything is read.
        long startPosition = reader.getPosition3();

        signature = TypeHelper.castToInt32(reader.readUInt32(), 10);
        checkSignature();

        reserved = reader.readUInt32();
        inputChannels = reader.readByte();
        outputChannels = reader.readByte();
        reserved2 = reader.readInt();

        // Offset slots in order: clut curves, a lookup table of twelve fixed-point values, output
        // curves, the matrix block, input curves.
        long[] offsets = reader.readUInt32Array(5);

        if (offsets[0] != 0) {
            // Masking treats the offset as unsigned 32-bit; for example, an offset of 32 seeks to
            // the tag start plus 32.
            reader.seekTo(startPosition + (offsets[0] & 0xffffffffL));
            readCurveList(getClutCurves(), reader);
        }
        if (offsets[1] != 0) {
            reader.seekTo(startPosition + (offsets[1] & 0xffffffffL));
            getLookupTable(reader.readFixedFloats(12));
        }
        if (offsets[2] != 0) {
            reader.seekTo(startPosition + (offsets[2] & 0xffffffffL));
            readCurveList(getOutputCurves(), reader);
        }
        if (offsets[3] != 0) {
            reader.seekTo(startPosition + (offsets[3] & 0xffffffffL));
            getMatrix((byte) 0, (byte) 0).readHeader(reader);
        }
        if (offsets[4] != 0) {
            reader.seekTo(startPosition + (offsets[4] & 0xffffffffL));
            readCurveList(getInputCurves(), reader);
        }
    }

    @Override
    protected void checkSignature() {
        if (signature != 1833058592) {
            throw new ValidationException();
        }
    }

    private static void readCurveList(ToneCurve[] curves, IccBinaryReader reader) {
        // Padding is measured from the start of the list, not the start of the tag.
        long base = reader.getPosition3();
        for (int i = 0; i < curves.length; i++) {
            long position = reader.getPosition3();
            // Peeks at the signature, then rewinds so that the curve's own readFrom can read and
            // check it.
            int signature = TypeHelper.castToInt32(reader.readUInt32(), 10);

            reader.seekTo(position);

            switch (signature) {
                case 1668641398: // 'curv'
                case 1885434465: // 'para'
                    curves[i] = (ToneCurve) TagBase.createTag(signature);
                    curves[i].readFrom(reader);
                    // Each curve is padded to a 4-byte boundary.
                    long pad = (reader.getPosition3() - base) % 4;
                    // Example: a curve ending 14 bytes after base gives a pad of 2, so 2 bytes are
                    // skipped to reach offset 16.
                    if (pad != 0) {
                        reader.seekTo(reader.getPosition3() + 4 - pad);
                    }
                    break;
                default:
                    // Any other element type aborts the whole tag read.
                    throw new NotSupportedException2("Only CurveType and ParametricCurveType tags can be here");
            }
        }
    }

}
