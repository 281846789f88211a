/*
 * Appends numbered fields to a StringBuilderWrapper, writing each one only when its value differs
 * from a default. A written field starts with its identifier. Strings then add their length and
 * text, and integers add their formatted value. Booleans consist of the identifier alone, so its
 * presence marks the non-default value.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serialization;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

class FieldWriter
{
	public static void writeString(StringBuilderWrapper stringBuilder, int identifier, String text)
	{
		writeStringIfDiffers(stringBuilder, identifier, text, null);
	}

	public static void writeStringIfDiffers(StringBuilderWrapper stringBuilder, int identifier, String text, String anotherText)
	{
		if (!Strings.areEqual(text, anotherText))
		{
			stringBuilder.append(Integer.toString(identifier));
			stringBuilder.append(IntFormatter.format(text.length(), Binder.getCurrent()));
			stringBuilder.append(text);
		}
	}

	public static void writeBoolean(StringBuilderWrapper stringBuilder, int identifier, boolean value)
	{
		writeBooleanIfDiffers(stringBuilder, identifier, value, false);
	}

	public static void writeBooleanIfDiffers(StringBuilderWrapper stringBuilder, int identifier, boolean value, boolean anotherValue)
	{
		// Only the identifier is appended, so for writeBoolean an identifier in the output means
		// true and its absence means false.
		if (value != anotherValue) {
			stringBuilder.append(Integer.toString(identifier));
		}
	}

	public static void writeIntIfDiffers(StringBuilderWrapper stringBuilder, int identifier, int value, int anotherValue)
	{
		if (value != anotherValue)
		{
			stringBuilder.append(Integer.toString(identifier));
			stringBuilder.append(IntFormatter.format(value, Binder.getCurrent()));
		}
	}

	public static void writeObject(StringBuilderWrapper stringBuilder, int identifier, TypeDescriptor obj)
	{
		if (obj != null)
		{
			// Unlike the other writers, the identifier goes through IntFormatter, and no length
			// precedes the object's toString text.
			stringBuilder.append(IntFormatter.format(identifier, Binder.getCurrent()));
			stringBuilder.append(obj.toString());
		}
	}
}
