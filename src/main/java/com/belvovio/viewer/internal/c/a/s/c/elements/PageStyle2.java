/*
 * Parses a page style element from an XmlReader, taking its name and page usage from attributes
 * and keeping up to one layout properties, header style and footer style child, each in its own
 * field. writeTo always writes the name, writes page usage only when it differs from
 * DEFAULT_PAGE_USAGE, then writes whichever children exist in the fixed order layout, header,
 * footer, whatever their order in the source.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PageStyle2 extends XmlElementBase {

	private String name;
	private int pageUsage;
	private PageLayoutProperties pageLayoutProperties;
	private HeaderFooter2 headerStyle;
	private HeaderFooterElement footerStyle;

	public PageStyle2(XmlReader reader)
	{
		initDefaults();

		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String key, String value)
			{
				switch (PageStyle2.ATTRIBUTE_KEYS.indexOf(key))
				{
				case 0:
					PageStyle2.this.name = value;
					return true;
				case 1:
					// The value is kept as the int from SideOrientation.parse and turned back into
					// text by toValueName when written.
					PageStyle2.this.pageUsage = SideOrientation.parse(value);
					return true;
				}
				return false;
			}
		});
		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader child)
			{
				switch (PageStyle2.ATTRIBUTE_KEYS.indexOf(reader.getLocalName()))
				{
				case 2:
					// If the same child element appears twice, the later one replaces the earlier
					// one without error.
					PageStyle2.this.pageLayoutProperties = new PageLayoutProperties(reader);
					break;
				case 3:
					PageStyle2.this.headerStyle = new HeaderFooter2(reader);
					break;
				case 4:
					PageStyle2.this.footerStyle = new HeaderFooterElement(reader);
					break;
				default:
					return false;
				}
				return true;
			}
		});
	}
	public PageStyle2() {
		initDefaults();
	}
	private void initDefaults() {
		pageUsage = DEFAULT_PAGE_USAGE;
	}
	
	@Override
	public void writeTo(String tagName, TransitionalUriWriter writer, String namespace) {
		writer.addRelationship(tagName, namespace, null);
		writer.setAttribute("style:name", name);
		if (pageUsage != DEFAULT_PAGE_USAGE) {
			writer.setAttribute("style:page-usage", SideOrientation.toValueName(pageUsage));
		}
		if (pageLayoutProperties != null) {
			pageLayoutProperties.writeTo("style", writer, "page-layout-properties");
		}
		if (headerStyle != null) {
			headerStyle.writeTo("style", writer, "header-style");
		}
		if (footerStyle != null) {
			footerStyle.writeTo("style", writer, "footer-style");
		}
		writer.writeEndElement();
	}
	// Creates the page layout properties; fails if they already exist
	public final PageLayoutProperties getPageLayoutProperties()
	{
		// This also throws for a style whose layout properties came from parsing;
		// getPageLayoutPropertiesValue reads the field without creating anything.
		if (pageLayoutProperties != null) {
			throw new InvalidStateException("Only one <page_layout_properties> element can be added.");
		}
		pageLayoutProperties = new PageLayoutProperties();
		return pageLayoutProperties;
	}
	public final String getName()
	{
		return name;
	}

	public final void setName(String value)
	{
		name = value;
	}
	public final PageLayoutProperties getPageLayoutPropertiesValue()
	{
		return pageLayoutProperties;
	}
	/**
	 * Parsed from "all", so an explicit style:page-usage="all" in the source is read but not
	 * written back by writeTo.
	 */
	public static final int DEFAULT_PAGE_USAGE = SideOrientation.parse("all");
	private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap(new String[] { "style:name", "style:page-usage", "page-layout-properties", "header-style", "footer-style" });
}
