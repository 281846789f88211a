/*
 * Reads a color mapping from an XML reader and writes it back out as an element holding its theme
 * color slots. parse scans the children of the current element and builds a mapping from the first
 * matched child, skipping all others, and falls back to a default mapping when none is found.
 * writeTo registers the relationship, declares the drawing namespace and then writes the twelve
 * slots as attributes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ThemeColorIndex;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class ColorMapping extends com.belvovio.viewer.internal.shapes3.common.elements.ColorMapBase {
		
	/**
	 * Only index 0 of this map (the clrMap name) builds a result; any other index falls to the
	 * default branch and is skipped.
	 */
	private final static StringIndexMap clrMapName = new StringIndexMap("clrMap");

	private ColorMapping(com.belvovio.viewer.internal.xml3.XmlReader reader) {
		super (reader);
	}
	
	public ColorMapping() {
		super(false);
	}
	
	public static ColorMapping parse (com.belvovio.viewer.internal.xml3.XmlReader reader)
	{
		String name;
		ColorMapping result;
		int stage = 0;
		
		name = reader.getLocalName();
		// An empty element has no children to scan, so a default mapping is returned without
		// reading further.
		if (reader.isEmptyElement())
		{
			return new ColorMapping();
		}
		
		result = null;
		
		// After a skip the reader already stands on the next node, so no read is needed
		while ((stage != 0 && !reader.isEOF() || reader.read()) && 
			(reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), name)))
		{
			// Reset here so that only a skip in this pass suppresses the next read().
			stage = 0;
			if (reader.getNodeType() == 1)
			{
				switch (clrMapName.indexOf(reader.getLocalName()))
				{
                    case 0: {
                        // The reader is handed to the constructor, and stage stays 0, so the next
                        // pass calls read(). A later matching child would replace this result.
                        result = new ColorMapping(reader);
                        continue;
                    }
                    default: {
                        // skip() moves past the whole unknown subtree; stage 1 tells the loop
                        // condition not to read again.
                        reader.skip();
                        stage = 1;
                        continue;
                    }
				}
			}
		}
		
		// Reached when the closing tag or end of input came before any matched child.
		if (result == null) {
            return new ColorMapping();
		}
		
		return result;
	}
	
	@Override
	public void writeTo (String propertyName, TransitionalUriWriter writer, String fileName)
	{
		// The relationship is added before any attribute is written, so the writer has a target
		// for the attributes that follow.
		writer.addRelationship(propertyName, fileName, null);
		
		writer.writeRelationship("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
		writer.setAttribute("bg1", ThemeColorIndex.formatName (getBg1()));
		writer.setAttribute("tx1", ThemeColorIndex.formatName (getTx1()));
		writer.setAttribute("bg2", ThemeColorIndex.formatName (getBg2()));
		writer.setAttribute("tx2", ThemeColorIndex.formatName (getTx2()));
		writer.setAttribute("accent1", ThemeColorIndex.formatName (getAccent1()));
		writer.setAttribute("accent2", ThemeColorIndex.formatName (getAccent2()));
		writer.setAttribute("accent3", ThemeColorIndex.formatName (getAccent3()));
		writer.setAttribute("accent4", ThemeColorIndex.formatName (getAccent4()));
		writer.setAttribute("accent5", ThemeColorIndex.formatName (getAccent5()));
		writer.setAttribute("accent6", ThemeColorIndex.formatName (getAccent6()));
		writer.setAttribute("hlink", ThemeColorIndex.formatName (getHlink()));
		writer.setAttribute("folHlink", ThemeColorIndex.formatName (getFolHlink()));
		// Called once, after all twelve attributes are set.
		writer.notifyChanged();
	}
	
}
