package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class LutBToATag extends ColorLutBase {

    private int inputChannelCount;

    @Override
    public void read(IccReader reader) {
        // Taken before the signature because every element offset counts from the first byte of
        // the tag.
        long startPosition = reader.getPosition();

        signature = TypeHelper.castToInt32(Long.valueOf(reader.readUInt32()), 10);
        verifySignature();
        headerReserved = reader.readUInt32();

        inputChannels = reader.readByte();
        outputChannels = reader.readByte();

        inputChannelCount = reader.readUFix16();

        // Offset for:
        // 0 - B Curve Curves,
        // 1 - Matrix,
        // 2 - M Curves,
        // 3 - CLUT,
        // 4 - A Curves
        long[] offsets = reader.readUInt32Array(5);

        // B Curves
        if (offsets[0] != 0) {
            // The mask keeps the offset within 0..2^32-1 before it is added to the start.
            reader.setPosition(startPosition + (offsets[0] & 0xFFFFFFFFL));
            readCurves(getOutputCurves(), reader);
        }

        // Matrix
        if (offsets[1] != 0) {
            reader.setPosition(startPosition + (offsets[1] & 0xFFFFFFFFL));
            // Twelve s15Fixed16 values: a 3x3 matrix followed by three offset terms.
            getMatrix(reader.readFixed16Array(12));
        }

        // M Curves
        if (offsets[2] != 0) {
            reader.setPosition(startPosition + (offsets[2] & 0xFFFFFFFFL));
            readCurves(getClutCurves(), reader);
        }

        // CLUT
        if (offsets[3] != 0) {
            reader.setPosition(startPosition + (offsets[3] & 0xFFFFFFFFL));
            getClut((byte)0, (byte)0).read(reader);
        }

        // A Curves
        if (offsets[4] != 0) {
            reader.setPosition(startPosition + (offsets[4] & 0xFFFFFFFFL));
            readCurves(getInputCurves(), reader);
        }
    }

    @Override
    protected void verifySignature() {
        if (signature != 1833058592) {
            throw new InvalidProfileException();
        }
    }

    private static void readCurves(ToneCurve[] curves, IccReader reader) {
        long base = reader.getPosition();
        for (int i = 0; i < curves.length; i++) {
            // Peeks at the signature and rewinds, so the curve's own read() sees and checks it;
            // each curve starts at the next 4-byte boundary after the previous one.
            long pos = reader.getPosition();

            int signature = TypeHelper.castToInt32(Long.valueOf(reader.readUInt32()), 10);
            reader.setPosition(pos);

            // 'curv' or 'para'
            if (signature == 1668641398 || signature == 1885434465) {
                curves[i] = (ToneCurve)ProfileTag.create(signature);
                curves[i].read(reader);
                // Each curve is padded to a 4-byte boundary.
                long pad = (reader.getPosition() - base) % 4;
                if (pad != 0) {
                    reader.setPosition(reader.getPosition() + 4 - pad);
                }
            } else {
                throw new NotSupportedException("Only CurveType and ParametricCurveType tags can be here");
            }
        }
    }

}
