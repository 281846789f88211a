/*
 * Serializes a ShapeData as a presence flag and twelve values: matrix, kind, items, x and y
 * arrays, color value, fill and line colors, closed flag, scale, start point and end point. Most
 * values go through serializers taken from SerializerFactory by type, while closed and scale are
 * written directly as a boolean and a double. read takes the values in the same order, passes
 * start, end, fill and line to the ShapeData constructor, and applies the rest through setters.
 */
package com.belvovio.viewer.internal.converters.formats.ps.internal.serializers;

import com.belvovio.viewer.internal.drawing.graphics.Color2;
import com.belvovio.viewer.internal.drawing.graphics.Matrix2D;
import com.belvovio.viewer.internal.drawing.graphics.ShapeData;
import com.belvovio.viewer.internal.drawing.graphics.ShapeItem;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.converters.formats.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.converters.formats.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.converters.formats.ps.internal.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.bQ.IntValue;
import com.belvovio.viewer.internal.converters.formats.ps.internal.types.TypeHelper;

public class ShapeSerializer implements ObjectSerializer {

    @Override
    public final void write(Object object, DataWriter writer) {
        // leading flag tells the reader whether an object follows
        writer.writeBoolean(object != null);
        // A null shape writes only the false flag, and read returns null after consuming that
        // single boolean.
        if (object == null)
            return;

        ObjectSerializer matrixSer = SerializerFactory.getSerializer(TypeHelper.typeOf(Matrix2D.class));
        ObjectSerializer intValueSer = SerializerFactory.getSerializer(TypeHelper.typeOf(IntValue.class));
        ObjectSerializer itemsSer = SerializerFactory.getSerializer(TypeHelper.typeOf(ShapeItem[].class));
        ObjectSerializer floatItemsSer = SerializerFactory.getSerializer(TypeHelper.typeOf(float[].class));
        ObjectSerializer colorSer = SerializerFactory.getSerializer(TypeHelper.typeOf(ColorValue.class));
        ObjectSerializer pointSer = SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2.class));
        ObjectSerializer colorValueSer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2.class));

        ShapeData shape = (ShapeData) object;
        matrixSer.write(shape.getMatrix(), writer);
        intValueSer.write(shape.getKind(), writer);
        itemsSer.write(shape.getItems(), writer);
        floatItemsSer.write(shape.getXs(), writer);
        floatItemsSer.write(shape.getYs(), writer);
        // Only the value inside the color box is stored; on read it is handed to setColorValue
        // instead of a box being rebuilt.
        colorSer.write(shape.getColorBox().getValue(), writer);
        // Fill and line share the Color2 serializer and are told apart only by position, so fill
        // must stay first here and in read.
        colorValueSer.write(shape.getFill(), writer);
        colorValueSer.write(shape.getLine(), writer);
        writer.writeBoolean(shape.isClosed());
        // The scale is a double here, unlike the float scale in the blob and matrix layouts, so
        // read must use readDouble at this same position.
        writer.writeDouble(shape.getScale());
        // The start and end points are written as bare PointF2 values taken out of their boxes.
        pointSer.write(shape.getStartBox().getPoint(), writer);
        pointSer.write(shape.getEndBox().getPoint(), writer);
    }

    @Override
    public final Object read(DataReader reader) {
        boolean hasObject = reader.readBoolean();
        if (!hasObject)
            return null;

        ObjectSerializer matrixSer = SerializerFactory.getSerializer(TypeHelper.typeOf(Matrix2D.class));
        ObjectSerializer intValueSer = SerializerFactory.getSerializer(TypeHelper.typeOf(IntValue.class));
        ObjectSerializer itemsSer = SerializerFactory.getSerializer(TypeHelper.typeOf(ShapeItem[].class));
        ObjectSerializer floatItemsSer = SerializerFactory.getSerializer(TypeHelper.typeOf(float[].class));
        ObjectSerializer colorSer = SerializerFactory.getSerializer(TypeHelper.typeOf(ColorValue.class));
        ObjectSerializer pointSer = SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2.class));
        ObjectSerializer colorValueSer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2.class));

        Matrix2D matrix = (Matrix2D)matrixSer.read(reader);
        int kind = (Integer)intValueSer.read(reader);
        ShapeItem[] items = TypeHelper.cast(itemsSer.read(reader), ShapeItem[].class);
        float[] xItems = TypeHelper.cast(floatItemsSer.read(reader), float[].class);
        float[] yItems = TypeHelper.cast(floatItemsSer.read(reader), float[].class);
        ColorValue colorValue = TypeHelper.castValue(colorSer.read(reader), ColorValue.class);
        Color2 fill = (Color2)colorValueSer.read(reader);
        Color2 line = (Color2)colorValueSer.read(reader);
        boolean closed = reader.readBoolean();
        double scale = reader.readDouble();
        PointF2 startPoint = TypeHelper.castValue(pointSer.read(reader), PointF2.class);
        PointF2 endPoint = TypeHelper.castValue(pointSer.read(reader), PointF2.class);
        // The constructor takes the four values it needs. Every other field has already been read,
        // so the setter order below does not matter.
        ShapeData shape = new ShapeData(startPoint, endPoint, fill, line);
        shape.setScale(scale);
        shape.setClosed(closed);
        shape.setColorValue(colorValue);
        shape.setItems(items);
        shape.setXs(xItems);
        shape.setYs(yItems);
        shape.setMatrix(matrix);
        shape.setKind(kind);
        return shape;
    }
}
