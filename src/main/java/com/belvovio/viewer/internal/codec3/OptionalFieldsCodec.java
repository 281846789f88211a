/*
 * Reads and writes a block of optional fields in the order matrix, blend, point, each present only
 * when its flag bit is set. Callers ask hasOptionalFields whether the block follows at all.
 * readOptionalFields and writeOptionalFields then branch on the same bits.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.BlendBase;
import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.BlendCurve;
import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.BlendPresets;
import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.OptionalFieldsData;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public final class OptionalFieldsCodec {
    private OptionalFieldsCodec() {
    }

    public static boolean hasOptionalFields(int flags) {
        // True if any of bits 0x02, 0x04, 0x08, 0x10, 0x40 or 0x80 is set; for example, 0x01 alone
        // gives false and no block is read.
        return (flags & 0x000000DE) != 0;
    }

    public static OptionalFieldsData readOptionalFields(int flags, BinaryReader reader) {
        OptionalFieldsData optionalFields = new OptionalFieldsData();
        if ((flags & 0x00000002) == 0x00000002) {
            optionalFields.setMatrix(MatrixCodec.read(reader));
        }

        BlendBase blend = null;
        // Bit 0x08 takes precedence: flags 0x0C read a blend factor, 0x04 alone reads a gradient
        // blend, and with neither bit set the blend is stored as null.
        if ((flags & 0x0000000C) != 0) {
            if ((flags & 0x00000008) == 0) {
                blend = GradientBlendCodec.read(reader);
            } else {
                blend = BlendFactorCodec.read(reader);
            }
        }
        optionalFields.setBlend(blend);

        // The point comes last, so a matrix and a blend, when present, must be read before it.
        if ((flags & 0x00000040) == 0x00000040) {
            optionalFields.setPoint(PointCodec.readPoint(reader));
        }
        return optionalFields;
    }

    public static void writeOptionalFields(OptionalFieldsData optionalFields, int flags, BinaryWriter writer) {
        if ((flags & 0x00000002) == 0x00000002) {
            MatrixCodec.write(optionalFields.getMatrix(), writer);
        }

        if ((flags & 0x0000000C) != 0) {
            if ((flags & 0x00000008) == 0) {
                GradientBlendCodec.write(TypeHelper.<BlendPresets>cast(optionalFields.getBlend(), BlendPresets.class), writer);
            } else {
                BlendFactorCodec.write(TypeHelper.<BlendCurve>cast(optionalFields.getBlend(), BlendCurve.class), writer);
            }
        }

        if ((flags & 0x00000040) == 0x00000040) {
            PointCodec.writePoint(optionalFields.getPoint(), writer);
        }
    }
}
