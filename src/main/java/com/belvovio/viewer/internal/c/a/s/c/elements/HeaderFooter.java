/*
 * Holds a page's header and footer settings: three flags read from attributes and up to six text
 * strings read from child elements, written back out by writeTo. Both constructors call
 * initDefaults first, so alignWithMargins starts true and the two difference flags start false.
 * writeTo writes each flag only when it differs from that default and each text only when it is
 * non-null, so a parsed element without optional parts is written back without them. Attribute
 * cases 0 to 2 and child cases 3 to 8 all index the one elementNames map.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class HeaderFooter extends XmlElementBase
{
    /**
     * Defaults to true, unlike the other two flags, so it is the only flag written when false.
     */
    private boolean alignWithMargins;
    private boolean differentOddEven;
    private boolean differentFirst;
    /**
     * Each text field stays null until its child element appears. Null means the child is omitted
     * on output, while an empty string still reaches writeText.
     */
    private String oddHeader;
    private String oddFooter;
    private String evenHeader;
    private String evenFooter;
    private String firstHeader;
    private String firstFooter;
    /**
     * Order matters: indices 0 to 2 are attribute names and 3 to 8 are child names, matching the
     * case labels in both handlers.
     */
    private static final StringIndexMap elementNames;

    static
    {
        elementNames = new StringIndexMap(
                "alignWithMargins",
                "differentOddEven",
                "differentFirst",
                "oddHeader",
                "oddFooter",
                "evenHeader",
                "evenFooter",
                "firstHeader",
                "firstFooter"
        );
    }

    public HeaderFooter(final XmlReader reader)
    {
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(final String name, final String value)
            {
                // Names outside indices 0 to 2, including the child names, fall to default and
                // report the attribute as unhandled.
                switch (HeaderFooter.elementNames.indexOf(name))
                {
                    case 0:
                    {
                        HeaderFooter.this.alignWithMargins = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 1:
                    {
                        HeaderFooter.this.differentOddEven = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 2:
                    {
                        HeaderFooter.this.differentFirst = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    default:
                    {
                        return false;
                    }
                }
            }
        });
        // text children are read piece by piece until the closing element (node type 15)
        this.parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(final XmlReader child)
            {
                // The lookup uses the reader's current local name. An attribute name such as
                // alignWithMargins would map to 0 to 2 and land in default.
                switch (HeaderFooter.elementNames.indexOf(reader.getLocalName()))
                {
                    case 3:
                    {
                        // The first readString gives the initial piece; for an empty element there
                        // is nothing more and the case returns at once.
                        HeaderFooter.this.oddHeader = reader.readString();
                        if (reader.isEmptyElement())
                        {
                            return true;
                        }
                        // Each later readString result is appended with StringUtil.concat, so
                        // several pieces of one header end up as a single string.
                        while (reader.getNodeType() != 15)
                        {
                            reader.read();
                            HeaderFooter.this.oddHeader = StringUtil.concat(HeaderFooter.this.oddHeader, reader.readString());
                        }
                        return true;
                    }
                    // Same read-and-append pattern as oddHeader; the six text cases differ only in
                    // the field they fill.
                    case 4:
                    {
                        HeaderFooter.this.oddFooter = reader.readString();
                        if (reader.isEmptyElement())
                        {
                            return true;
                        }
                        while (reader.getNodeType() != 15)
                        {
                            reader.read();
                            HeaderFooter.this.oddFooter = StringUtil.concat(HeaderFooter.this.oddFooter, reader.readString());
                        }
                        return true;
                    }
                    case 5:
                    {
                        HeaderFooter.this.evenHeader = reader.readString();
                        if (reader.isEmptyElement())
                        {
                            return true;
                        }
                        while (reader.getNodeType() != 15)
                        {
                            reader.read();
                            HeaderFooter.this.evenHeader = StringUtil.concat(HeaderFooter.this.evenHeader, reader.readString());
                        }
                        return true;
                    }
                    case 6:
                    {
                        HeaderFooter.this.evenFooter = reader.readString();
                        if (reader.isEmptyElement())
                        {
                            return true;
                        }
                        while (reader.getNodeType() != 15)
                        {
                            reader.read();
                            HeaderFooter.this.evenFooter = StringUtil.concat(HeaderFooter.this.evenFooter, reader.readString());
                        }
                        return true;
                    }
                    case 7:
                    {
                        HeaderFooter.this.firstHeader = reader.readString();
                        if (reader.isEmptyElement())
                        {
                            return true;
                        }
                        while (reader.getNodeType() != 15)
                        {
                            reader.read();
                            HeaderFooter.this.firstHeader = StringUtil.concat(HeaderFooter.this.firstHeader, reader.readString());
                        }
                        return true;
                    }
                    case 8:
                    {
                        HeaderFooter.this.firstFooter = reader.readString();
                        if (reader.isEmptyElement())
                        {
                            return true;
                        }
                        while (reader.getNodeType() != 15)
                        {
                            reader.read();
                            HeaderFooter.this.firstFooter = StringUtil.concat(HeaderFooter.this.firstFooter, reader.readString());
                        }
                        return true;
                    }
                    default:
                    {
                        return false;
                    }
                }
            }
        });
    }

    /**
     * Leaves every text null and every flag at its default, so writeTo on a fresh instance writes
     * no attributes and no children.
     */
    public HeaderFooter()
    {
        this.initDefaults();
    }

    /**
     * Run by both constructors before parsing, so attributes absent from the XML keep these
     * values.
     */
    private void initDefaults()
    {
        this.alignWithMargins = true;
        this.differentOddEven = false;
        this.differentFirst = false;
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
    {
        writer.addRelationship(prefix, localName, null);
        // Inside each guard the ternary's outcome is fixed: alignWithMargins is written as 0, and
        // differentOddEven and differentFirst as 1.
        if (!this.alignWithMargins)
        {
            writer.setAttribute("alignWithMargins", this.alignWithMargins ? "1" : "0");
        }
        if (this.differentOddEven)
        {
            writer.setAttribute("differentOddEven", this.differentOddEven ? "1" : "0");
        }
        if (this.differentFirst)
        {
            writer.setAttribute("differentFirst", this.differentFirst ? "1" : "0");
        }
        // Children go out in a fixed order, odd, then even, then first, with each header before
        // its footer, all under the cx prefix whatever prefix the caller passed.
        if (this.oddHeader != null)
        {
            this.writeText("cx", writer, "oddHeader", this.oddHeader, false);
        }
        if (this.oddFooter != null)
        {
            this.writeText("cx", writer, "oddFooter", this.oddFooter, false);
        }
        if (this.evenHeader != null)
        {
            this.writeText("cx", writer, "evenHeader", this.evenHeader, false);
        }
        if (this.evenFooter != null)
        {
            this.writeText("cx", writer, "evenFooter", this.evenFooter, false);
        }
        if (this.firstHeader != null)
        {
            this.writeText("cx", writer, "firstHeader", this.firstHeader, false);
        }
        if (this.firstFooter != null)
        {
            this.writeText("cx", writer, "firstFooter", this.firstFooter, false);
        }
        writer.writeEndElement();
    }
}
