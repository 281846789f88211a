/*
 * Holds a font program as an array of FontFile tables, together with its family and full names
 * kept both as plain strings and as LanguageMap objects. The static open methods choose a path by
 * FontType: Type1 goes through Type1FontParser, CFF is wrapped unparsed in a single FontFile, and
 * every other type is parsed by TtfFontParser. The public constructors all chain into one of the
 * two four-argument constructors, which set every field.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.io5.FileInfo2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Represents the program in extractable form.
 */
public class FontProgram
{
	
	FontType type;
	FontFile[] tables;
	LanguageMap familyName;
	LanguageMap uniqueName;
	String family;
	String fullName;

	/**
	 * The path variant wraps the file in a FontFileReader for the parsers, but for CFF it builds a
	 * FontFile from a FileInfo2 instead.
	 */
	public static FontProgram open(String fileName, FontType type)
	{
		FontFileReader reader;
		
		switch (type)
		{
			case Type1:
				reader = new FontFileReader(fileName);
				return (new Type1FontParser()).parse(reader);
			case CFF:
				return new FontProgram(type, new FontFile(new FileInfo2(fileName)));
			default:
				reader = new FontFileReader(fileName);
				return new TtfFontParser().parse(reader);
		}
	}

	public static FontProgram open(DataStream stream, FontType type)
	{
		switch (type)
		{
			case Type1:
				return (new Type1FontParser()).parse(stream);
			case CFF:
				return new FontProgram(type, stream);
			default:
				return new TtfFontParser().parse(stream);
		}
	}

	/**
	 * Leaves every field null.
	 */
	FontProgram()
	{
	}

	public FontProgram(FontType type, String fontName, DataStream stream)
	{
		this(type, new FontFile(fontName, stream));
	}

	public FontProgram(FontType type, DataStream stream)
	{
		this(type, new FontFile(stream));
	}

	public FontProgram(String fontFamily, FontType type, String fileName, DataStream stream)
	{
		this(fontFamily, type, new FontFile(fileName, stream));
	}

	public FontProgram(FontType type, FontFile table)
	{
		this(type, new FontFile[] {table});
	}

	/**
	 * The family name serves as both the family and the full name.
	 */
	public FontProgram(String fontFamily, FontType type, FontFile table)
	{
		this(fontFamily, fontFamily, type, new FontFile[] {table});
	}

	public FontProgram(String fontFamily, String fontName, FontType type, FontFile table)
	{
		this(fontFamily, fontName, type, new FontFile[] {table});
	}

	/**
	 * Both names default to the empty string.
	 */
	public FontProgram(FontType type, FontFile[] tables)
	{
		this(StringHelper.EMPTY, StringHelper.EMPTY, type, tables);
	}

	/**
	 * Builds a LanguageMap from each string and keeps the strings themselves as the plain names.
	 */
	public FontProgram(String fontFamily, String fontName, FontType type, FontFile[] tables)
	{
		this.familyName = new LanguageMap(fontFamily);
		this.family = fontFamily;
		this.uniqueName = new LanguageMap(fontName);
		this.fullName = fontName;
		this.type = type;
		this.tables = tables;
	}

	public FontProgram(LanguageMap fontFamily, LanguageMap fontFullName, FontType type, FontFile table)
	{
		this(fontFamily, fontFullName, type, new FontFile[] {table});
	}

	/**
	 * The plain names are copied from each map's default name at construction, so later changes to
	 * the maps do not reach getFamily or getFullName.
	 */
	public FontProgram(LanguageMap fontFamily, LanguageMap fontFullName, FontType type, FontFile[] table)
	{
		this.familyName = fontFamily;
		this.uniqueName = fontFullName;
		this.family = fontFamily.getDefaultName();
		this.fullName = fontFullName.getDefaultName();
		this.type = type;
		this.tables = table;
	}

	/**
	 * Gets the font family value.
	 */
	public String getFamily()
	{
		return family;
	}

	/**
	 * Gets localized font family values.
	 */
	public LanguageMap getFamilyName()
	{
		return familyName;
	}

	/**
	 * Gets the font full name value.
	 */
	public String getFullName()
	{
		return fullName;
	}

	/**
	 * Gets localized font unique identifier can be used as font name value.
	 */
	public LanguageMap getUniqueName()
	{
		return uniqueName;
	}

	/**
	 * Type of font program file.
	 */
	public FontType getType()
	{
		return type;
	}

	/**
	 * Original font file
	 */
	public FontFile[] getTables()
	{
		// Returns the stored array itself, so a caller's changes to it affect this program.
		return tables;
	}
}
