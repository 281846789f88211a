/*
 * Holds a chart data-label range reference: a formula text child, an optional cache of point
 * values and an optional extension list, all read as children since no attributes are parsed.
 * writeTo emits them in the fixed order f, dlblRangeCache, extLst, whatever order they had on
 * input.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Data label range reference: a formula, its cached values and extensions.
 */
public final class DataLabelRangeRefNode extends XmlElementBase
{
	private String formula;
	private com.belvovio.viewer.internal.c.a.s.c.elements.DiagramPoints2 dataLabelRangeCache;
	private com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList4 extensionList;

	public String getFormula()
	{
		return this.formula;
	}

	public com.belvovio.viewer.internal.c.a.s.c.elements.DiagramPoints2 getDataLabelRangeCache()
	{
		return this.dataLabelRangeCache;
	}

	/**
	 * A default constructor.
	 */
	public DataLabelRangeRefNode()
	{
	}

	public DataLabelRangeRefNode(final XmlReader reader)
	{
		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader childReader)
			{
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
					case 0 :
						{// f
							// The formula text may arrive as several pieces; after the first
							// readText, each read step appends further text until the end element
							// is reached, so two pieces "A" and "B" become "AB". An empty element
							// stops at once with the first read's text.
							formula = reader.readText();
							if(reader.isEmptyElement())
								break;
							// 15 is the end element node type
							while (reader.getNodeType() != 15)
							{
								reader.read();
								formula = StringUtil.concat(formula, reader.readText());
							}
							break;
						}
					case 1 :
						{// dlblRangeCache
							dataLabelRangeCache = new com.belvovio.viewer.internal.c.a.s.c.elements.DiagramPoints2(reader);
							break;
						}
					case 2 :
						{// extLst
							extensionList = new com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList4(reader);
							break;
						}
					default :
						{
							return false;
						}
				}
				return true;
			}
		});
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter xmlWriter, String name)
	{
		xmlWriter.addRelationship(ns, name, null);
		// writeText is called on every write, even when formula is still null from the default
		// constructor, so how a null formula comes out is left to it; the cache and extension list
		// appear only when set.
		this.writeText("c15", xmlWriter, "f", this.formula, false);
		if(this.dataLabelRangeCache != null)
			this.dataLabelRangeCache.writeTo("c15", xmlWriter, "dlblRangeCache");
		if(this.extensionList != null)
			this.extensionList.writeTo("c", xmlWriter, "extLst");
		xmlWriter.writeEndElement();
	}

	// Child element names, indexed for the switch above
	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("f", "dlblRangeCache", "extLst");
}
