/*
 * Builds the bytes of a tag-289 record for a PivotField. It has a 13-byte header: the field id,
 * the font ordinal, the font's maxValue and an option byte. The font name and then the font family
 * follow, each only when it is non-null.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.vendor.office.cells.system.runtime.ByteConverter2;

class FontRecord extends RecordEncoder
{
	FontRecord(PivotField field) throws Exception
	{
		byte optBits = 0;
		byte[] defFontIndex = { (byte) 255, (byte) 255, (byte) 255, (byte) 255 };
		int dataLength = 13;
		FontSettings font = field.font;
		String fontName = font.name;
		if (fontName != null)
		{
			// Each string takes 4 bytes plus two per char. The name "Arial" grows the record from
			// 13 to 27 bytes.
			dataLength += 4 + fontName.length() * 2;
			optBits |= 1;
		}
		String fontFamily = font.family;
		if (fontFamily != null)
		{
			dataLength += 4 + fontFamily.length() * 2;
			optBits |= 2;
		}
		this.tag = 289;
		bytes = new byte[dataLength];
		System.arraycopy(ByteConverter2.getBytes(field.id), 0, bytes, 0, 4);
		// Ordinal 32765 is written as four fixed bytes instead of its converted value.
		if (field.font.ordinal == 32765)
		{
			bytes[4] = (byte) 254;
			bytes[5] = 0;
			bytes[6] = 16;
			bytes[7] = 0;
		}
		else
		{
			System.arraycopy(ByteConverter2.getBytes((long) field.font.ordinal), 0, bytes, 4, 4);
		}
		System.arraycopy(ByteConverter2.getBytes(field.font.maxValue), 0, bytes, 8, 4);
		bytes[12] = optBits;
		int startIndex = 13;
		fontName = font.name;
		if (fontName != null)
		{
			// writeString returns the index after the name, so the family lands right behind it.
			startIndex = StringWriter2.writeString(bytes, startIndex, fontName);
		}
		fontFamily = font.family;
		if (fontFamily != null)
		{
			StringWriter2.writeString(bytes, startIndex, fontFamily);
		}
	}
}
