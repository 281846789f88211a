/*
 * Decodes a record tagged 'UnFl' into a DoubleArrayRecord by reading keyed settings, an 8-byte
 * header holding an encoding value and a sample count, and then one double per sample.
 */
package com.belvovio.viewer.internal.c.a.i.internal.readers;

import java.util.Arrays;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.objects.DoubleArrayRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class CurveReader extends TypedRecordReader {

	@Override
	public boolean matches(final OffsetStream stream) {
		return hasOsType(stream, 0x556E466C/*'UnFl'*/);
	}

	@Override
	public ResourceBlock2 read(final OffsetStream stream) {
        ClassId classId = readKeyedSettings(stream, TypeHelper.typeKeyOf(DoubleArrayRecord.class), 0x556E466C/*'UnFl'*/);
        byte[] temp = BinaryStreamHelper.readBytes(stream, 8);
        int encoding = ByteConverter2.readInt(temp, 0);
        int sampleCount = ByteConverter2.readInt(temp, 4);
        // A negative count is rejected here, before it can size the sample array.
        if (sampleCount < 0) {
            throw new IllegalArgumentException("Invalid sample count: " + sampleCount);
        }
        byte sz = TypeHelper.sizeOf(14);
        // Capacity starts at no more than 1024, so a large declared count allocates nothing up
        // front.
        double[] samples = new double[Math.min(sampleCount, 1024)];
        for (int i = 0; i < sampleCount; i++) {
            if (i == samples.length) {
                // Capacity doubles but never passes sampleCount: for 3000 samples it goes 1024,
                // 2048, 3000.
                samples = Arrays.copyOf(samples, (int) Math.min((long) samples.length * 2, sampleCount));
            }
            temp = BinaryStreamHelper.readBytes(stream, sz);
            samples[i] = ByteConverter2.readDouble(temp, 0);
        }
        return new DoubleArrayRecord(classId, encoding, samples);
	}
}
