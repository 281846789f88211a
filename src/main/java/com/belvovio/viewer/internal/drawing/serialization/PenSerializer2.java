/*
 * Writes a Pen to a binary stream as a presence flag followed by its width, caps, line join,
 * custom caps, miter limit, alignment, transform, pen type, brush, dash settings, dash array and
 * compound array, and reads them back in that same order. Nested values go through serializers
 * looked up from SerializerRegistry by type, with the brush handled by ObjectDispatcher, so both
 * methods depend on those lookups pairing up the same way. Reading rebuilds the pen from its brush
 * and width, then applies the other fields through setters.
 */
package com.belvovio.viewer.internal.drawing.serialization;

import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.drawing3.Pen;
import com.belvovio.viewer.internal.drawing3.Translucent;
import com.belvovio.viewer.internal.drawing3.CustomLineCap;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.utility.ObjectDispatcher;

public class PenSerializer2 implements Serializer
{
	@Override
	public final void serialize(Object obj, BinaryWriter writer)
	{
		// A lone false flag encodes null, and deserialize returns null on reading it without
		// consuming anything further.
		writer.write(obj != null);
		if (obj == null)
			return;

		Pen pen = (Pen) obj;
		writer.write(pen.getWidth());
		writer.write(pen.getStartCap());
		writer.write(pen.getEndCap());
		writer.write(pen.getDashCap());
		writer.write(pen.getLineJoin());

		// The start cap is written before the end cap, and deserialize reads them back in that
		// order.
		Serializer cLSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(CustomLineCap.class));
		cLSerializer.serialize(pen.getCustomStartCap(), writer);
		cLSerializer.serialize(pen.getCustomEndCap(), writer);

		writer.write(pen.getMiterLimit());
		writer.write(pen.getAlignment());
		SerializerRegistry.getSerializer(TypeHelper.typeOf(Matrix2.class)).serialize(pen.getTransform(), writer);
		writer.write(pen.getPenType());
		ObjectDispatcher.serialize(pen.getBrush(), TypeHelper.typeOf(Translucent.class), writer);
		writer.write(pen.getDashStyle());
		writer.write(pen.getDashOffset());

		Serializer dashPatternSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class));
		dashPatternSerializer.serialize(pen.getDashPattern(), writer);
		dashPatternSerializer.serialize(pen.getCompoundArray(), writer);
	}

	@Override
	public final Object deserialize(BinaryReader reader)
	{
		if (!reader.readBoolean())
			return null;

		// Reads must follow the exact order and types written by serialize; swapping two of the
		// int reads would silently assign caps or joins to the wrong property.
		float width = reader.readFloat();
		int startCap = reader.readInt();
		int endCap = reader.readInt();
		int dashCap = reader.readInt();
		// This value is the line join, the fourth int written, and it is passed to setLineJoin
		// below.
		int align = reader.readInt();

		Serializer cLSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(CustomLineCap.class));
		CustomLineCap startCustom = (CustomLineCap) cLSerializer.deserialize(reader);
		CustomLineCap endCustom = (CustomLineCap) cLSerializer.deserialize(reader);

		float miterLimit = reader.readFloat();
		int align2 = reader.readInt();
		Matrix2 matrix = (Matrix2) SerializerRegistry.getSerializer(TypeHelper.typeOf(Matrix2.class))
				.deserialize(reader);
		// The stored pen type is read but not restored.
		reader.readInt();
		Translucent translucent =
				(Translucent) ObjectDispatcher.invoke(TypeHelper.typeOf(Translucent.class), reader);
		int dashStyle = reader.readInt();
		float dashOffset = reader.readFloat();

		Serializer dashPatternSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class));
		float[] dashArray = TypeHelper
				.<float[]>castArray(dashPatternSerializer.deserialize(reader), float[].class);
		float[] dashCompound = TypeHelper
				.<float[]>castArray(dashPatternSerializer.deserialize(reader), float[].class);

		// The pen is built from the brush and width first, so each setter that follows overrides
		// whatever the constructor set.
		Pen pen = new Pen(translucent, width);
		pen.setStartCap(startCap);
		pen.setEndCap(endCap);
		pen.setDashCap(dashCap);
		pen.setLineJoin(align);
		pen.setCustomStartCap(startCustom);
		pen.setCustomEndCap(endCustom);
		pen.setMiterLimit(miterLimit);
		pen.setAlignment(align2);
		pen.setDashStyle(dashStyle);
		pen.setDashOffset(dashOffset);

		// The compound array is applied even when null, while the transform and dash pattern are
		// applied only when present, which leaves the constructor's values in place otherwise.
		pen.setCompoundArray(dashCompound);
		if (matrix != null)
		{
			pen.setTransform(matrix);
		}
		if (dashArray != null)
		{
			pen.setDashPattern(dashArray);
		}
		return pen;
	}
}
