/*
 * Writes a Pen and rebuilds it, mostly as raw ints and floats written straight to the BinaryWriter
 * after the usual presence flag. The brush is routed through ValueDispatch with Brush2 as the
 * declared type, and the dash pattern and compound array go through the registered float[]
 * serializer. deserialize reads the values in the written order, builds the Pen from the brush and
 * the width float, and applies the rest with setters.
 */
package com.belvovio.viewer.internal.serialization;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.io.cache.ValueDispatch;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class MarkerSerializer implements ObjectSerializer {

    @Override
    public final void serialize(Object value, BinaryWriter output) {
        output.writeBoolean(value != null);
        if (value == null) {
            return;
        }

        ObjectSerializer floatArraySerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class));

        Pen penMarker = (Pen) value;
        // Alignment comes first and alignment mode last. Both are ints, so swapping them in either
        // method would not fail but would exchange the values.
        output.writeInt(penMarker.getAlignment());
        output.writeFloat(penMarker.getWidth());
        output.writeFloat(penMarker.getDashOffset());
        output.writeInt(penMarker.getEndCap());
        output.writeInt(penMarker.getStartCap());
        output.writeInt(penMarker.getLineJoin());

        // ValueDispatch writes the brush against the declared type Brush2, and deserialize reads
        // it back with the same declared type.
        ValueDispatch.writeValue(penMarker.getBrush(), TypeHelper.typeOf(Brush2.class), output);

        output.writeFloat(penMarker.getMiterLimit());
        output.writeFloat(penMarker.getDashCap());
        output.writeInt(penMarker.getUnsafeInteger());
        floatArraySerializer.serialize(penMarker.getDashPattern(), output);
        floatArraySerializer.serialize(penMarker.getCompoundArray(), output);
        output.writeInt(penMarker.getAlignmentMode());
    }

    @Override
    public final Object deserialize(InputStreamReader2 input) {
        if (!input.readBoolean()) {
            return null;
        }

        ObjectSerializer floatArraySerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class));

        // Values are read in the same order serialize writes them.
        int alignment = input.readInt();
        // This second float is the value serialize wrote from getWidth; it is passed to the Pen
        // constructor with the brush rather than set later.
        float compoundArray = input.readFloat();
        float dashOffset = input.readFloat();
        int endCap = input.readInt();
        int startCap = input.readInt();
        int join = input.readInt();
        Brush2 brush = (Brush2) ValueDispatch.readValue(TypeHelper.typeOf(Brush2.class), input);
        float miterLimit = input.readFloat();
        float dashCap = input.readFloat();
        int unsafeInteger = input.readInt();
        float[] dashPattern = TypeHelper.cast(floatArraySerializer.deserialize(input), float[].class);
        float[] compoundArray1 = TypeHelper.cast(floatArraySerializer.deserialize(input), float[].class);
        int alignment1 = input.readInt();
        // The Pen is built only after every field is read, because the brush and width the
        // constructor needs sit in the middle of the stream.
        Pen pen = new Pen(brush, compoundArray);

        pen.setAlignment(alignment);
        pen.setDashOffset(dashOffset);
        pen.setEndCap(endCap);
        pen.setStartCap(startCap);
        pen.setLineJoin(join);
        pen.setMiterLimit(miterLimit);
        pen.setDashCap(dashCap);
        pen.setDashPattern(dashPattern);
        pen.setUnsafeInteger(unsafeInteger);
        pen.setCompoundArray(compoundArray1);
        pen.setAlignmentMode(alignment1);
        return pen;
    }

}
