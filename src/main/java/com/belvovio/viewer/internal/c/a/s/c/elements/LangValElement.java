package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/** 
 Implements element with two attributes lang and val.
*/
public class LangValElement extends XmlElementBase
{

	/** 
	 Specifies the language attribute; empty when not set.
	*/
	private String lang;

	/** 
	 Gets or sets the value attached to this element.
	*/
	private String value;

	private static final StringIndexMap langValKeys = new StringIndexMap("lang", "val");

	public LangValElement(XmlReader reader)
	{
		this.initLang();

		this.parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (langValKeys.indexOf(name))
				{
					case 0:

						lang = value;
						return true;
					case 1:

						// The qualified this separates the field from the parameter named value.
						LangValElement.this.value = value;
						return true;
					default: return false;
				}
			}
		});

		this.parseEmpty(reader);
	}

	/** 
	 Creates new element instance.
	*/
	public LangValElement()
	{
		this.initLang();
	}

	private void initLang()
	{
		// lang starts empty so that writeTo can treat "" as unset. An explicit empty lang
		// attribute is therefore not written back.
		this.lang = "";
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.addRelationship(prefix, localName, null);
		if (!"".equals(lang))
			writer.setAttribute("lang", lang);

		// Unlike lang, "val" is written unconditionally.
		writer.setAttribute("val", value);
		writer.endElement();
	}
}
