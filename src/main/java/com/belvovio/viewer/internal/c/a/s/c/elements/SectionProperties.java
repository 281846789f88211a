/*
 * Holds a section's GUID id, a zmPr child and an optional extLst. Attributes and children are both
 * dispatched through one childNames map: position 0 is the sectionId attribute, and positions 1
 * and 2 are the children. writeTo writes sectionId as the formatted GUID in upper case inside
 * braces, then zmPr and extLst under the psez prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class SectionProperties extends XmlElementBase
{
	private StyleGuid sectionId;
	private SlideProperties2 zmPr;
	private ExtensionList7 extLst;
	private static final StringIndexMap childNames;

	public SectionProperties(final XmlReader reader)
	{
		// sectionId must exist before initDefaults, which copies StyleGuid.EMPTY into this
		// instance rather than assigning a new one.
		this.sectionId = new StyleGuid();
		this.initDefaults();
		this.parseAttributes(reader, new XmlElementBase.AttributeHandler()
		{
			@Override
			public boolean handleAttribute(final String namespaceUri, final String value)
			{
				switch (SectionProperties.childNames.indexOf(namespaceUri))
				{
					case 0:
						// A parsed sectionId replaces the instance created in the constructor.
						SectionProperties.this.sectionId = new StyleGuid(value);
						return true;
					default:
						return false;
				}
			}
		});
		this.parseChildren(reader, new XmlElementBase.ChildHandler()
		{
			@Override
			public boolean handleChild(final XmlReader childReader)
			{
				// Position 0, sectionId, is an attribute, so it falls to the default case here and
				// returns false.
				switch (SectionProperties.childNames.indexOf(reader.getLocalName()))
				{
					case 1:
						SectionProperties.this.zmPr = new SlideProperties2(reader);
						break;
					case 2:
						SectionProperties.this.extLst = new ExtensionList7(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public SectionProperties()
	{
		this.sectionId = new StyleGuid();
		this.initDefaults();
		// writeTo writes zmPr without a null check. The no-arg constructor therefore creates it,
		// while the reader constructor sets it only when a zmPr child is present.
		this.zmPr = new SlideProperties2();
	}

	private void initDefaults()
	{
		StyleGuid.EMPTY.copyTo(this.sectionId);
	}

	@Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		writer.addRelationship(prefix, localName, null);
		writer.setAttribute("sectionId", StringUtil.concat("{", StringUtil.toUpperCase(ValueConverter.formatValue(this.sectionId.getValue())), "}"));
		this.zmPr.writeTo("psez", writer, "zmPr");
		if (this.extLst != null)
		{
			this.extLst.writeTo("psez", writer, "extLst");
		}
		writer.writeEndElement();
	}

	/**
	 * Returns the stored instance itself, so changes made through it alter this element's id.
	 */
	public final StyleGuid getSectionId()
	{
		return this.sectionId;
	}

	/**
	 * Copies the argument's value into the stored sectionId. The caller's object is not kept.
	 */
	public final void copySectionIdInto(final StyleGuid value)
	{
		value.copyTo(this.sectionId);
	}

	public final SlideProperties2 getZmPr()
	{
		return this.zmPr;
	}

	static
	{
		childNames = new StringIndexMap("sectionId", "zmPr", "extLst");
	}
}
