/*
 * Reads an Effect2 in a fixed field order: position, width, a float pair, an index count followed
 * by that many indices, then a style and a transform.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Effect2;
import com.belvovio.viewer.internal.c.a.i.internal.records10.EffectStyle;

class ImageObjectReader {
    public static Effect2 read(BinaryReader reader) {
        Effect2 imageObject = new Effect2();
        imageObject.setX(reader.readInt());
        imageObject.setY(reader.readInt());
        imageObject.setWidth(IntReader.read(reader));
        imageObject.copyPathsTo(SizeFReader.read(reader).copy());
        imageObject.setCount(reader.readInt());
        imageObject.setIndices(IntReader.readArray(imageObject.getCount(), reader));
        EffectStyle style;
        // Bit 0 of X selects a solid style when set and a gradient style otherwise; X is also
        // passed as the flag mask to PenDataReader.
        if ((imageObject.getX() & 1) == 1) {
            style = SolidEffectReader.read(reader);
        } else {
            style = GradientEffectReader.read(reader);
        }

        imageObject.setStyle(style);
        imageObject.setTransform((new PenDataReader(imageObject.getX())).read(reader));
        return imageObject;
    }
}
