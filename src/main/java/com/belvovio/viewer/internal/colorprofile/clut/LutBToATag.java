/*
 * Parses 'mBA ' tags, and through LutAToBTag 'mAB ' tags. After the header come five offsets,
 * relative to the tag start, locating curve sets, a 12-value matrix and a CLUT. Each nonzero
 * offset is seeked to and its element read, while a zero offset leaves that element unset.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.lib.common.imaging.engine.conversion.TypeHelper;
import com.belvovio.viewer.internal.lib.common.imaging.system.base.InvalidStateException;

class LutBToATag extends AbstractColorTransform {

    private int elementCount;

    @Override
    public void read(IccDataReader reader) {
        // Offsets in the header count from here, the tag's first byte.
        long startPosition = reader.getPosition();

        typeSignature = TypeHelper.toInt32(Long.valueOf(reader.readUInt32()), 10);
        checkSignature();
        reserved = reader.readUInt32();

        inputChannels = reader.readUInt8();
        outputChannels = reader.readUInt8();
        elementCount = reader.readUInt16();

        // The five offsets point in order to curves stored as intermediate curves, the matrix,
        // curves stored as output curves, the CLUT, and curves stored as input curves.
        long[] offsets = reader.readUInt32Array(5);

        if (TypeHelper.unSigned(Long.valueOf(offsets[0]), 10) != 0) {
            reader.setPosition(startPosition + TypeHelper.toInt64(Long.valueOf(offsets[0]), 10));
            readCurveElements(getIntermediateCurves(), reader);
        }

        if (TypeHelper.unSigned(Long.valueOf(offsets[1]), 10) != 0) {
            reader.setPosition(startPosition + TypeHelper.toInt64(Long.valueOf(offsets[1]), 10));
            getMatrix(reader.readFixed16Array(12));
        }

        if (TypeHelper.unSigned(Long.valueOf(offsets[2]), 10) != 0) {
            reader.setPosition(startPosition + TypeHelper.toInt64(Long.valueOf(offsets[2]), 10));
            readCurveElements(getOutputCurves(), reader);
        }

        if (TypeHelper.unSigned(Long.valueOf(offsets[3]), 10) != 0) {
            reader.setPosition(startPosition + TypeHelper.toInt64(Long.valueOf(offsets[3]), 10));
            getClut((byte) 0, (byte) 0).read(reader);
        }

        if (TypeHelper.unSigned(Long.valueOf(offsets[4]), 10) != 0) {
            reader.setPosition(startPosition + TypeHelper.toInt64(Long.valueOf(offsets[4]), 10));
            readCurveElements(getInputCurves(), reader);
        }
    }

    @Override
    protected void checkSignature() {
        if (typeSignature != 1833058592) // 'mBA '
            throw new IccFormatException();
    }

    private static void readCurveElements(TransferCurve[] elements, IccDataReader reader) {
        // Padding is measured from the first curve, so base is captured before the loop.
        long base = reader.getPosition();
        for (byte i = 0; TypeHelper.toInt32(Byte.valueOf(i), 6) < elements.length; ++i) {
            // The type signature is peeked and the position restored, because each curve's read
            // consumes and checks it itself.
            long startPosition = reader.getPosition();
            int signature = TypeHelper.toInt32(Long.valueOf(reader.readUInt32()), 10);
            reader.setPosition(startPosition);

            // 'curv' or 'para'
            if (signature != 1668641398 && signature != 1885434465)
                throw new InvalidStateException("Only CurveType and ParametricCurveType tags can be here");

            elements[TypeHelper.toInt32(Byte.valueOf(i), 6)] = (TransferCurve) IccTag.create(signature);
            elements[TypeHelper.toInt32(Byte.valueOf(i), 6)].read(reader);
            // Each curve is padded to a 4-byte boundary.
            long pad = (reader.getPosition() - base) % 4;
            // Example: a curve ending 14 bytes after base leaves pad 2, so 2 bytes are skipped to
            // reach offset 16.
            if (pad != 0)
                reader.setPosition(reader.getPosition() + 4 - pad);
        }
    }
}
