/*
 * Writes a ColorPair by delegating to the serializers registered for HatchPattern and Color2.
 * After a presence flag, it writes the pair's index through the HatchPattern serializer, then the
 * first color, then the second. read looks up the same two serializers and consumes the fields in
 * that exact order, so the two methods must change together.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.ColorPair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.HatchPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serializers.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serializers.SerializerFactory;

public class IndexedPairSerializer implements Serializer {
    @Override
    public final void write(Object value, BinaryWriter binWriter) {
        binWriter.writeBoolean(value != null);
        if (value == null) {
            return;
        }
        Serializer c = SerializerFactory.getSerializer(TypeHelper.getTypeOf(Color2.class));
        Serializer hpc = SerializerFactory.getSerializer(TypeHelper.getTypeOf(HatchPattern.class));

        ColorPair pair = (ColorPair) value;

        hpc.write(pair.getIndex(), binWriter);
        c.write(pair.getFirst(), binWriter);
        c.write(pair.getSecond(), binWriter);
    }

    @Override
    public final Object read(BinaryReader binReader) {
        if (!binReader.readBoolean()) {
            return null;
        }

        Serializer c = SerializerFactory.getSerializer(TypeHelper.getTypeOf(Color2.class));
        Serializer hgc = SerializerFactory.getSerializer(TypeHelper.getTypeOf(HatchPattern.class));

        // The HatchPattern serializer returns the index as an Integer object, which is unboxed
        // here to the int that the ColorPair constructor takes.
        int index = (Integer) hgc.read(binReader);
        Color2 first = (Color2) c.read(binReader);
        Color2 second = (Color2) c.read(binReader);

        return new ColorPair(index, first, second);
    }
}
