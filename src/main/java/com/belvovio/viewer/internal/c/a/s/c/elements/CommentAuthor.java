package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents an element with the w:author and w:date attributes.
 */
public class CommentAuthor extends XmlElementBase {
    private String author;
    private DateTimeValue dateTime = new DateTimeValue();

    private static final StringIndexMap attributeNames = new StringIndexMap("w:author", "w:date");

    /**
     * Initializes a new instance of this class by the specified XML reader.
     * @param reader The XML reader, positioned at the element to read.
     */
    public CommentAuthor(XmlReader reader) {
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        author = value; 
                        return true; 
                    }
                    case 1: {
                        // The parsed date is copied into the existing dateTime instance rather
                        // than replacing the field. The parse uses the invariant culture, so the
                        // same text gives the same date whatever the process locale is.
                        DateTimeValue.parse(value, CultureInfo2.getInvariantCulture(), 16).copyTo(dateTime);
                        return true; 
                    }
                    default: {
                        return false;
                    }
                }
            }            
        });
        parseEmpty(reader);
    }

    /**
     * Initializes a new instance of this class.
     */
    public CommentAuthor() {
        initFields();
    }

    /**
     * Both constructors start from DateTimeValue.defaultValue, so an element read without w:date
     * still writes a date: the default one.
     */
    private void initFields() {
        DateTimeValue.defaultValue.copyTo(dateTime);
    }

    /**
     * Writes this object to an XML file.
     * @param defaultPrefix A default namespace prefix to force.
     * @param writer        The writer, to which this object should be written.
     * @param elementName   Element name, to which this object should be written.
     */
    @Override
    public void writeTo(String defaultPrefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(defaultPrefix, elementName, null);
        writer.setAttribute("w:author", author);
        // w:date is always written, whether or not a date was read. w:author is passed as is, even
        // when it is null.
        writer.setAttribute("w:date", ValueConverter.formatDate(dateTime.getDateTime(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        writer.writeEndElement();
    }
}
