/*
 * Parses a tag whose header holds input and output channel counts and five offsets, then seeks to
 * each non-zero offset and fills the matching part of the inherited FunctionSet. Those parts are a
 * curve set, a 12-value fixed-point matrix, a second curve set, the transform returned by
 * transformFor(0,0) and a last curve set. A zero offset leaves its part unset. readCurves fills
 * one curve per slot of the array it gets and accepts only two tag types.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;

class ToneCurveTag extends FunctionSet {
    @Override
    public void read(StreamReader2 r) {
        // Taken before the signature is read, so adding a stored offset to it lands on the
        // sub-element.
        long pos = r.getPosition20();
        this.signature = TypeHelper.toInt(r.readUInt32(), 10);
        checkHeader();
        this.reserved = r.readUInt32();
        this.inputCount = r.readByte();
        this.outputCount = r.readByte();
        r.readUInt16();
        // Offsets of the five sub-elements, relative to the start of the tag
        long[] toneOffsets = r.readUInt32Array(5);
        // Offsets are used in table order but fill tertiary, matrix, secondary, transform and
        // primary in turn; each curve array must already exist, because readCurves loops over its
        // length.
        if (TypeHelper.toLong(Long.valueOf(toneOffsets[0]), 10) != 0L) {
            r.setPosition17(pos + TypeHelper.toLongValue(Long.valueOf(toneOffsets[0]), 10));
            readCurves(tertiaryCurves(), r);
        }
        if (TypeHelper.toLong(Long.valueOf(toneOffsets[1]), 10) != 0L) {
            r.setPosition17(pos + TypeHelper.toLongValue(Long.valueOf(toneOffsets[1]), 10));
            float[] values = r.readFixed16Values(12);
            matrixFor(values);
        }
        if (TypeHelper.toLong(Long.valueOf(toneOffsets[2]), 10) != 0L) {
            r.setPosition17(pos + TypeHelper.toLongValue(Long.valueOf(toneOffsets[2]), 10));
            readCurves(secondaryCurves(), r);
        }
        if (TypeHelper.toLong(Long.valueOf(toneOffsets[3]), 10) != 0L) {
            r.setPosition17(pos + TypeHelper.toLongValue(Long.valueOf(toneOffsets[3]), 10));
            transformFor((byte)0, (byte)0).read(r);
        }
        if (TypeHelper.toLong(Long.valueOf(toneOffsets[4]), 10) != 0L) {
            r.setPosition17(pos + TypeHelper.toLongValue(Long.valueOf(toneOffsets[4]), 10));
            readCurves(primaryCurves(), r);
        }
    }

    @Override
    protected void checkHeader() {
        if (this.signature != 1833058592)
            throw new InvalidTagException();
    }

    private static void readCurves(TransferFunction[] curves, StreamReader2 r) {
        // base marks where the first curve starts, so the padding below is measured from it.
        long base = r.getPosition();
        for (byte i = 0; TypeHelper.toInt(i, 6) < curves.length; i = (byte)(i + 1)) {
            long pos = r.getPosition20();
            // The type is peeked and the position restored, so the curve's own read starts at its
            // signature.
            int type = TypeHelper.toInt(r.readUInt32(), 10);
            r.setPosition17(pos);
            if (type == 1668641398 || type == 1885434465) {
                curves[TypeHelper.toInt(i, 6)] = (TransferFunction)TagRegistry.getTag(type);
                curves[TypeHelper.toInt(i, 6)].read(r);
                // Each curve is padded to a 4-byte boundary.
                long pad = (r.getPosition() - base) % 4;
                // For example, a curve ending 14 bytes after base gives pad 2, so 2 bytes are
                // skipped to reach offset 16.
                if (pad != 0) {
                    r.setPosition(r.getPosition() + 4 - pad);
                }
            } else {
                // Any other signature aborts the whole read, and curves already filled stay in the
                // array.
                throw new NotSupportedException3("Only CurveType and ParametricCurveType tags can be here");
            }
        }
    }
}
