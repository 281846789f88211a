/*
 * Reads and writes the optional tail of a record, driven by the flags of the enclosing record: bit
 * 0x02 adds a matrix, bit 0x04 adds a gradient whose codec bit 0x08 chooses, and bit 0x40 adds
 * header info. The fields appear in that fixed order on both sides.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.BrushObject;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.BrushRef;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.FillSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PenObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public final class OptionalFieldsCodec {

    private OptionalFieldsCodec() {
    }

    /**
     * The mask 0xDE covers bits 0x02, 0x04, 0x08, 0x10, 0x40 and 0x80, so flags of 0x01 or 0x20
     * alone give false. A true result does not promise data: 0x08 alone passes here, yet
     * readOptionalFields reads nothing for it.
     */
    public static boolean hasOptionalFields(int flags) {
        return (flags & 0xDE) != 0;
    }

    public static FillSettings readOptionalFields(int flags, BinaryReader br) {
        FillSettings optFields = new FillSettings();
        if ((flags & 2) == 2) {
            optFields.setColor(MatrixCodec.readMatrix(br));
        }

        BrushRef gradientObj;
        if ((flags & 4) != 0) {
            if ((flags & 8) == 0) {
                gradientObj = ArrayPairCodec.readArrayPair(br);
            } else {
                gradientObj = DoubleArrayCodec.readDoubleArrays(br);
            }
        } else {
            // Without bit 0x04 the gradient is null, even when 0x08 is set.
            gradientObj = null;
        }

        optFields.setGradient(gradientObj);
        if ((flags & 0x40) == 0x40) {
            optFields.setTexture(HeaderSerializer.readHeaderInfo(br));
        }

        return optFields;
    }

    public static void writeOptionalFields(FillSettings optFields, int flags, BinaryWriter bw) {
        if ((flags & 2) == 2) {
            MatrixCodec.writeMatrix(optFields.getColor(), bw);
        }

        if ((flags & 4) != 0) {
            if ((flags & 8) == 0) {
                ArrayPairCodec.writeArrayPair(TypeHelper.<PenObject>cast(optFields.getGradient(), PenObject.class), bw);
            } else {
                DoubleArrayCodec.writeDoubleArrays(TypeHelper.<BrushObject>cast(optFields.getGradient(), BrushObject.class), bw);
            }
        }

        if ((flags & 0x40) == 0x40) {
            HeaderSerializer.writeHeaderInfo(optFields.getTexture(), bw);
        }
    }
}
