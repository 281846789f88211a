/*
 * Parses a tag whose header holds channel counts and five offsets, each pointing at an optional
 * element, read in this order: first curves, twelve fixed-point values, third curves, the
 * curve-variant matrix and second curves. Each present element is reached by seeking from the tag
 * start, so the stream position after read is set by the last present element, not by the length
 * field.
 */
package com.belvovio.viewer.internal.c.a.a.c.curves;

import com.belvovio.viewer.internal.imaging.errors.DataException;
import com.belvovio.viewer.internal.c.a.a.c.icc.ProfileReader;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;

class SegmentedCurveTag extends PairOperands {
    public SegmentedCurveTag() {
    }

    @Override
    public void read(ProfileReader reader) {
        long start = reader.getPosition();
        this.signature = (int)reader.readUInt();
        this.verifySignature();
        this.length = reader.readUInt();
        this.inputChannels = (byte)reader.readByte();
        this.outputChannels = (byte)reader.readByte();
        // A 16-bit field after the channel counts is skipped, so the offset table starts right
        // after it.
        reader.readUShort();
        // offsets are relative to the start of the tag; zero means the element is absent
        long[] offsets = reader.readULongs(5);
        // Masking to 32 bits keeps each offset unsigned: with start 100 and offset 32, the reader
        // seeks to 132.
        if ((offsets[0] & 4294967295L) != 0L) {
            reader.seek(start + (offsets[0] & 4294967295L));
            readSegments(this.getFirstCurves(), reader);
        }

        if ((offsets[1] & 4294967295L) != 0L) {
            reader.seek(start + (offsets[1] & 4294967295L));
            this.setValues(reader.readFixedFloats(12));
        }

        if ((offsets[2] & 4294967295L) != 0L) {
            reader.seek(start + (offsets[2] & 4294967295L));
            readSegments(this.getThirdCurves(), reader);
        }

        if ((offsets[3] & 4294967295L) != 0L) {
            reader.seek(start + (offsets[3] & 4294967295L));
            this.getCurveVariant((byte)0, (byte)0).readMatrix(reader);
        }

        if ((offsets[4] & 4294967295L) != 0L) {
            reader.seek(start + (offsets[4] & 4294967295L));
            readSegments(this.getSecondCurves(), reader);
        }

    }

    @Override
    protected void verifySignature() {
        if (this.signature != 1833058592) {
            throw new DataException();
        }
    }

    /**
     * Each slot's type is peeked by reading the signature and seeking back, so the chosen
     * segment's own read sees its full tag; only the curve and parametric-curve signatures are
     * accepted.
     */
    private static void readSegments(CurveSegment[] array, ProfileReader reader) {
        long base = reader.getPosition();
        for(byte i = 0; (i & 255) < array.length; ++i) {
            long position = reader.getPosition();
            int tagType = (int)reader.readUInt();
            reader.seek(position);
            if (tagType != 1668641398 && tagType != 1885434465) {
                throw new NotSupportedException2("Only CurveType and ParametricCurveType tags can be here");
            }

            array[i & 255] = (CurveSegment)TagBase.forType(tagType);
            array[i & 255].read(reader);
            // Each curve is padded to a 4-byte boundary.
            long pad = (reader.getPosition() - base) % 4L;
            if (pad != 0L) {
                reader.seek(reader.getPosition() + 4L - pad);
            }
        }

    }
}
