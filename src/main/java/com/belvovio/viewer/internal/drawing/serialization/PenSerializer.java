/*
 * Stores a CustomLineCap as a presence flag followed by a fixed layout: start and end DrawParams
 * through the registered DrawParams serializer, then two int32 values (stroke join, base cap) and
 * two floats (base inset, width scale). readObject consumes the fields in that same order. It
 * passes start, end, base cap and base inset to the constructor and applies stroke join and width
 * scale through setters.
 */
package com.belvovio.viewer.internal.drawing.serialization;

import com.belvovio.viewer.internal.drawing3.CustomLineCap;
import com.belvovio.viewer.internal.drawing3.DrawParams;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.serialization2.SerializerRegistry;

public class PenSerializer implements Serializer {

	/** Serializes specified object to the specified stream. */
	@Override
	public final void writeObject(Object obj, BinaryWriter writer) {
		writer.writeBoolean(obj != null);
		if (obj == null)
			return;

		// The cast is unchecked, so any non-null object that is not a CustomLineCap throws
		// ClassCastException after the true flag has already been written.
		CustomLineCap cap = (CustomLineCap) obj;

		Serializer s = SerializerRegistry.getSerializer(TypeHelper.typeOf(DrawParams.class));
		s.writeObject(cap.getStartCap(), writer);
		s.writeObject(cap.getEndCap(), writer);
		writer.writeInt32(cap.getStrokeJoin());
		writer.writeInt32(cap.getBaseCap());
		writer.writeFloat(cap.getBaseInset());
		writer.writeFloat(cap.getWidthScale());
	}

	/** Deserializes an object from the specified stream. */
	@Override
	public final Object readObject(BinaryReader reader) {
		boolean exists = reader.readBoolean();
		if (!exists)
			return null;

		Serializer s = SerializerRegistry.getSerializer(TypeHelper.typeOf(DrawParams.class));
		DrawParams startCap = (DrawParams) s.readObject(reader);
		DrawParams endCap = (DrawParams) s.readObject(reader);
		int strokeJoin = reader.readInt32();
		int baseCap = reader.readInt32();
		float baseInset = reader.readFloat();
		float widthScale = reader.readFloat();

		// The stroke join is read before the base cap but is not a constructor argument, so it is
		// applied afterwards along with the width scale.
		CustomLineCap cap = new CustomLineCap(startCap, endCap, baseCap, baseInset);
		cap.setStrokeJoin(strokeJoin);
		cap.setWidthScale(widthScale);
		return cap;
	}
}
