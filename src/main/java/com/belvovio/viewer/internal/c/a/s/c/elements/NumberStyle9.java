/*
 * Holds a number style element with two attributes, a style code parsed by SizeModeMap2 and an
 * optional calendar string, and no child content. Both constructors start style at DEFAULT_STYLE,
 * so writeTo omits number:style while it still equals that default. When a calendar is written,
 * writeTo first declares the datastyle namespace if the writer cannot resolve it yet.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NumberStyle9 extends XmlElementBase
    {

        private String calendar;
        private int style;

        /**
         * This is the code SizeModeMap2 gives for "short". A parsed style equal to it is dropped
         * on write, so an explicit number:style="short" is written back without the attribute.
         */
        public static final int DEFAULT_STYLE = SizeModeMap2.parse("short");

        private static final StringIndexMap NAMES = new StringIndexMap("number:style", "number:calendar");

        public NumberStyle9(XmlReader reader)
        {
            // Defaults must be set before the attributes are parsed, so that a parsed number:style
            // overrides the default rather than being overwritten by it.
            initDefaults();
            parseAttributes(reader, new AttributeHandler()
            {
                @Override
                public boolean handleAttribute(String localName, String value)
                {
                    switch (NAMES.indexOf(localName))
                    {
                        case 0:
                            style = SizeModeMap2.parse(value);
                            return true;
                        case 1:
                            calendar = value;
                            return true;
                        default:
                            return false;
                    }
                }
            });
            // Called after the attributes, since this element takes no child content.
            parseEmpty(reader);
        }

        public NumberStyle9()
        {
            initDefaults();
        }

        private void initDefaults()
        {
            style = DEFAULT_STYLE;
        }

        @Override
        public void writeTo(String currentNs, TransitionalUriWriter writer, String qName)
        {
            writer.addRelationship(currentNs, qName, null);
            if (style != DEFAULT_STYLE)
                writer.setAttribute("number:style", SizeModeMap2.format(style));
            if (calendar != null)
            {
                // When resolveUri gives null for the datastyle URI, an xmlns binding of odfnum to
                // it is written before the calendar attribute. The declaration is only ever
                // written when a calendar is present.
                if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0") == null)
                {
                    writer.writeRelationship("xmlns", "odfnum", null, "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
                }
                writer.setAttribute("number:calendar", calendar);
            }
            writer.writeEndElement();
        }
    }
