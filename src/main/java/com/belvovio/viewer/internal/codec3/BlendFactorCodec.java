/*
 * Reads and writes a blend curve as one count followed by two float arrays of that length,
 * positions first and then factors. Both directions keep this order, so the two arrays must be the
 * same length.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.BlendCurve;
import com.belvovio.viewer.internal.binarywriter.ArrayIoUtils;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

public final class BlendFactorCodec {

    private BlendFactorCodec() {
    }

    public static BlendCurve read(BinaryReader binaryReader) {
        BlendCurve blendCurve = new BlendCurve();
        // A single count sizes both arrays, so the stream holds no separate length for the
        // factors.
        int count = binaryReader.readInt();
        blendCurve.setBlendPositions(ArrayIoUtils.readFloatArray(count, binaryReader));
        blendCurve.setBlendFactors(ArrayIoUtils.readFloatArray(count, binaryReader));
        return blendCurve;
    }

    public static void write(BlendCurve blendCurve, BinaryWriter binaryWriter) {
        // Checks that the arrays are the same length, because only the positions length is written
        // and read uses it for both arrays.
        Debug2.assertTrue(
                blendCurve.getBlendPositions().length == blendCurve.getBlendFactors().length
        );
        binaryWriter.writeInt(blendCurve.getBlendPositions().length);
        ArrayIoUtils.writeFloatArray(blendCurve.getBlendPositions(), binaryWriter);
        ArrayIoUtils.writeFloatArray(blendCurve.getBlendFactors(), binaryWriter);
    }

}
