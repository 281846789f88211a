package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.Int16;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.xml3.XmlReader;

/** 
 Stores a font name and a character code, written as the
 "w:font" and "w:char" attributes.
*/
public class FontCharElement extends XmlElementBase
{

	/** 
	 Specifies the name of the font.
	*/
	private String fontName;

	/** 
	 Specifies the character code; 0xFFFF means that no
	 character is set.
	*/
	private int charCode;

	/**
	 * Attribute names are matched in the "w_Font"/"w_Char" form, while writeTo emits
	 * "w:font"/"w:char".
	 */
	private static final StringIndexMap fontCharKeys = new StringIndexMap("w_Font", "w_Char");

	public FontCharElement(XmlReader reader)
	{
		this.initCharCode();

		this.parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (fontCharKeys.indexOf(name))
				{
					case 0:

						fontName = value;
						return true;
					case 1:

						int charCode = Int16.parseWithBase(value, 515);

						// The parsed code replaces the 0xFFFF "not set" default.
						FontCharElement.this.charCode = charCode;
						return true;
					default: return false;
				}
			}
		});

		this.parseEmpty(reader);
	}

	/** 
	 Create new empty element instance.
	*/
	public FontCharElement()
	{
		this.initCharCode();
	}

	private void initCharCode()
	{
		// 65535 (0xFFFF) marks "no character", so w:char is left out until a code is parsed.
		this.charCode = 65535;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.addRelationship(prefix, localName, null);
		if (fontName != null)
			writer.setAttribute("w:font", fontName);

		// The cast compares only the low 16 bits, so 0x1FFFF also counts as unset. Only those 16
		// bits are written, in "X4" form.
		if ((char)charCode != 65535)
			writer.setAttribute("w:char", IntUtils.toStringFormat(charCode & 0xffff, "X4"));

		writer.endElement();
	}
}
