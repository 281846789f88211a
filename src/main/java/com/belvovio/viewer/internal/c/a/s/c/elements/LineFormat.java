/*
 * Reads the type, width and shadow attributes of an empty element into integer codes and writes
 * each one back only when it is non-zero. type and shadow go through BorderStyleMapper and
 * OnOffValue in both directions, while width is a plain integer.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * LineFormat element
 */
public class LineFormat extends XmlElementBase {

    /** Defines line */
    private int type;
    /** Line width */
    private int width;
    /** Shadow switch */
    private int shadow;
	
	/** Known LineFormat attributes */
	private static final StringIndexMap lineKeys = new StringIndexMap(
			"type",
			"width",
			"shadow");

    /** Read LineFormat from the current XML element */
    public LineFormat(final XmlReader reader) {

        // Defaults are set first, so attributes the element lacks stay 0 and are omitted on write.
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {

                switch (lineKeys.indexOf(name))
                {
                case 0:
					LineFormat.this.type = BorderStyleMapper.parseBorder(value);
					return true;
				case 1:
					LineFormat.this.width = ValueConverter.parseInt(value);
					return true;
				case 2:
					LineFormat.this.shadow = OnOffValue.parse(value);
					return true;
                default:
                    return false;
            }
        }});

        parseEmpty(reader);
    }

    /** Create an empty LineFormat object with default values */
    public LineFormat() {
        initDefaults();
    }

    private void initDefaults() {

        this.type = 0;
        this.width = 0;
        this.shadow = 0;
    }

    /** Write the element into the specified writer */
    @Override
    public void writeTo(final String prefix, TransitionalUriWriter writer, String localName) {

        writer.addRelationship(prefix, localName, null);

        // Zero is the default for all three, so a parsed value whose code is 0, such as width="0",
        // is not written back.
        if (type != 0) writer.setAttribute("type", BorderStyleMapper.formatBorder(type));
        if (width != 0) writer.setAttribute("width", ValueConverter.formatInt(width));
        if (shadow != 0) writer.setAttribute("shadow", OnOffValue.format(shadow));

        writer.endElement();
    }
}
