/*
 * Reads and writes gradient blend presets as one count followed by that many float positions and
 * then the same number of int colors, in that order. Because the count is shared, the two arrays
 * must stay the same length.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.BlendPresets;
import com.belvovio.viewer.internal.binarywriter.ArrayIoUtils;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

public final class GradientBlendCodec {

    private GradientBlendCodec() {
    }

    public static BlendPresets read(BinaryReader binaryReader) {
        BlendPresets blendPresets = new BlendPresets();
        // This count sizes both the position array and the color array that follows it.
        int arrayCount = binaryReader.readInt();
        blendPresets.setBlendPositions(ArrayIoUtils.readFloatArray(arrayCount, binaryReader));
        blendPresets.setBlendColors(IntCodec.readIntArray(arrayCount, binaryReader));
        return blendPresets;
    }

    public static void write(BlendPresets blendPresets, BinaryWriter binaryWriter) {
        // Only the positions length is stored, so a colors array of any other length would leave
        // the stream misaligned for read.
        Debug2.assertTrue(
                blendPresets.getBlendPositions().length == blendPresets.getBlendColors().length
        );
        binaryWriter.writeInt(blendPresets.getBlendPositions().length);
        ArrayIoUtils.writeFloatArray(blendPresets.getBlendPositions(), binaryWriter);
        IntCodec.writeIntArray(blendPresets.getBlendColors(), binaryWriter);
    }

}
