/*
 * Reads a lookup-table tag whose parts are each located by an offset from the tag's start. After
 * the header it reads five offsets. For each nonzero one, in turn, it seeks there and reads the
 * input curves, a twelve-value matrix, the middle curves, a CLUT and the output curves. A zero
 * offset leaves that part unset, so the matching LutTag getter returns null. Curves here carry
 * their own headers and may be either of the two curve tag types.
 */
package com.belvovio.viewer.internal.c.a.i.internal.icc.tags;

import com.belvovio.viewer.internal.core.drawing.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.icc.ProfileStreamReader;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.InvalidHeaderException;
import com.belvovio.viewer.internal.c.a.i.internal.lut.ClutTag;

class LutBtoATag extends LutTag {
    @Override
    public void read(ProfileStreamReader reader) {
        // Saved before the signature is read, because every offset below counts from the tag's
        // first byte.
        long start = reader.getPosition();
        this.signature = (int) reader.readUInt32();
        validateType();

        this.reserved = reader.readUInt32();
        this.inputChannels = reader.readByte();
        this.outputChannels = reader.readByte();
        // Two bytes after the channel counts are skipped.
        reader.readUInt16();
        long[] offsets = reader.readUInt32s(5);
        // The mask reads the offset as unsigned 32 bits; an offset of 32 moves the reader to start
        // + 32.
        if ((offsets[0] & 4294967295L) != 0) {
            reader.setPosition(start + (offsets[0] & 4294967295L));
            readCurves(ensureInputCurves(), reader);
        }
        if ((offsets[1] & 4294967295L) != 0) {
            reader.setPosition(start + (offsets[1] & 4294967295L));
            // Twelve values are read here, against nine in Lut8Tag.
            ensureMatrix(reader.readFixed16s(12));
        }
        if ((offsets[2] & 4294967295L) != 0) {
            reader.setPosition(start + (offsets[2] & 4294967295L));
            readCurves(ensureMiddleCurves(), reader);
        }
        if ((offsets[3] & 4294967295L) != 0) {
            reader.setPosition(start + (offsets[3] & 4294967295L));
            // Unlike Lut8Tag, which passes grid points and entry width and then calls readValues,
            // this passes zeros and calls read at the offset position.
            ClutTag clut = ensureClut((byte) 0, (byte) 0);
            clut.read(reader);
        }
        if ((offsets[4] & 4294967295L) != 0) {
            reader.setPosition(start + (offsets[4] & 4294967295L));
            readCurves(ensureOutputCurves(), reader);
        }
    }

    @Override
    protected void validateType() {
        if (this.signature != 1833058592) {
            throw new InvalidHeaderException();
        }
    }

    private static void readCurves(ToneCurve[] curves, ProfileStreamReader reader) {
        // Padding is measured from base, the position where the first curve begins.
        long base = reader.getPosition10();
        for (int i = 0; i < curves.length; i++) {
            // The signature is only peeked: the position is restored so the curve's own read sees
            // its signature. Each curve starts at the current position.
            long start = reader.getPosition();
            int signature = (int) reader.readUInt32();
            reader.setPosition(start);
            if (signature == 1668641398 || signature == 1885434465) {
                curves[i] = (ToneCurve) IccTag.create(signature);
                curves[i].read(reader);
                // Each curve is padded to a 4-byte boundary.
                long pad = (reader.getPosition10() - base) % 4;
                // With base at 100 and a curve ending at 114, pad is 2 and the reader moves to
                // 116.
                if (pad != 0) {
                    reader.setPosition10(reader.getPosition10() + 4 - pad);
                }
            } else {
                // Any other signature aborts the whole tag read with NotSupportedException.
                throw new NotSupportedException("Only CurveType and ParametricCurveType tags can be here");
            }
        }
    }
}
