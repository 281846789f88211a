/*
 * Reads and writes an element that carries three string attributes, w:prefixMappings, w:xpath and
 * w:storeItemID. The reading constructor matches full qualified attribute names and then hands the
 * reader to parseEmpty. writeElement emits the same attributes and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * DatabindingElement.
 */
public class DataBinding extends XmlElementBase
{



	/**
	 * PrefixMappings.
	 */
	private String prefixMappings;

	/**
	 * Xpath.
	 */
	private String xpath;

	/**
	 * StoreItemId.
	 */
	private String storeItemId;

	/**
	 * Entries include the w: prefix, so an attribute with any other prefix is not matched and the
	 * handler returns false for it.
	 */
	@SuppressWarnings("serial")
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
		"w:prefixMappings",
		"w:xpath",
		"w:storeItemID"
		);

	/**
	 * Construct.
	 */
	public DataBinding(final XmlReader reader)
	{


        parseAttributes(reader, new AttributeHandler() {


            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        prefixMappings = value;
                        return true;
                    case 1:
                        xpath = value;
                        return true;
                    case 2:
                        storeItemId = value;
                        return true;
                }
                return false;
            }
        });
        // Called after the attributes are stored; no children are read into fields.
        parseEmpty(reader);
	}

	/**
	 * Databinding.
	 */
	public DataBinding()
	{
	}

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String qName)
    {
        writer.addRelationship(prefix, qName, null);
        // Only prefixMappings is checked for null; xpath and storeItemID are passed to the writer
        // on every call.
        if (this.prefixMappings != null) writer.setAttribute("w:prefixMappings", this.prefixMappings);
        writer.setAttribute("w:xpath", this.xpath);
        writer.setAttribute("w:storeItemID", this.storeItemId);
        writer.writeEndElement();
    }
}
