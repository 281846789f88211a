/*
 * Writes a brush operation as a presence flag, its result through the serializer registered for
 * AsyncResult, then its begin and end colors through the Color2 serializer. readObject reads those
 * values back in the same order and builds a new BrushOperation from them; a false flag yields
 * null.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization2;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.AsyncResult;
import com.belvovio.viewer.internal.drawing5.BrushOperation;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.serialization2.SerializerRegistry;

public class PatternSerializer implements Serializer {
    @Override
    public final void writeObject(Object pattern, BinaryWriter writer) {
        // A null pattern writes only this false flag, and readObject returns null after reading
        // it.
        writer.write(pattern != null);

        if (pattern == null) {
            return;
        }

        Serializer colorSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class));
        Serializer aResultSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(AsyncResult.class));
        BrushOperation operation = (BrushOperation) pattern;

        // The order result, begin color, end color must match readObject exactly, so both methods
        // change together.
        aResultSerializer.writeObject(operation.getResult(), writer);
        colorSerializer.writeObject(operation.getBeginColor(), writer);
        colorSerializer.writeObject(operation.getEndColor(), writer);
    }

    @Override
    public final Object readObject(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        Serializer colorSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class));
        Serializer aResultSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(AsyncResult.class));
        // The AsyncResult serializer's output is cast to Integer and unboxed, so that serializer
        // must yield an Integer for a pattern to load.
        int aResult = (Integer) aResultSerializer.readObject(reader);
        Color2 colorBegin = (Color2) colorSerializer.readObject(reader);
        Color2 colorEnd = (Color2) colorSerializer.readObject(reader);

        return new BrushOperation(aResult, colorBegin, colorEnd);
    }
}
