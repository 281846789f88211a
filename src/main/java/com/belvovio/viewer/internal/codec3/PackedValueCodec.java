package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.PackedValue;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class PackedValueCodec {
    private PackedValueCodec() {
    }

    // one int holds the high part in its upper 20 bits and the low part in its lower 12 bits
    public static PackedValue readPackedValue(BinaryReader reader) {
        PackedValue packedValue = new PackedValue();
        int value = reader.readInt();
        packedValue.setHigh((int) ((value & 0xFFFFF000L) >> 12));
        packedValue.setLow(value & 0x00000FFF);
        return packedValue;
    }

    public static void writePackedValue(PackedValue packedValue, BinaryWriter writer) {
        writer.writeInt(((packedValue.getHigh() & 0x000FFFFF) << 12) | (packedValue.getLow() & 0x00000FFF));
    }
}
