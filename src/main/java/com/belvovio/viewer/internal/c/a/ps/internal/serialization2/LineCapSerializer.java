/*
 * Writes a CustomLineCap as a presence flag, its fill and stroke paths through the factory
 * serializer for GraphicsPath, then stroke join, base cap, base inset and width scale. It reads
 * them back in the same order. A null cap is stored as a false flag only.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization2;

import com.belvovio.viewer.internal.drawing7.CustomLineCap;
import com.belvovio.viewer.internal.drawing7.GraphicsPath;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

/// <summary>
/// Custom line cap serializer.
/// </summary>

public class LineCapSerializer implements ObjectSerializer {
    @Override
    public final void write(Object value, DataWriter writer) {
        // This leading boolean is what reader.hasValue() consumes in read; it is written even for
        // null so the reader stays in step with the stream.
        writer.write(value != null);
        if (value == null) {
            return;
        }
        CustomLineCap lineCap = (CustomLineCap) value;
        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeHelper.getType(GraphicsPath.class));
        serializer.write(lineCap.getFillPath(), writer);
        serializer.write(lineCap.getStrokePath(), writer);
        writer.write(lineCap.getStrokeJoin());
        writer.write(lineCap.getBaseCap());
        writer.write(lineCap.getBaseInset());
        writer.write(lineCap.getWidthScale());
    }

    @Override
    public final Object read(DataReader reader) {
        if (!reader.hasValue()) {
            return null;
        }
        ObjectSerializer serializer = SerializerFactory.getSerializer(TypeHelper.getType(GraphicsPath.class));
        Object fillPath = serializer.read(reader);
        Object strokePath = serializer.read(reader);
        // Stroke join is read here, although it can only be applied after construction, because
        // values must be consumed in the order write produced them.
        int strokeJoin = reader.readInt();
        int baseCap = reader.readInt();
        float baseInset = reader.readFloat();
        float widthScale = reader.readFloat();
        // The constructor takes base cap and base inset; stroke join and width scale have no
        // constructor slot and are applied by setters afterwards.
        CustomLineCap lineCap = new CustomLineCap((GraphicsPath) fillPath, (GraphicsPath) strokePath, baseCap, baseInset);
        lineCap.setStrokeJoin(strokeJoin);
        lineCap.setWidthScale(widthScale);
        return lineCap;
    }
}
