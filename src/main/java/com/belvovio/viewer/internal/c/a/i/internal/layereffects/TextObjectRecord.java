/*
 * Serializes a record holding a UTF-16 name, a ClassId and a Screen built from a color and font
 * flags. getLength must count exactly the bytes writeTo emits after the default header. The font
 * flags come from the owner when there is one. The color is copied in and out, so callers never
 * share the stored instance.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.textdata.Screen;

/// <summary>
/// Block record holding a name, an identifier and a color.
/// </summary>
public class TextObjectRecord extends LayerResourceRecord
{
	public static final int TYPE_CODE = 0x536f436f;

	private Color2 transform = new Color2();
	private String name;
	private ClassId font;

	public TextObjectRecord()
	{
		// The default name is a single NUL character, which getLength counts as 4 + 2 = 6 bytes.
		name = "\0";
		font = new ClassId("null");
	}

	public TextObjectRecord(Color2 transform)
	{
		this();
		setTransform(transform);
	}

	public final Color2 getTransform()
	{
		return this.transform.copy();
	}

	public final void setTransform(Color2 value)
	{
		this.transform = value.copy();
	}

	@Override
	public int getBlockType()
	{
		return 0x3842494d;
	}

	@Override
	public int getRecordType()
	{
		return TYPE_CODE;
	}

	@Override
	public int getLength()
	{
		// The leading 4 is the version int; the name costs a 4-byte prefix plus two bytes per
		// char, in the same order writeTo emits them.
		int len = 4 + (4 + name.length() * 2) + font.getSize();
		len += 4; // version
		len += Screen.create(getTransform(), getFontFlags()).getSize();
		return len;
	}

	@Override
	public int getDataVersion()
	{
		return 6;
	}

	public final short getFontFlags()
	{
		// Without an owner the flags fall back to 0x0003, so both the length and the output depend
		// on whether the record is attached.
		return getOwner() != null ? getOwner().getFontFlags() : 0x0003;
	}

	@Override
	public void writeTo(OffsetStream stream, int dataVersion)
	{
		writeDefault(stream);

		// Position after the default header; AsyncResult.writeLength uses it to fill in the length
		// once the payload is written.
		long lengthOffset = stream.getPosition();
		stream.write(ByteConverter2.intToBytes(16)); // version
		BinaryStreamHelper.writeUtf16String(stream, name);
		font.writeTo(stream);
		stream.write(ByteConverter2.intToBytes(1)); // version
		Screen.create(getTransform(), getFontFlags()).writeTo(stream);
		AsyncResult.writeLength(stream, lengthOffset);
	}

	public final void setFont(String name, ClassId font)
	{
		// There is no null check: a null name or font makes getLength and writeTo throw later.
		this.name = name;
		this.font = font;
	}
}
