/*
 * Reads and writes a range record: a packed header, an ignored int32, the minimum, the maximum,
 * the step, and another ignored int32. The ignored fields are discarded on read and written back
 * as zero, so their stored values do not survive a round trip.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.RangeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

/**
 * Gradient codec: a header, a minimum, a maximum and a step.
 */
public final class GradientCodec {

    /**
     * Reads a gradient record.
     */
    public static RangeRecord readGradient(BinaryReader reader) {
        RangeRecord gradientObject = new RangeRecord();
        gradientObject.setHeader(PackedIntCodec.readPackedInt(reader));
        reader.readInt32(); // skipped
        gradientObject.setRangeMin(reader.readInt32());
        // The maximum goes through IntCodec instead of readInt32, and writeGradient uses the
        // matching IntCodec.writeInt.
        gradientObject.setRangeMax(IntCodec.readInt(reader));
        gradientObject.setRangeStep(reader.readInt32());
        reader.readInt32(); // skipped
        return gradientObject;
    }

    /**
     * Writes a gradient record.
     */
    public static void writeGradient(RangeRecord gradientObject, BinaryWriter writer) {
        PackedIntCodec.writePackedInt(gradientObject.getHeader(), writer);
        // Zero placeholders keep the field offsets the reader expects.
        writer.writeInt32(0); // written as zero
        writer.writeInt32(gradientObject.getRangeMin());
        IntCodec.writeInt(gradientObject.getRangeMax(), writer);
        writer.writeInt32(gradientObject.getRangeStep());
        writer.writeInt32(0); // written as zero
    }

    private GradientCodec() {
    }
}
