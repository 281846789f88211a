/*
 * Reads and writes an element with three optional attributes and plain text content. xml:id and
 * mappingRef are kept as strings, and mappingType is kept as a code from TransformTypeValues.
 * After the attributes, the reading constructor walks the element's content, appending text values
 * and skipping nested elements, until it reaches the matching end node. writeElement emits the
 * attributes that are set, then the text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * XmlMapping.
 */
public class XmlMapping extends XmlElementBase
{



	/**
	 * Id.
	 */
	private String xmlId;

	/**
	 * MappingType.
	 */
	private int mappingType;

	/**
	 * MappingRef.
	 */
	private String mappingRef;

	/**
	 * Text.
	 */
	private String text;

	/**
	 * Code of the name "unknown". It is the default mapping type and marks the type as unset, so
	 * writeElement omits mappingType while it holds this value.
	 */
	public static final int UNKNOWN_MAPPING_TYPE = TransformTypeValues.parse("unknown");

	@SuppressWarnings("serial")private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
		"xml:id",
		"mappingType",
		"mappingRef"
		);

	/**
	 * Construct.
	 */
	public XmlMapping(final XmlReader reader)
	{
		this.initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        xmlId = value;
                        return true;
                    case 1:
                        mappingType = TransformTypeValues.parse(value);
                        return true;
                    case 2:
                        mappingRef = value;
                        return true;
                }
                return false;
            }
        });
		// An element with no content leaves text null, so nothing follows the attributes when
		// writing.
		if (reader.isEmptyElement())
		{
			return;
		}

		// Name of the start element, compared against each node of type 15 to find where this
		// element ends.
		String startName = reader.getName();

        boolean shouldRead = false;
		// After a skip the reader already stands on the next node, so that node is examined
		// without calling read again, unless the reader is at end of input.
		while ((shouldRead && !reader.isEof()) || reader.read())
		{
			if ((reader.getNodeType() == 15) && StringUtil.equals(reader.getName(), startName))
			{
				break;
			}
            shouldRead = false;
			if (reader.getNodeType() == 1)
			{
				switch (ATTRIBUTE_NAMES.indexOf(reader.getName()))
				{
					default:
					{
                        // child elements are skipped; the reader is already past them
                        reader.skip();
                        shouldRead = true;
                        break;
					}
				}

			} else if ((reader.getNodeType() == 3) || (reader.getNodeType() == 13) || (reader.getNodeType() == 14))
			{
				// Values of node types 3, 13 and 14 are concatenated into text in document order.
				text = StringUtil.concat(text, reader.getValue());
			}
		}
	}

	/**
	 * XmlMapping.
	 */
	public XmlMapping()
	{
		this.initDefaults();
	}

	private void initDefaults()
	{

		this.mappingType = UNKNOWN_MAPPING_TYPE;
	}

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String qName)
    {
        writer.addRelationship(prefix, qName, null);
        if (this.xmlId != null) writer.setAttribute("xml:id", this.xmlId);
        // Omitted while the type is still the unknown default.
        if (this.mappingType != UNKNOWN_MAPPING_TYPE) writer.setAttribute("mappingType", TransformTypeValues.format(this.mappingType));
        if (this.mappingRef != null) writer.setAttribute("mappingRef", this.mappingRef);
		// Text is written as the element's content, after all attributes.
		if (this.text != null) writer.writeString(this.text);
        writer.writeEndElement();
    }
}
