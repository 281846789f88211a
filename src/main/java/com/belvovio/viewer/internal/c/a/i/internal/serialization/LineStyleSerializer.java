/*
 * Writes and reads a LineStyle as a presence flag followed by the dash style, start and end caps,
 * line width, miter limit, dash offset, color, dash pattern, and start and end arrows. Primitives
 * go straight to the writer, while the color, dash pattern and arrows are delegated to serializers
 * looked up in SerializerRegistry by type. Reading must follow exactly the write order, since the
 * stream carries no field markers.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization;

import com.belvovio.viewer.internal.core.shared.graphics.drawing.document.model.styles.ColorRecord;
import com.belvovio.viewer.internal.core.shared.graphics.drawing.document.model.styles.LineStyle;
import com.belvovio.viewer.internal.drawing.model.ScalarValue;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.core.shared.graphics.internal.serialization2.SerializerRegistry;

/**
 * \brief Implements serializer for {@link LineStyle} class.
 *
 */
public class LineStyleSerializer implements Serializer
{
    @Override
    public final void serialize(Object value, BinaryWriter writer)
    {
        writer.writeBoolean(value != null);
        if (value == null)
            return;

        LineStyle armatureElement = (LineStyle) value;

        // Masking keeps the low 8 bits, so the dash style is written as 0 to 255; a dash style of
        // -1 goes out as 255.
        writer.writeInt(armatureElement.getDashStyle() & 0xff);
        writer.writeInt(armatureElement.getStartCap());
        writer.writeInt(armatureElement.getEndCap());
        writer.writeFloat(armatureElement.getLineWidth());
        writer.writeFloat(armatureElement.getMiterLimit());
        writer.writeDouble(armatureElement.getDashOffset());
        // Color is written before the dash pattern and must be read back in that order.
        SerializerRegistry.getSerializer(TypeHelper.typeOf(ColorRecord.class)).serialize(armatureElement.getColor(), writer);
        SerializerRegistry.getSerializer(TypeHelper.typeOf(int[].class)).serialize(armatureElement.getDashPattern(), writer);

        // One ScalarValue serializer is fetched and used for both arrows, start arrow first.
        Serializer scalarValueSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(ScalarValue.class));
        scalarValueSerializer.serialize(armatureElement.getStartArrow(), writer);
        scalarValueSerializer.serialize(armatureElement.getEndArrow(), writer);
    }

    @Override
    public final Object deserialize(BinaryReader reader)
    {
        if (!reader.readBoolean())
            return null;

        // The (byte) cast undoes the mask applied on write, so 255 read back becomes -1 again.
        byte dashStyle = (byte)reader.readInt();
        int startCap = reader.readInt();
        int endCap = reader.readInt();
        float lineWidth = reader.readFloat();
        float miterLimit = reader.readFloat();
        double dashOffset = reader.readDouble();
        ColorRecord color = (ColorRecord) SerializerRegistry.getSerializer(TypeHelper.typeOf(ColorRecord.class)).deserialize(reader);
        // Unlike the color, the dash pattern goes through TypeHelper.cast rather than a plain
        // cast.
        int[] dashPattern = TypeHelper.cast(SerializerRegistry.getSerializer(TypeHelper.typeOf(int[].class)).deserialize(reader), int[].class);

        Serializer scalarValueSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(ScalarValue.class));
        ScalarValue startArrow = (ScalarValue) scalarValueSerializer.deserialize(reader);
        ScalarValue endArrow = (ScalarValue) scalarValueSerializer.deserialize(reader);

        // All values are read first, then applied to a fresh LineStyle through setters.
        LineStyle lineStyle = new LineStyle();
        lineStyle.setDashStyle(dashStyle);
        lineStyle.setStartCap(startCap);
        lineStyle.setEndCap(endCap);
        lineStyle.setLineWidth(lineWidth);
        lineStyle.setMiterLimit(miterLimit);
        lineStyle.setDashOffset(dashOffset);
        lineStyle.setColor(color);
        lineStyle.setDashPattern(dashPattern);
        lineStyle.setStartArrow(startArrow);
        lineStyle.setEndArrow(endArrow);

        return lineStyle;
    }
}
