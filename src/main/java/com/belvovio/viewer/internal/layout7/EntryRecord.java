/*
 * Serializes one entry record in this order: a length-prefixed encoded name, a byte of presence
 * flags, fixed integer fields, optional fields and the secondary and tertiary codes. The
 * constructor supplies the three codes, the count, the text and the encoder. The other fields are
 * filled through setters before write is called. Optional fields A, B and C count as absent when
 * they hold -1. Because the fields start at 0, an optional field that is never set is still
 * written.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryWriter;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

final class EntryRecord extends ElementWriter3
{
	private int primaryCode;
	private int secondaryCode;
	private int tertiaryCode;
	private int count;
	private String text;

	private int charset;
	private int flags;
	private int extra;
	private int fontIndex;
	private int optionalA;
	private int optionalB;
	private int optionalC;

	private int markerCode;
	private CharsetInfo encoder;

	EntryRecord(int primaryCode, int secondaryCode, int tertiaryCode, int count, String text, CharsetInfo encoder)
	{
		this.primaryCode = primaryCode;
		this.secondaryCode = secondaryCode;
		this.tertiaryCode = tertiaryCode;
		this.count = count;
		this.text = text;
		this.encoder = encoder;
	}

	@Override
	final void write(BinaryWriter writer) throws Exception
	{
		// The name written here comes from getName, which formats fontIndex and charset, not from
		// text. Its encoded length goes into a single prefix byte.
		byte[] textBytes = this.encoder.encode(this.getName());
		writer.writeByte((byte) textBytes.length);
		writer.writeBytes(textBytes);

		// Presence flags: -17 (0xEF) clears 0x10 when A is absent, and 159 (0x9F) clears 0x60 when
		// B or C is absent. All present gives 0xFF; none present gives 0xEF & 0x9F = 0x8F. This
		// byte must agree with the conditional writes below.
		writer.writeByte((byte) ((this.optionalA == -1 ? -17 : -1) & (this.optionalB == -1 || this.optionalC == -1 ? 159
				: 255)));

		writer.writeBytes(NodeHelper.toBytes(this.primaryCode));
		writer.writeBytes(NodeHelper.toBytes(this.flags));
		writer.writeBytes(NodeHelper.toBytes(this.markerCode));
		// The count is stored minus one, so a count of 1 is written as 0 and a count of 5 as 4.
		writer.writeBytes(NodeHelper.toBytes(this.count - 1));

		if (this.optionalA != -1)
		{
			writer.writeBytes(NodeHelper.toBytes(this.optionalA));
		}

		// B and C are written only as a pair: if either one is -1, neither is written, which
		// matches the 0x60 bits cleared in the flag byte.
		if (this.optionalB != -1 && this.optionalC != -1)
		{
			writer.writeBytes(NodeHelper.toBytes(this.optionalB));
			writer.writeBytes(NodeHelper.toBytes(this.optionalC));
		}

		writer.writeBytes(NodeHelper.toBytes(this.secondaryCode));
		writer.writeBytes(NodeHelper.toBytes(this.tertiaryCode));
	}

	@Override
	final String getName()
	{
		return IntFormatter.format(this.fontIndex, this.charset, false);
	}

	@Override
	final int getId()
	{
		// Records of this type have no id, so every call throws.
		throw new IllegalStateException();
	}

	final int getPrimaryCode()
	{
		return this.primaryCode;
	}

	final int getSecondaryCode()
	{
		return this.secondaryCode;
	}

	final int getTertiaryCode()
	{
		return this.tertiaryCode;
	}

	final int getCount()
	{
		return this.count;
	}

	/**
	 * Encodes the stored text on each call, using the same encoder that write uses for the name.
	 */
	final byte[] getTextBytes()
	{
		return this.encoder.encode(this.text);
	}

	final void setCharset(int value)
	{
		this.charset = value;
	}

	final void setFlags(int value)
	{
		this.flags = value;
	}

	final int getExtra()
	{
		return this.extra;
	}

	final void setExtra(int value)
	{
		this.extra = value;
	}

	final int getFontIndex()
	{
		return this.fontIndex;
	}

	final void setFontIndex(int value)
	{
		this.fontIndex = value;
	}

	final int getOptionalA()
	{
		return this.optionalA;
	}

	final void setOptionalA(int value)
	{
		this.optionalA = value;
	}

	final void setOptionalB(int value)
	{
		this.optionalB = value;
	}

	final void setOptionalC(int value)
	{
		this.optionalC = value;
	}

	final void setMarkerCode(int value)
	{
		this.markerCode = value;
	}
}
