/*
 * Serializes a ShapeGroupData as a presence flag followed by ten values in fixed order: matrix,
 * kind, items, x array, y array, path, fill color, fill color array, start point and end point.
 * Each value goes through a serializer taken from SerializerFactory by type, and the float[] and
 * PointF2 serializers are each reused for a pair of fields. read consumes the values in the same
 * order, builds the group from the path and the start point, and sets the rest, so the two methods
 * must change together.
 */
package com.belvovio.viewer.internal.converters.formats.ps.internal.serializers;

import com.belvovio.viewer.internal.drawing.graphics.Color2;
import com.belvovio.viewer.internal.drawing.graphics.Matrix2D;
import com.belvovio.viewer.internal.drawing.graphics.ShapeGroupData;
import com.belvovio.viewer.internal.drawing.graphics.ShapeItem;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.converters.formats.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.converters.formats.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.converters.formats.ps.internal.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.bQ.IntValue;
import com.belvovio.viewer.internal.converters.formats.ps.internal.types.TypeHelper;

public class ShapeGroupSerializer implements ObjectSerializer {

    @Override
    public final void write(Object object, DataWriter writer) {
        // leading flag tells the reader whether an object follows
        writer.writeBoolean(object != null);
        // A null group writes only the false flag; read on such a stream returns null after one
        // boolean.
        if (object == null)
            return;

        ObjectSerializer matrixSer = SerializerFactory.getSerializer(TypeHelper.typeOf(Matrix2D.class));
        ObjectSerializer intValueSer = SerializerFactory.getSerializer(TypeHelper.typeOf(IntValue.class));
        ObjectSerializer itemsSer = SerializerFactory.getSerializer(TypeHelper.typeOf(ShapeItem[].class));
        ObjectSerializer floatItemsSer = SerializerFactory.getSerializer(TypeHelper.typeOf(float[].class));
        ObjectSerializer pointSer = SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2.class));
        ObjectSerializer colorValueSer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2.class));
        ObjectSerializer colorsSer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2[].class));
        ObjectSerializer pathSer = SerializerFactory.getSerializer(TypeHelper.typeOf(Path2.class));

        ShapeGroupData group = (ShapeGroupData) object;
        matrixSer.write(group.getMatrix(), writer);
        intValueSer.write(group.getKind(), writer);
        itemsSer.write(group.getItems(), writer);
        // The x array precedes the y array. Both use the same float[] serializer, so swapping
        // these lines would transpose coordinates on read without any type error.
        floatItemsSer.write(group.getXs(), writer);
        floatItemsSer.write(group.getYs(), writer);
        pathSer.write(group.getPath(), writer);
        colorValueSer.write(group.getFill(), writer);
        colorsSer.write(group.getFillArray(), writer);
        // Only the point held inside each box is written, not the box itself; read passes the raw
        // start point to the constructor and applies the end point through setEndPoint.
        pointSer.write(group.getStartBox().getPoint(), writer);
        pointSer.write(group.getEndBox().getPoint(), writer);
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
        ObjectSerializer pointSer = SerializerFactory.getSerializer(TypeHelper.typeOf(PointF2.class));
        ObjectSerializer colorValueSer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2.class));
        ObjectSerializer colorsSer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2[].class));
        ObjectSerializer pathSer = SerializerFactory.getSerializer(TypeHelper.typeOf(Path2.class));

        Matrix2D matrix = (Matrix2D)matrixSer.read(reader);
        // kind is unboxed from the Integer that the IntValue serializer returns, matching how
        // write handled it.
        int kind = (Integer)intValueSer.read(reader);
        ShapeItem[] items = TypeHelper.cast(itemsSer.read(reader), ShapeItem[].class);
        float[] xItems = TypeHelper.cast(floatItemsSer.read(reader), float[].class);
        float[] yItems = TypeHelper.cast(floatItemsSer.read(reader), float[].class);
        Path2 path = (Path2)pathSer.read(reader);
        Color2 fill = (Color2)colorValueSer.read(reader);
        Color2[] colors = TypeHelper.cast(colorsSer.read(reader), Color2[].class);
        PointF2 startPoint = TypeHelper.castValue(pointSer.read(reader), PointF2.class);
        PointF2 endPoint = TypeHelper.castValue(pointSer.read(reader), PointF2.class);
        // The stream for this object is fully consumed at this point, so the order of the setter
        // calls below does not affect decoding.
        ShapeGroupData group = new ShapeGroupData(path, startPoint);
        group.setFill(fill);
        group.setFillArray(colors);
        group.setEndPoint(endPoint);
        group.setItems(items);
        group.setXs(xItems);
        group.setYs(yItems);
        group.setMatrix(matrix);
        group.setKind(kind);
        return group;
    }


}
