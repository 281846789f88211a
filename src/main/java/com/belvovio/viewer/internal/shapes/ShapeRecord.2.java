/*
 * Builds the fixed-size binary body of a shape record from a shape object in two passes that must
 * stay in step. The first pass adds up a 32-byte header plus room for each optional string that
 * will be written. The second pass packs several flag words and single-byte settings into that
 * header, then appends the strings in the same order and under the same null or empty tests. A
 * string added to one pass but not the other would leave the buffer too small or leave unused
 * bytes at its end.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.core.ByteConverter2;

class ShapeRecord extends Record
{
	/**
	 * The record tag is fixed; the body is built in full here and left in the inherited bytes
	 * field.
	 */
	ShapeRecord(Color3 shape, int id) throws Exception
	{
		this.m_tag = 0x0118;

		// The 0x20 header occupies offsets 0 to 31, and the strings start right after it. Each
		// string is sized at two bytes per char plus four, so a primary name "Box" alone gives 32
		// + 3*2 + 4 = 42 bytes.
		var length = 0x20;
		var terminator = new byte[]{(byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF};
		var primaryName = shape.names.primary;
		if (primaryName != null)
		{
			length += primaryName.length() * 2 + 4;
		}

		var secondaryName = shape.names.secondary;
		if (secondaryName != null)
		{
			length += secondaryName.length() * 2 + 4;
		}

		var label = shape.getLabel();
		// Label and description are skipped when empty as well as when null, whereas the other
		// strings are skipped only when null, so an empty one still takes four bytes.
		if (label != null && label.length() != 0)
		{
			length += label.length() * 2 + 4;
		}

		var description = shape.getDescription();
		if (description != null && description.length() != 0)
		{
			length += description.length() * 2 + 4;
		}

		var url = shape.getHyperlink();
		// The hyperlink counts only while linking is enabled; the same test guards its write and
		// its flag bit below.
		if (shape.linkEnabled && url != null)
		{
			length += url.length() * 2 + 4;
		}

		var tag = shape.getTag();
		if (tag != null)
		{
			length += tag.length() * 2 + 4;
		}

		var altText = shape.getAltText();
		if (altText != null)
		{
			length += altText.length() * 2 + 4;
		}

		var comment = shape.getNote();
		if (comment != null)
		{
			length += comment.length() * 2 + 4;
		}

		this.bytes = new byte[length];
		int flags0 = 0;
		int flags2 = 0;
		int flags3 = 0;
		if (shape.isLineVisible())
		{
			flags0 = flags0 | 256;
		}

		if (shape.filled)
		{
			flags0 = flags0 | 512;
		}

		if (!shape.isResizable())
		{
			flags0 = flags0 | 1024;
		}

		if (!shape.isMovable())
		{
			flags0 = flags0 | 1048576;
		}

		if (shape.isAutoSized())
		{
			flags0 = flags0 | 2097152;
		}

		if (shape.isHidden())
		{
			flags0 = flags0 | 4194304;
		}

		if (!shape.isSelectable())
		{
			flags0 = flags0 | 8388608;
		}

		byte b0 = 0;
		// lineStyle goes into the low bits of this byte and 0x80 marks a disabled shape, so a
		// style value that sets bit 7 cannot be told apart from the disabled mark.
		b0 |= (byte)shape.lineStyle;
		if (!shape.isEnabled())
		{
			b0 |= 0x80;
		}

		if (shape.isFlipH())
		{
			flags2 = flags2 | 4;
		}

		if (shape.isFlipV())
		{
			flags2 = flags2 | 8;
		}

		if (shape.isRotated())
		{
			flags2 = flags2 | 16;
		}

		if (shape.isGrouped())
		{
			flags2 = flags2 | 32;
		}

		if (shape.isLinked())
		{
			flags2 = flags2 | 64;
		}

		if (shape.isCropped())
		{
			flags2 = flags2 | 128;
		}

		if (shape.isBold())
		{
			flags2 = flags2 | 256;
		}

		if (shape.isItalic())
		{
			flags2 = flags2 | 512;
		}

		if (shape.isUnderlined())
		{
			flags2 = flags2 | 1024;
		}

		if (shape.getShapeKind() == 1)
		{
			flags2 = flags2 | 2048;
		}

		if (shape.isAnimated())
		{
			flags2 = flags2 | 4096;
		}

		if (shape.isTextFrame())
		{
			flags2 = flags2 | 8192;
		}

		if (shape.isHorizontal())
		{
			flags2 = flags2 | 16384;
		}

		if (shape.isVertical())
		{
			flags2 = flags2 | 32768;
		}

		if (shape.isBlackWhite())
		{
			flags2 = flags2 | 131072;
		}

		if (shape.isShadowed())
		{
			flags2 = flags2 | 262144;
		}

		var bit19Set = ((flags2 & 0xF0000) >> 16 & 8) != 0;
		var bit20Set = ((flags2 & 0xF00000) >> 20 & 1) != 0;
		var bit21Set = ((flags2 & 0xF00000) >> 20 & 2) != 0;
		var bit22Set = ((flags2 & 0xF00000) >> 20 & 4) != 0;
		var bit23Set = ((flags2 & 0xF00000) >> 20 & 8) != 0;
		var bit30Set = ((flags2 & 0xF0000000L) >> 28 & 4L) != 0L;
		// These presence bits follow the string tests above, so a reader can tell which optional
		// strings follow the header.
		if (shape.names.secondary != null)
		{
			flags2 = flags2 | 524288;
		}

		if (shape.getTag() != null)
		{
			flags2 = flags2 | 1073741824;
		}

		if (shape.linkEnabled && shape.getHyperlink() != null)
		{
			flags2 = flags2 | 4194304;
		}

		if (shape.hasOutline)
		{
			flags3 = flags3 | 1;
		}

		if (shape.hasShadow)
		{
			flags3 = flags3 | 8;
		}

		if (shape.visible)
		{
			flags3 = flags3 | 2;
		}

		if (shape.selected)
		{
			flags3 = flags3 | 4;
		}

		if (!shape.scalable)
		{
			flags3 = flags3 | 16;
		}

		if (!shape.isAspectLocked())
		{
			flags3 = flags3 | 512;
		}

		// Bits 64 and 128 are set when label or description is absent, the reverse sense of the
		// note and alt-text bits below.
		if (shape.getLabel() == null || shape.getLabel().length() == 0)
		{
			flags3 = flags3 | 64;
		}

		if (shape.getDescription() == null || shape.getDescription().length() == 0)
		{
			flags3 = flags3 | 128;
		}

		if (shape.getNote() != null && shape.getNote().length() != 0)
		{
			flags3 = flags3 | 1024;
		}

		if (shape.getAltText() != null && shape.getAltText().length() != 0)
		{
			flags3 = flags3 | 2048;
		}

		if (shape.isSizeLocked())
		{
			flags3 = flags3 | 4096;
		}

		if (!shape.isPrintable())
		{
			flags3 = flags3 | 16384;
		}

		int flags1 = flags0 | 16384;
		// Byte 0 is overwritten with the version (4 when the shape has none) and byte 3 with b0,
		// so both writes must follow this copy.
		System.arraycopy(ByteConverter2.toBytes(flags1), 0, this.bytes, 0, 4);
		var version = shape.version;
		if (version != 0)
		{
			this.bytes[0] = version;
		}
		else
		{
			this.bytes[0] = 4;
		}

		this.bytes[3] = (byte)b0;
		System.arraycopy(ByteConverter2.toBytes(flags2), 0, this.bytes, 4, 4);
		// This OR, and the one for type 0x1005 below, must come after the flags2 copy, or the copy
		// would wipe them out.
		this.bytes[6] = (byte)(this.bytes[6] | 1);
		var typeName = shape.getTypeName();
		var shapeType = NumberParser.typeCode(typeName);
		if (shapeType == 0x1005)
		{
			this.bytes[7] = (byte)(this.bytes[7] | 32);
		}

		System.arraycopy(ByteConverter2.toBytes(flags3), 0, this.bytes, 8, 4);
		// A null border style writes 2; kinds other than 1 or 2 leave byte 12 at its default of
		// zero.
		var border = shape.getBorderStyle();
		if (border != null)
		{
			if (border.kind == 1)
			{
				this.bytes[12] = 1;
			}
			else if (border.kind == 2)
			{
				this.bytes[12] = 2;
			}
		}
		else
		{
			this.bytes[12] = 2;
		}

		this.bytes[13] = (byte)shape.getFillMode();
		this.bytes[14] = (byte)shape.alignment;
		// An explicit alignment keeps the raw value. Otherwise auto colour or empty border info
		// forces 4, default fill info forces 5, and in any other case the raw alignment stays.
		if (shape.explicitAlign)
		{
			this.bytes[14] = (byte)shape.alignment;
		}
		else if (shape.autoColor || NumberUtil.isEmpty(shape.getBorderInfo()))
		{
			this.bytes[14] = (byte)4;
		}
		else if (NumberUtil.isDefault(shape.getFillInfo()))
		{
			this.bytes[14] = (byte)5;
		}

		this.bytes[15] = (byte)3;
		// Writing -1 fills offsets 16 to 19 with 0xFF whatever byte order toBytes uses.
		System.arraycopy(ByteConverter2.toBytes(0xFFFFFFFF), 0, this.bytes, 0x10, 4);
		if (shapeType == 0x1005)
		{
			// Only the first two bytes of the converted value land at offset 0x14. Type 0x1005
			// stores 1 there instead of its own code, and offsets 22 to 27 stay zero.
			System.arraycopy(ByteConverter2.toBytes(1), 0, this.bytes, 0x14, 2);
		}
		else
		{
			System.arraycopy(ByteConverter2.toBytes(shapeType), 0, this.bytes, 0x14, 2);
		}

		System.arraycopy(ByteConverter2.toBytes(id), 0, this.bytes, 28, 4);
		// Each writeString returns the next free offset, so the strings pack back to back from the
		// end of the header.
		var count = 32;
		primaryName = shape.names.primary;
		if (primaryName != null)
		{
			count = StringWriter2.writeString(this.bytes, count, primaryName);
		}

		secondaryName = shape.names.secondary;
		if (secondaryName != null)
		{
			count = StringWriter2.writeString(this.bytes, count, secondaryName);
		}

		label = shape.getLabel();
		if (label != null && label.length() != 0)
		{
			count = StringWriter2.writeString(this.bytes, count, label);
		}

		description = shape.getDescription();
		if (description != null && description.length() != 0)
		{
			count = StringWriter2.writeString(this.bytes, count, description);
		}

		url = shape.getHyperlink();
		if (shape.linkEnabled && url != null)
		{
			count = StringWriter2.writeString(this.bytes, count, url);
		}

		tag = shape.getTag();
		if (tag != null)
		{
			count = StringWriter2.writeString(this.bytes, count, tag);
		}

		altText = shape.getAltText();
		if (altText != null)
		{
			count = StringWriter2.writeString(this.bytes, count, altText);
		}

		comment = shape.getNote();
		if (comment != null)
		{
			count = StringWriter2.writeString(this.bytes, count, comment);
		}
	}
}
