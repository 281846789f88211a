/*
 * Writes a LinearGradientBrush2 and rebuilds it, using the same presence-flag layout as the other
 * serializers here. After the flag come the matrix, wrap mode, gradient stops, blend factors and
 * positions, and a FloatRectangle taken from getTransform, each through its registered serializer.
 * Then come the start and end colours, the angle-scalable flag and the angle as raw primitives,
 * and finally the start and end points. deserialize reads them in that order, builds the brush
 * from the two points and two colours, and then applies the angle, the rectangle via
 * applyTransform and the remaining settings.
 */
package com.belvovio.viewer.internal.serialization;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.GradientStop2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.WrapMode2;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ElementPairSerializer implements ObjectSerializer {

    @Override
    public final void serialize(Object value, BinaryWriter output) {
        // False here means null and ends the record; deserialize returns null after reading it.
        output.writeBoolean(value != null);
        if (value == null) {
            return;
        }

        ObjectSerializer transformSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Matrix2.class));
        ObjectSerializer wrapModeSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(WrapMode2.class));
        ObjectSerializer gradientStopsSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(GradientStop2[].class));
        ObjectSerializer floatArraySerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class));
        // The variable named translateTransformSerializer is the FloatRectangle serializer, and it
        // handles the rectangle from getTransform.
        ObjectSerializer translateTransformSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(FloatRectangle.class));
        ObjectSerializer pointFSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(FloatPoint.class));
        ObjectSerializer colorSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class));

        LinearGradientBrush2 gradientBrush = (LinearGradientBrush2) value;

        transformSerializer.serialize(gradientBrush.getMatrix(), output);
        wrapModeSerializer.serialize(gradientBrush.getWrapMode(), output);
        gradientStopsSerializer.serialize(gradientBrush.getGradientStops(), output);
        floatArraySerializer.serialize(gradientBrush.getBlendFactors(), output);
        floatArraySerializer.serialize(gradientBrush.getBlendPositions(), output);
        translateTransformSerializer.serialize(gradientBrush.getTransform().copy(), output);

        colorSerializer.serialize(gradientBrush.getStartColor(), output);
        colorSerializer.serialize(gradientBrush.getEndColor(), output);
        // These two values are written directly with writeBoolean and writeDouble rather than
        // through a registered serializer, so they carry no presence flag of their own and are
        // read back with readBoolean and readDouble.
        output.writeBoolean(gradientBrush.isAngleScalable());
        output.writeDouble(gradientBrush.getAngle());
        pointFSerializer.serialize(gradientBrush.getStartPoint().copy(), output);
        pointFSerializer.serialize(gradientBrush.getEndPoint().copy(), output);
    }

    @Override
    public final Object deserialize(InputStreamReader2 input) {
        if (!input.readBoolean()) {
            return null;
        }

        ObjectSerializer transformSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Matrix2.class));
        ObjectSerializer wrapModeSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(WrapMode2.class));
        ObjectSerializer gradientStopsSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(GradientStop2[].class));
        ObjectSerializer floatArraySerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class));
        ObjectSerializer translateTransformSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(FloatRectangle.class));
        ObjectSerializer pointFSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(FloatPoint.class));
        ObjectSerializer colorSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class));

        // Values are read in the same order serialize writes them.
        Matrix2 transform = (Matrix2) transformSerializer.deserialize(input);
        // The WrapMode2 serializer yields a boxed Integer, and unboxing it into an int throws a
        // NullPointerException if it returned null.
        int wrapMode = (Integer) wrapModeSerializer.deserialize(input);
        GradientStop2[] gradientStops = TypeHelper.cast(gradientStopsSerializer.deserialize(input), GradientStop2[].class);
        float[] blendFactors = TypeHelper.cast(floatArraySerializer.deserialize(input), float[].class);
        float[] blendPositions = TypeHelper.cast(floatArraySerializer.deserialize(input), float[].class);
        // The rectangle is read before the colours even though it is applied after construction,
        // because reads must follow the order serialize wrote.
        FloatRectangle rect = TypeHelper.unbox(translateTransformSerializer.deserialize(input), FloatRectangle.class);
        Color2 firstColor = (Color2) colorSerializer.deserialize(input);
        Color2 secondColor = (Color2) colorSerializer.deserialize(input);
        // The boolean is read before the double, matching serialize, which writes isAngleScalable
        // first and the angle second.
        boolean isAngleScalable = input.readBoolean();
        double angle = input.readDouble();
        FloatPoint point1 = TypeHelper.unbox(pointFSerializer.deserialize(input), FloatPoint.class);
        FloatPoint point2 = TypeHelper.unbox(pointFSerializer.deserialize(input), FloatPoint.class);

        // The two points and two colours are passed in the order serialize wrote their start and
        // end counterparts.
        LinearGradientBrush2 gradientBrush = new LinearGradientBrush2(point1, point2, firstColor, secondColor);
        gradientBrush.setAngle(angle);
        gradientBrush.setAngleScalable(isAngleScalable);
        // The rectangle read from the stream is handed to applyTransform, not to a setter, after
        // the angle and its scalable flag are set.
        gradientBrush.applyTransform(rect);
        gradientBrush.setGradientStops(gradientStops);
        gradientBrush.setBlendFactors(blendFactors);
        gradientBrush.setBlendPositions(blendPositions);
        gradientBrush.setMatrix(transform);
        gradientBrush.setWrapMode(wrapMode);
        return gradientBrush;
    }

}
