/*
 * Writes a PathStyle to a BinaryWriter and rebuilds it from an InputStreamReader2, handing each
 * nested value to the serializer that SerializerRegistry returns for its type. Both methods first
 * handle a presence flag, then the same ten values in one fixed order: matrix, wrap mode, gradient
 * stops, blend factors, blend positions, parent path, brush colour, brush colours, then the
 * outline and extra points. That order is the wire format, so serialize and deserialize must be
 * changed together. deserialize passes the parent path and outline point to the PathStyle
 * constructor and applies the rest with setters.
 */
package com.belvovio.viewer.internal.serialization;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.GradientStop2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.PathStyle;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.WrapMode2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ElementListSerializer implements ObjectSerializer {

    @Override
    public final void serialize(Object value, BinaryWriter output) {
        // A single leading boolean marks presence. For a null value the record is just this false
        // flag and nothing else is written, which deserialize mirrors by returning null right
        // after reading it.
        output.writeBoolean(value != null);
        if (value == null) {
            return;
        }

        // Serializers are looked up by type on every call, and deserialize fetches the same set,
        // so each nested value is encoded and decoded by the same serializer.
        ObjectSerializer transformSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Matrix2.class));
        ObjectSerializer wrapModeSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(WrapMode2.class));
        ObjectSerializer gradientStopsSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(GradientStop2[].class));
        ObjectSerializer floatArraySerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class));
        ObjectSerializer pointFSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(FloatPoint.class));
        ObjectSerializer colorSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class));
        ObjectSerializer colorsSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2[].class));
        ObjectSerializer graphicsPathSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(GraphicsPath.class));

        PathStyle pathStyle = (PathStyle) value;

        transformSerializer.serialize(pathStyle.getMatrix(), output);
        wrapModeSerializer.serialize(pathStyle.getWrapMode(), output);
        gradientStopsSerializer.serialize(pathStyle.getGradientStops(), output);
        // Blend factors and positions share one serializer and one type, so nothing in the stream
        // tells them apart; only their position keeps them from being swapped on read.
        floatArraySerializer.serialize(pathStyle.getBlendFactors(), output);
        floatArraySerializer.serialize(pathStyle.getBlendPositions(), output);

        graphicsPathSerializer.serialize(pathStyle.getParent(), output);
        colorSerializer.serialize(pathStyle.getBrush(), output);
        colorsSerializer.serialize(pathStyle.getBrushes(), output);
        // The outline is written before the extra point; on read the first becomes the constructor
        // argument and the second goes to setExtra.
        pointFSerializer.serialize(pathStyle.getOutline().copy(), output);
        pointFSerializer.serialize(pathStyle.getExtra().copy(), output);
    }

    @Override
    public final Object deserialize(InputStreamReader2 input) {
        // A false flag means serialize was given null, so no further data belongs to this record.
        if (!input.readBoolean()) {
            return null;
        }

        ObjectSerializer transformSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Matrix2.class));
        ObjectSerializer wrapModeSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(WrapMode2.class));
        ObjectSerializer gradientStopsSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(GradientStop2[].class));
        ObjectSerializer floatArraySerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class));
        ObjectSerializer pointFSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(FloatPoint.class));
        ObjectSerializer colorSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class));
        ObjectSerializer colorsSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2[].class));
        ObjectSerializer graphicsPathSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(GraphicsPath.class));

        // Values are read in the same order serialize writes them.
        Matrix2 transform = (Matrix2) transformSerializer.deserialize(input);
        // The WrapMode2 serializer yields a boxed Integer that is unboxed into an int here, so a
        // null result would throw a NullPointerException.
        int wrapMode = (Integer) wrapModeSerializer.deserialize(input);
        GradientStop2[] gradientStops = TypeHelper.cast(gradientStopsSerializer.deserialize(input), GradientStop2[].class);
        float[] blendFactors = TypeHelper.cast(floatArraySerializer.deserialize(input), float[].class);
        float[] blendPositions = TypeHelper.cast(floatArraySerializer.deserialize(input), float[].class);
        GraphicsPath parentPath = (GraphicsPath) graphicsPathSerializer.deserialize(input);
        Color2 brush = (Color2) colorSerializer.deserialize(input);
        Color2[] brushes = TypeHelper.cast(colorsSerializer.deserialize(input), Color2[].class);
        FloatPoint point1 = TypeHelper.unbox(pointFSerializer.deserialize(input), FloatPoint.class);
        FloatPoint point2 = TypeHelper.unbox(pointFSerializer.deserialize(input), FloatPoint.class);

        // Only the parent path and the first point go to the constructor, and every other field
        // read above is applied afterwards by a setter. A field added to the stream therefore also
        // needs a setter call here.
        PathStyle pathStyle = new PathStyle(parentPath, point1);
        pathStyle.setBrush(brush);
        pathStyle.setBrushes(brushes);
        pathStyle.setExtra(point2);
        pathStyle.setGradientStops(gradientStops);
        pathStyle.setBlendFactors(blendFactors);
        pathStyle.setBlendPositions(blendPositions);
        pathStyle.setMatrix(transform);
        pathStyle.setWrapMode(wrapMode);

        return pathStyle;
    }

}
