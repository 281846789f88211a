/*
 * Reads and writes an index entry template: an outline level, a style name, and an ordered mix of
 * child parts. Each child is stored in an ElementHolder with its element name. writeTo walks the
 * list and uses that name to cast each holder back and write it, so the children are written in
 * the order they were stored. The names stored while reading equal entries 2 to 8 of
 * attributeNames, so the same map drives both the read dispatch and the write dispatch.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * A index entry.
 */
public class IndexEntry2 extends ElementBase {

	/**
	 * The text:outline-level attribute.
	 */
	private long outlineLevel;
	/**
	 * The text:style-name attribute.
	 */
	private String styleName;
	/**
	 * Child parts of the entry, each kept with its element name.
	 */
	private ItemList<ElementHolder> parts;

	public IndexEntry2(XmlReader reader) {
		// Must run before parseChildren, because the child handler adds to parts.
		initFields();
		parseAttributes(reader, new ElementBase.AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String attributeName, String attributeValue)
			{
				switch (attributeNames.indexOf(attributeName))
				{
					case 0:
						// The value is parsed as unsigned into a long, so values above the int
						// range still fit.
						outlineLevel = ElementBase.parseUnsignedLong(attributeValue);
						return true;

					case 1:
						styleName = attributeValue;
						return true;

					default:
						return false;
				}
			}
		});
		parseChildren(reader, new ElementBase.ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader childReader)
			{
				// Children are matched by local name, so "text:index-entry-tab-stop" matches entry
				// 6.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 2:
					{
						TextStyleDisplay ele = new TextStyleDisplay(reader);
						// The stored name has to equal an attributeNames entry exactly. If it did
						// not, the switch in writeTo would find no case and the part would be
						// dropped silently.
						parts.addItem(new ElementHolder("index-entry-chapter", ele));
						return true;
					}
					case 3:
					{
						TextStyleName2 ele = new TextStyleName2(reader);
						parts.addItem(new ElementHolder("index-entry-page-number", ele));
						return true;
					}
					case 4:
					{
						TextStyleAttributes ele = new TextStyleAttributes(reader);
						parts.addItem(new ElementHolder("index-entry-text", ele));
						return true;
					}
					case 5:
					{
						TextStyleRef ele = new TextStyleRef(reader);
                        parts.addItem(new ElementHolder("index-entry-span", ele));
						return true;
					}
					case 6:
					{
						TabStopElement ele = new TabStopElement(reader);
                        parts.addItem(new ElementHolder("index-entry-tab-stop", ele));
						return true;
					}
					case 7:
					{
						TextStyleName ele = new TextStyleName(reader);
						parts.addItem(new ElementHolder("index-entry-link-start", ele));
						return true;
					}
					case 8:
					{
						TextStyleReference ele = new TextStyleReference(reader);
						parts.addItem(new ElementHolder("index-entry-link-end", ele));
						return true;
					}
					default:
						return false;
				}
			}
		});
	}

	public IndexEntry2() {
		initFields();
	}

	private void initFields() {
		parts = new ItemList<ElementHolder>();
	}

	@Override
	public void writeTo(String outerPrefix, TransitionalUriWriter writer, String outerName) {
		writer.addRelationship(outerPrefix, outerName, null);
		// If the attribute was absent, outlineLevel is still 0 from field initialisation, and that
		// 0 is written here.
		String formatLong = ValueConverter.formatLong(outlineLevel);
		writer.setAttribute("text:outline-level", formatLong);
		writer.setAttribute("text:style-name", styleName);
		Iterator<ElementHolder> partIterator = parts.iterator();
        try {
            while (partIterator.hasNext()) {
                ElementHolder part = partIterator.next();
                // This switch has no default case, so a holder whose name is not one of entries 2
                // to 8 is not written.
                switch (attributeNames.indexOf(part.getName())) {
                    case 2:
                    {
                        TextStyleDisplay ele = (TextStyleDisplay) part.getTarget();
                        // The stored child name is reused as the element name, under the "text"
                        // prefix.
                        ele.writeTo("text", writer, part.getName());
                        break;
                    }
                    case 3:
                    {
                        TextStyleName2 ele = (TextStyleName2) part.getTarget();
                        ele.writeTo("text", writer, part.getName());
                        break;
                    }
                    case 4:
                    {
                        TextStyleAttributes ele = (TextStyleAttributes) part.getTarget();
                        ele.writeTo("text", writer, part.getName());
                        break;
                    }
                    case 5:
                    {
                        TextStyleRef ele = (TextStyleRef) part.getTarget();
                        ele.writeTo("text", writer, part.getName());
                        break;
                    }
                    case 6:
                    {
                        TabStopElement ele = (TabStopElement) part.getTarget();
                        ele.writeTo("text", writer, part.getName());
                        break;
                    }
                    case 7:
                    {
                        TextStyleName ele = (TextStyleName) part.getTarget();
                        ele.writeTo("text", writer, part.getName());
                        break;
                    }
                    case 8:
                    {
                        TextStyleReference ele = (TextStyleReference) part.getTarget();
                        ele.writeTo("text", writer, part.getName());
                        break;
                    }
                }
            }
        } finally {
            // Runs in a finally block, so a disposable iterator is released even when a part's
            // writeTo throws.
            if (TypeUtil.isAssignable(partIterator, Disposable.class)) {
                ((Disposable) partIterator).dispose();
            }
        }
		writer.endElement();
	}

	/**
	 * Entries 0 and 1 are attributes, and entries 2 to 8 are child local names, in the order used
	 * by both switches.
	 */
	private static final StringIndexMap attributeNames = new StringIndexMap("text:outline-level", "text:style-name", "index-entry-chapter", "index-entry-page-number", "index-entry-text", "index-entry-span", "index-entry-tab-stop", "index-entry-link-start", "index-entry-link-end");
}
