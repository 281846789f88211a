/*
 * Holds one font's descriptive attributes (family, pitch, charset, panose, code-page signature and
 * alternate names) and an optional FontFaceSet of face data. Faces are addressed by a style index
 * from 0 to 3 built from bit flags 1 and 2, and are stored under type 1 or type 0; every lookup
 * tries type 1 first. mergeFrom fills only unset attributes from another definition and then
 * combines the face sets. deepCopy gives a copy whose arrays and faces can change independently,
 * and toNativeFont packs the attributes for native font matching.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.layout7.internal.ObjectUtil;
import com.belvovio.viewer.internal.layout7.internal.NativeFontInfo;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.MemoryBuffer;
import com.belvovio.viewer.internal.layout7.internal.CodePageSignature;
import com.belvovio.viewer.internal.layout7.internal.FontDataSource;
import com.belvovio.viewer.internal.layout7.internal.PanoseInfo;
import com.belvovio.viewer.internal.layout7.internal.DataStream;
import com.belvovio.viewer.internal.layout7.internal.CharsetUtil;
import com.belvovio.viewer.internal.layout7.internal.UnicodeRange;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.internal.FontInfo;

import java.util.ArrayList;

@SuppressWarnings({"unchecked", "deprecation"})
public class FontDefinition implements Cloneable
{
	private int family;
	private boolean enabled = true;
	private int pitch;
	private int codeFamily;
	// -1 means no explicit charset index, so getCharsetIndex falls back to the charset name and
	// the font name.
	private int charsetIndex = -1;
	private String charsetName;
	// setPanose accepts only null or exactly 10 bytes, but mergeAttributes assigns the other
	// definition's array directly.
	private byte[] panose;
	// toNativeFont reads code-page bits from offset 0 and Unicode ranges from offset 16 of this
	// array.
	private byte[] signature;
	private String name;
	private String altName;
	// Created lazily by addFontData, addEntry or mergeFrom; null means the definition has no face
	// data.
	private FontFaceSet fontData;

	FontDefinition()
	{
		// Both names start empty rather than null, and their setters reject null, so getAltNames
		// and mergeAttributes can work on them directly.
		this.name = "";
		this.altName = "";
	}

	FontDefinition(String name)
	{
		this();
		this.setName(name);
	}

	final void setName( String value)
	{
		if (value == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: name");

		StringUtil.normalize(this.name);
		this.name = value;
	}

	final FontDefinition deepCopy()
	{
		// clone copies the fields shallowly, so the face set and both byte arrays are replaced
		// with copies to keep the two definitions apart.
		FontDefinition fontDefinition = (FontDefinition)this.memberwiseClone();
		if (this.fontData != null)
			fontDefinition.fontData = this.fontData.copy();

		if (this.panose != null)
			fontDefinition.panose = this.panose.clone();

		if (this.signature != null)
			fontDefinition.signature = this.signature.clone();

		return fontDefinition;
	}

	final void mergeFrom( FontDefinition other)
	{
		// Attributes are merged even when the other definition has no face data.
		this.mergeAttributes(other);
		if (other.fontData == null)
			return;

		if (this.fontData == null)
			this.fontData = new FontFaceSet();

		this.fontData.mergeFrom(other.fontData);
	}

	private FontEntry[] getFontDataArray(int index)
	{
		if (this.fontData == null)
			return null;

		return this.fontData.getFaces(index);
	}

	// Returns the face for the style index, trying type 1 before type 0 and skipping faces whose
	// data is null. For example, flags 1 give index 1, and a type 1 face with no data falls
	// through to type 0.
	final FontEntry getFontEntry(int fontTypeFlags)
	{
		FontEntry fontDataItem;
		if (this.fontData == null)
			return null;

		int fontIndex = toFontIndex(fontTypeFlags);
		if ((fontDataItem = this.fontData.getFace(1, fontIndex)) != null && fontDataItem.getData() != null)
			return fontDataItem;

		if ((fontDataItem = this.fontData.getFace(0, fontIndex)) != null && fontDataItem.getData() != null)
			return fontDataItem;

		return null;
	}

	/**
	 * Maps scaleFlags to fontIndex
	 *
	 * @param scaleFlags Bit flags for scale
	 */
	private static int toFontIndex(int scaleFlags)
	{
		// Only bits 1 and 2 count, so flags 3 give 3, 2 give 2, 1 give 1, 0 give 0, and 6 gives 2.
		int fontIndex;
		if ((scaleFlags & 2) != 0 && (scaleFlags & 1) != 0)
		{
			fontIndex = 3;
		}
		else if ((scaleFlags & 2) != 0)
		{
			fontIndex = 2;
		}
		else
		{
			fontIndex = (scaleFlags & 1) != 0 ? 1 : 0;
		}

		return fontIndex;
	}

	final FontInfo getFontDataSource(int fontTypeFlags)
	{
		if (this.fontData == null)
			return null;

		return this.fontData.getResolvedFont(toFontIndex(fontTypeFlags));
	}

	final FontInfo getDefaultSource()
	{
		if (this.fontData == null)
			return null;

		return this.fontData.getPrimaryFont();
	}

	final void addFontData( byte[] data, int type, int fontIndex, boolean justByte)
	{
		if (this.fontData == null)
			this.fontData = new FontFaceSet();

		this.fontData.setFace(new FontEntry(data, type, fontIndex, justByte));
	}

	final void loadFromSource(FontInfo source) throws Exception
	{
		// The stream is closed in the finally block even when reading fails.
		DataStream stream = source.getSource().openStream();
		try
		{
			this.addFontData(ObjectUtil.readAllBytes(stream), 1, toFontIndex(source.getStyle()), false);
		}
		finally
		{
			if (stream != null)
			{
				stream.close();
			}
		}
	}

	final void loadFromBuffer(FontDataSource source) throws Exception
	{
		MemoryBuffer buffer = new MemoryBuffer();
		try
		{
			source.writeTo(buffer);
			// Data is marked partial (justByte) when the source reports that it is not complete.
			this.addFontData(buffer.toByteArray(), 1, toFontIndex(source.getStyle()), !source.isComplete());
		}
		finally
		{
			buffer.close();
		}
	}

	final void addEntry(FontEntry entry)
	{
		if (this.fontData == null)
			this.fontData = new FontFaceSet();

		this.fontData.setFace(entry);
	}

	final ArrayList<String> getAltNames()
	{
		ArrayList<String> items = new ArrayList<String>();

		String str;
		// Splits on commas, trims spaces and drops empty parts, so "Arial, ,Helvetica " gives
		// Arial and Helvetica.
		for (String name : StringUtil.split(this.altName, ','))
		{
			if (StringUtils.isNotEmpty(str = StringUtil.trim(name, ' ')))
			{
				ListUtil.add(items, str);
			}
		}

		return items;
	}

	final FontEntry[] getFontEntries()
	{
		// Returns the whole slot array for the first type holding any non-null face, so the array
		// can still contain null slots.
		if (this.hasEntry(1))
			return this.getFontDataArray(1);
		else if (this.hasEntry(0))
			return this.getFontDataArray(0);
		else
			return null;
	}

	final boolean hasFontData()
	{
		if (!this.hasEntry(1) && !this.hasEntry(0))
			return false;
		else
			return true;
	}

	private boolean hasEntry( int fontTypeFlags)
	{
		if (this.countEntries(fontTypeFlags) != 0)
			return true;
		else
			return false;
	}

	final boolean hasEntryFor(int fontTypeFlags)
	{
		if (this.getFontEntry(fontTypeFlags) != null)
			return true;
		else
			return false;
	}

	final void clearFontData()
	{
		this.fontData = null;
	}

	// Counts the non-null slots; a missing face set or type gives 0.
	private int countEntries(int index)
	{
		int count = 0;

		FontEntry[] entries;
		if ((entries = this.getFontDataArray(index)) != null)
		{
			for (FontEntry entry : entries)
			{
				if (entry != null) count++;
			}
		}

		return count;
	}

	private void mergeAttributes(FontDefinition other)
	{
		StringUtils.areEqual(this.name, other.name);
		// Each attribute is copied only while this one is unset, meaning zero, the empty string or
		// null, so values already set here win.
		if (this.family == 0)
			this.family = other.family;

		if ("".equals(this.altName))
			this.altName = other.altName;

		if (this.pitch == 0)
			this.pitch = other.pitch;

		if (this.codeFamily == 0)
			this.codeFamily = other.codeFamily;

		// Once either definition is disabled, the merged result stays disabled.
		if (this.enabled)
			this.enabled = other.enabled;

		// Index and name are copied together only when this definition has neither a nonzero index
		// nor a charset name, which keeps the pair consistent.
		if ((!this.hasCharsetIndex() || this.charsetIndex == 0) && !StringUtils.isNotEmpty(this.charsetName))
		{
			this.charsetIndex = other.charsetIndex;
			this.charsetName = other.charsetName;
		}

		if (this.panose == null)
			this.panose = other.panose;

		if (this.signature == null)
			this.signature = other.signature;

		// The signature is rebuilt so that the charsets of both definitions are marked in the
		// code-page bits.
		CodePageFlags codePageFlags = new CodePageFlags(this.signature);
		codePageFlags.markCodePage(other.getCharsetIndex());
		codePageFlags.markCodePage(this.charsetIndex);
		this.signature = codePageFlags.getBits();
	}

	public int getFamily()
	{
		return this.family;
	}

	public void setFamily(int value)
	{
		this.family = value;
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	public void setEnabled(boolean value)
	{
		this.enabled = value;
	}

	public int getPitch()
	{
		return this.pitch;
	}

	public void setPitch(int value)
	{
		this.pitch = value;
	}

	final int getCodeFamily()
	{
		return this.codeFamily;
	}

	final void setCodeFamily(int value)
	{
		this.codeFamily = value;
	}

	// An explicit index wins. Otherwise a lookup from the charset name and font name is tried, and
	// a failed lookup (-1) gives 0.
	public int getCharsetIndex()
	{
		int charsetIndex;

		if (this.hasCharsetIndex())
			return this.charsetIndex;

		if ((charsetIndex = CharsetUtil.findCharset(this.charsetName, this.name)) != -1)
			return charsetIndex;

		return 0;
	}

	// A real index clears the name; setting -1 keeps whatever name is already there.
	public void setCharsetIndex(int value)
	{
		this.charsetIndex = value;
		if (this.hasCharsetIndex())
			this.charsetName = null;
	}

	final String getCharsetName()
	{
		// The name comes first, then a name derived from an explicit index, and the empty string
		// when neither is set.
		if (StringUtils.isNotEmpty(this.charsetName))
			return this.charsetName;

		if (this.hasCharsetIndex())
			return CharsetUtil.getCharsetName(this.charsetIndex);

		return "";
	}

	final void setCharsetNameValue(String newValue)
	{
		// A non-empty name resets the index to -1, so only one of the two drives the charset.
		this.charsetName = newValue;
		if (StringUtils.isNotEmpty(this.charsetName))
			this.charsetIndex = -1;
	}

	public byte[] getPanose()
	{
		return this.panose;
	}

	public void setPanose(byte[] value)
	{
		if (value != null && value.length != 10)
			throw new IllegalArgumentException("Incorrect array length.");

		this.panose = value;
	}

	final byte[] getSignature()
	{
		return this.signature;
	}

	final void setSignature(byte[] value)
	{
		this.signature = value;
	}

	public String getName()
	{
		return this.name;
	}

	public String getAltName()
	{
		return this.altName;
	}

	public void setAltName( String value)
	{
		if (value == null)
			throw new NullPointerException("Value cannot be null.\r\nParameter name: value");

		this.altName = value;
	}

	final boolean hasCharsetIndex()
	{
		if (this.charsetIndex != -1)
			return true;
		else
			return false;
	}

	final CodePageSignature getSignatureTable()
	{
		CodePageSignature table;
		// A null signature gives the shared EMPTY table instead of a new one.
		return table = this.signature == null ? CodePageSignature.EMPTY : new CodePageSignature(this.signature, 0);
	}

	final NativeFontInfo toNativeFont()
	{
		PanoseInfo panose = new PanoseInfo(this.panose);
		CodePageSignature signature = this.getSignatureTable();
		UnicodeRange fsRange = this.signature == null ? UnicodeRange.EMPTY : new UnicodeRange(this.signature, 16);
		// Passes the raw charsetIndex field, which is -1 when only a charset name is set.
		return new NativeFontInfo(panose, signature, fsRange, mapPitch(this.pitch), mapFamily(this.family), this.charsetIndex, this.codeFamily);
	}

	private static int mapPitch(int value)
	{
		// Values 0 to 5 pass through unchanged and any other value becomes 0; for example, 7 gives
		// 0.
		switch (value)
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
			default:
				return 0;
		}
	}

	private static int mapFamily(int value)
	{
		// Values 0 to 2 pass through unchanged and any other value becomes 0.
		switch (value)
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			default:
				return 0;
		}
	}

	// Turns clone's checked exception into an unchecked one; the class implements Cloneable, so
	// clone does not throw it here.
	protected Object memberwiseClone()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
