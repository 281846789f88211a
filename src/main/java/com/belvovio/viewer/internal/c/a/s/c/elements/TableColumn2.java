/*
 * Holds the attributes of a table column element: repeat count, style name, visibility and default
 * cell style name, with no child content. Both constructors first set the defaults, a repeat count
 * of 1 and the visible code. writeTo then writes each attribute only when it differs from its
 * default or is non-null, so default values that were written out explicitly in the source are
 * dropped on output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableColumn2 extends XmlElementBase
    {
        private long columnsRepeated;
        private String styleName;
        private int visibility;

        private String defaultCellStyleName;

        /**
         * This is the code VisibilityEnum gives for "visible". writeTo compares visibility with it
         * to decide whether to leave the attribute out.
         */
        public static final int VISIBLE_DEFAULT = VisibilityEnum.parse("visible");

        private static final StringIndexMap NAMES = new StringIndexMap("table:number-columns-repeated", "table:style-name", "table:visibility", "table:default-cell-style-name");

        public TableColumn2(XmlReader reader)
        {
            // Defaults go first so that parsed attributes override them; an absent
            // table:number-columns-repeated therefore leaves the count at 1.
            initDefaults();
            parseAttributes(reader, new AttributeHandler()
            {
                @Override
                public boolean handleAttribute(String localName, String value)
                {
                    switch (NAMES.indexOf(localName))
                    {
                        case 0:
                            // Parsed with parseUnsignedLong into a long; writeTo treats only its
                            // low 32 bits as the count.
                            columnsRepeated = XmlElementBase.parseUnsignedLong(value);
                            return true;
                        case 1:
                            styleName = value;
                            return true;
                        case 2:
                            visibility = VisibilityEnum.parse(value);
                            return true;
                        case 3:
                            defaultCellStyleName = value;
                            return true;
                        default:
                            return false;
                    }
                }
            });
            // Called after the attributes, as the element takes no child content.
            parseEmpty(reader);
        }

        public TableColumn2()
        {
            initDefaults();
        }

        private void initDefaults()
        {
            columnsRepeated = 1;
            visibility = VISIBLE_DEFAULT;
        }

        @Override
        public void writeTo(String currentNs, TransitionalUriWriter writer, String qName)
        {
            writer.addRelationship(currentNs, qName, null);
            // Only the low 32 bits are compared. For example, the default 1 masks to 1 and is left
            // out, while 5 masks to 5 and is written as "5". Any value whose low 32 bits equal 1
            // is also left out.
            if ((columnsRepeated & 0xffffffffL) != 1)
                writer.setAttribute("table:number-columns-repeated", ValueConverter.formatUnsigned(columnsRepeated));
            if (styleName != null)
                writer.setAttribute("table:style-name", styleName);
            // A visibility read as "visible" equals VISIBLE_DEFAULT and is not written back; any
            // other code is turned back into text by VisibilityEnum.format.
            if (visibility != VISIBLE_DEFAULT)
                writer.setAttribute("table:visibility", VisibilityEnum.format(visibility));
            if (defaultCellStyleName != null)
                writer.setAttribute("table:default-cell-style-name", defaultCellStyleName);
            writer.writeEndElement();
        }

        public final String getStyleName()
        {
            return styleName;
        }

        public final void setStyleName(String styleName)
        {
            this.styleName = styleName;
        }
    }
