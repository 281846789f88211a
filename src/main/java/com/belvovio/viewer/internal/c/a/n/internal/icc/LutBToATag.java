/*
 * Parses an offset-based LUT tag. After the header and channel counts come five offsets, each
 * locating an optional element relative to the tag start: curves, a matrix, more curves, the CLUT
 * and final curves. Elements are reached by seeking, so their order in the stream does not matter,
 * and after readFrom the reader sits wherever the last present element ended. LutAToBTag reuses
 * this parser with its own signature check.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotSupportedException;

class LutBToATag extends LutTransform
{
    private int flags;
    
    @Override
    public void readFrom(final IccReader reader) {
        // tagStart must be taken before any read, because every offset is added to it.
        final long tagStart = reader.getPosition();
        this.type = (int)(reader.readUInt32() & 0xFFFFFFFFL);
        this.validateHeader();
        this.reserved = reader.readUInt32();
        this.inputChannels = reader.readByte();
        this.outputChannels = reader.readByte();
        this.flags = reader.readUInt16();
        // offsets are relative to the start of the tag; zero means the element is absent
        final long[] offsets = reader.readUInt32Array(5);
        if ((offsets[0] & 0xFFFFFFFFL) != 0L) {
            reader.seek(tagStart + (offsets[0] & 0xFFFFFFFFL));
            readCurves(this.getAuxCurves(), reader);
        }
        if ((offsets[1] & 0xFFFFFFFFL) != 0L) {
            reader.seek(tagStart + (offsets[1] & 0xFFFFFFFFL));
            // Twelve 16.16 fixed-point values are read for the matrix element.
            this.getMatrix(reader.readFixed16Array(12));
        }
        if ((offsets[2] & 0xFFFFFFFFL) != 0L) {
            reader.seek(tagStart + (offsets[2] & 0xFFFFFFFFL));
            readCurves(this.getOutputCurves(), reader);
        }
        if ((offsets[3] & 0xFFFFFFFFL) != 0L) {
            reader.seek(tagStart + (offsets[3] & 0xFFFFFFFFL));
            // Unlike in Lut8Tag, the CLUT is parsed by its own readFrom, and zeros are passed to
            // getClut.
            this.getClut((byte)0, (byte)0).readFrom(reader);
        }
        if ((offsets[4] & 0xFFFFFFFFL) != 0L) {
            reader.seek(tagStart + (offsets[4] & 0xFFFFFFFFL));
            readCurves(this.getInputCurves(), reader);
        }
    }
    
    @Override
    protected void validateHeader() {
        if (this.type != 1833058592) {
            throw new ProfileTagException();
        }
    }
    
    private static void readCurves(final ToneCurve[] curves, final IccReader reader) {
        // Padding is measured from the first curve, so alignment is relative to where the element
        // starts.
        final long base = reader.getPosition();
        byte i = 0;
        while ((i & 0xFF) < curves.length) {
            final long position = reader.getPosition();
            // Peeks at the type signature and seeks back, since the curve's readFrom reads and
            // checks it again.
            final int signature = (int)(reader.readUInt32() & 0xFFFFFFFFL);
            reader.seek(position);
            if (signature != 1668641398 && signature != 1885434465) {
                throw new NotSupportedException("Only CurveType and ParametricCurveType tags can be here");
            }
            curves[i & 0xFF] = (ToneCurve)IccTag.create(signature);
            curves[i & 0xFF].readFrom(reader);
            // each curve is padded to a 4-byte boundary
            final long pad = (reader.getPosition() - base) % 4L;
            // Example: a one-entry sampled curve is 14 bytes (12 bytes of type, reserved and count
            // plus 2), so pad is 2 and the reader skips to byte 16.
            if (pad != 0L) {
                reader.seek(reader.getPosition() + 4L - pad);
            }
            ++i;
        }
    }
}
