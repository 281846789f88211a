/*
 * Encodes a StringFormat2 as a presence flag, seven int settings, the first tab offset and an
 * array of tab stops, and decodes the same sequence back into a new instance. The tab stop array
 * is delegated to the float[] serializer from SerializerRegistry, so its encoding, including the
 * null case, is whatever that serializer defines.
 */
package com.belvovio.viewer.internal.drawing.serialization;

import com.belvovio.viewer.internal.drawing3.StringFormat2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.serialization2.SerializerRegistry;

public class StringFormatSerializer implements Serializer
{
	@Override
	public final void serialize(Object obj, BinaryWriter writer)
	{
		// A lone false flag stands for null, and deserialize returns null as soon as it reads it.
		writer.write(obj != null);
		if (obj == null)
			return;

		StringFormat2 stringFormat = (StringFormat2) obj;
		writer.write(stringFormat.getFormatFlags());
		writer.write(stringFormat.getAlignment());
		writer.write(stringFormat.getLineAlignment());
		writer.write(stringFormat.getHotkeyPrefix());
		writer.write(stringFormat.getTrimming());
		writer.write(stringFormat.getDigitSubstitutionMethod());
		writer.write(stringFormat.getDigitSubstitutionLanguage());
		writer.write(stringFormat.getFirstTabOffset());

		// The tab stops come last, after the first tab offset, matching the order deserialize
		// expects.
		Serializer serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class));
		serializer.serialize(stringFormat.getTabStops(), writer);
	}

	@Override
	public final Object deserialize(BinaryReader reader)
	{
		if (!reader.readBoolean())
			return null;

		// Fields are read in exactly the order serialize wrote them; the format flags go to the
		// constructor and the rest go through setters.
		int formatFlag = reader.readInt();
		int alignment = reader.readInt();
		int lineAlignment = reader.readInt();
		int hotkeyPrefix = reader.readInt();
		int trimming = reader.readInt();
		int digitSubstitutionMethod = reader.readInt();
		int digitSubstitutionLanguage = reader.readInt();
		float firstTabOffset = reader.readFloat();

		Serializer serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class));
		float[] tabStops = TypeHelper.<float[]>castArray(serializer.deserialize(reader), float[].class);

		StringFormat2 stringFormat = new StringFormat2(formatFlag);
		stringFormat.setAlignment(alignment);
		stringFormat.setLineAlignment(lineAlignment);
		stringFormat.setHotkeyPrefix(hotkeyPrefix);
		stringFormat.setTrimming(trimming);
		stringFormat.setDigitSubstitutionMethod(digitSubstitutionMethod);
		stringFormat.setDigitSubstitutionLanguage(digitSubstitutionLanguage);

		// Tab stops are applied only when the first offset is non-negative and the array is
		// non-null. For example, an offset of -1 or a missing array leaves the new format's tab
		// stops as the constructor set them.
		if ((firstTabOffset >= 0.0f) && (tabStops != null))
		{
			stringFormat.setTabStops(firstTabOffset, tabStops);
		}

		return stringFormat;
	}
}
