package com.belvovio.viewer.internal.c.a.pd.internal.icc2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;

/**
 * Color space conversion instruction.
 */
class LutAtoBType extends ColorSpaceBase {
    /**
     * Precision of table. Reserved for ICC.
     */
    private int precision;

    /**
     * Instantiates a new instance of the {@code LutAtoBType} class.
     */
    public LutAtoBType() {
    }

    /**
     * Reads data of the tag from the flow.
     * @param reader A reader to read data from.
     */
    @Override
    public void read(IccReader reader) {
        // Element offsets are relative to the tag start, so start is captured before anything is
        // read. For example, start 1000 with offset 32 seeks to 1032.
        long start = reader.getPosition();
        this.signature = (int) (reader.readUInt32() & 4294967295L);
        this.validateSignature();
        this.padding = reader.readUInt32();
        this.componentCount = reader.readByte();
        this.resultCount = reader.readByte();
        this.precision = reader.readUInt16();
        long[] offsets = reader.readUInt32Array(5);
        // A zero offset means the element is absent. Every element is reached by seeking, so the
        // reading order here does not depend on the layout in the stream.
        if ((offsets[0] & 4294967295L) != 0) {
            reader.seek(start + (offsets[0] & 4294967295L));
            LutAtoBType.readCurves(this.getTertiaryComponents(), reader);
        }
        if ((offsets[1] & 4294967295L) != 0) {
            reader.seek(start + (offsets[1] & 4294967295L));
            // The matrix element is 12 floats.
            this.setMatrix(reader.readFloats(12));
        }
        if ((offsets[2] & 4294967295L) != 0) {
            reader.seek(start + (offsets[2] & 4294967295L));
            LutAtoBType.readCurves(this.getSecondaryComponents(), reader);
        }
        if ((offsets[3] & 4294967295L) != 0) {
            reader.seek(start + (offsets[3] & 4294967295L));
            this.getLut((byte) 0, (byte) 0).read(reader);
        }
        if ((offsets[4] & 4294967295L) != 0) {
            reader.seek(start + (offsets[4] & 4294967295L));
            LutAtoBType.readCurves(this.getPrimaryComponents(), reader);
        }
    }

    /**
     * Throws if the signature is not valid for this tag or curve.
     */
    @Override
    protected void validateSignature() {
        if (this.signature != 1833058592) {
            throw new InvalidProfileException();
        }
    }

    private static void readCurves(ToneCurve[] curves, IccReader reader) {
        // Each curve starts at the next 4-byte boundary after the previous one. The index is
        // masked so the byte counts as unsigned.
        long base = reader.getPosition();
        for (byte i = 0; (i & 255) < curves.length; i++) {
            // The type signature is peeked and then rewound, so the curve's own read() validates
            // it.
            long tmpStart = reader.getPosition();
            int signature = (int) (reader.readUInt32() & 4294967295L);
            reader.seek(tmpStart);
            if (signature != 1668641398 && signature != 1885434465) {
                throw new NotSupportedException3("Only CurveType and ParametricCurveType tags can be here");
            }
            curves[i & 255] = (ToneCurve) TagType.create(signature);
            curves[i & 255].read(reader);
            // Each curve is padded to a 4-byte boundary.
            long pad = (reader.getPosition() - base) % 4;
            if (pad != 0) {
                reader.seek(reader.getPosition() + 4 - pad);
            }
        }
    }
}
