/*
 * Parses a comment element from an XML reader into fields and writes it back out. The constructor
 * first resets dateTime to defaultDate. It then reads the authorId, dt and idx attributes and the
 * pos, text and extLst children, each dispatched by its position in the shared elementNames map.
 * writeTo emits them in a fixed order and leaves out dt while it still equals defaultDate, so a
 * comment parsed without dt is written back without one.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Comment3 extends XmlElementBase
{
    private long authorId;
    /**
     * Starts as its own instance and is filled only through copyTo at construction, parsing and
     * setDateTime, so the object returned by getDateTime stays the one writeTo reads.
     */
    private DateTimeValue dateTime = new DateTimeValue();
    private long idx;
    private PointOffset pos;
    private String text;
    private ExtensionList extLst;
    public static final DateTimeValue defaultDate;
    /**
     * Attribute handlers look up indices 0 to 2 and child handlers 3 to 5 in this single map, so
     * reordering or inserting names shifts every case number below.
     */
    private static final StringIndexMap elementNames;

    static
    {
        defaultDate = DateTimeValue.DEFAULT.cloneValue();
        elementNames = new StringIndexMap(
                "authorId",
                "dt",
                "idx",
                "pos",
                "text",
                "extLst"
        );
    }

    public Comment3(final XmlReader reader)
    {
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(final String name, final String value)
            {
                switch (Comment3.elementNames.indexOf(name))
                {
                    case 0:
                    {
                        Comment3.this.authorId = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 1:
                    {
                        // The parse result goes through copyTo into the existing dateTime instead
                        // of replacing the field.
                        DateTimeValue.parse(
                                value,
                                CultureInfo2.getCulture(),
                                16
                        ).copyTo(Comment3.this.dateTime);
                        return true;
                    }
                    case 2:
                    {
                        Comment3.this.idx = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    default:
                    {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(final XmlReader child)
            {
                switch (Comment3.elementNames.indexOf(reader.getLocalName()))
                {
                    case 3:
                    {
                        Comment3.this.pos = new PointOffset(reader);
                        return true;
                    }
                    case 4:
                    {
                        // Holds the first text piece; for an empty text element the case returns
                        // right after this first read.
                        Comment3.this.text = reader.readString();
                        if (reader.isEmptyElement())
                        {
                            return true;
                        }
                        // append text pieces until the closing element (node type 15)
                        while (reader.getNodeType() != 15)
                        {
                            reader.read();
                            Comment3.this.text = StringUtil.concat(Comment3.this.text, reader.readString());
                        }
                        return true;
                    }
                    case 5:
                    {
                        Comment3.this.extLst = new ExtensionList(reader);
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
     * Builds an empty comment for writing. Unlike the reader constructor, it creates pos, which
     * writeTo writes without a null check.
     */
    public Comment3()
    {
        this.initDefaults();
        this.pos = new PointOffset();
    }

    /**
     * Shared by both constructors, so a comment without a dt attribute keeps the default date and
     * writeTo skips dt.
     */
    private void initDefaults()
    {
        Comment3.defaultDate.copyTo(this.dateTime);
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
    {
        writer.addRelationship(prefix, localName, null);
        writer.setAttribute("authorId", ValueConverter.longToString(this.authorId));
        // Compared against the shared defaultDate, so setting dateTime back to that value drops
        // the dt attribute on output.
        if (DateTimeValue.notEquals(this.dateTime, Comment3.defaultDate))
        {
            writer.setAttribute("dt", ValueConverter.formatDate(this.dateTime.cloneValue(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        }
        writer.setAttribute("idx", ValueConverter.longToString(this.idx));
        // pos and text are written without a null check; extLst is the only child that is optional
        // here.
        this.pos.writeTo("p", writer, "pos");
        this.writeText("p", writer, "text", this.text, false);
        if (this.extLst != null)
        {
            this.extLst.writeTo("p", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * The cast means any DrawingContainer that is not an ExtensionList fails with
     * ClassCastException.
     */
    public final void setExtLst(final DrawingContainer extensionList)
    {
        this.extLst = (ExtensionList)extensionList;
    }

    public final long getAuthorId()
    {
        return this.authorId;
    }

    public final void setAuthorId(final long authorId)
    {
        this.authorId = authorId;
    }

    public final DateTimeValue getDateTime()
    {
        return this.dateTime;
    }

    /**
     * Writes the argument into the held dateTime through copyTo instead of replacing the field; a
     * null argument throws before anything changes.
     */
    public final void setDateTime(final DateTimeValue dateTime)
    {
        dateTime.copyTo(this.dateTime);
    }

    public final long getIdx()
    {
        return this.idx;
    }

    public final void setIdx(final long idx)
    {
        this.idx = idx;
    }

    public final PointOffset getPos()
    {
        return this.pos;
    }

    public final String getText()
    {
        return this.text;
    }

    public final void setText(final String text)
    {
        this.text = text;
    }

    public final DrawingContainer getExtLst()
    {
        return this.extLst;
    }
}
