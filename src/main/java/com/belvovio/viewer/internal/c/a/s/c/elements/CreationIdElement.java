/*
 * Reads and writes an element that carries an unsigned numeric id and a GUID creationId, both
 * parsed from attributes. The GUID starts as a copy of defaultCreationId and is written back only
 * when it differs from that default, while id is always written. Parsing handles the attributes
 * first and then calls parseEmpty on the reader, through the XmlElementBase helpers.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CreationIdElement extends XmlElementBase {

    private long id;
    private StyleGuid creationId = new StyleGuid();
    /**
     * A copy of StyleGuid.EMPTY shared by every instance; it supplies the initial value and is
     * also the value compared against when writing.
     */
    public static final StyleGuid defaultCreationId = StyleGuid.EMPTY.copy();

    private static final StringIndexMap keyTable = new StringIndexMap(new String[] {
            "id",
            "creationId"
    });

    public CreationIdElement(final XmlReader reader) {
        // Runs before parsing, so a creationId attribute, when present, replaces the default
        // rather than being overwritten by it.
        this.initCreationId();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String key, String value) {

                switch (CreationIdElement.keyTable.indexOf(key)) {
                    case 0: {
                        CreationIdElement.this.id = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 1: {
                        CreationIdElement.this.creationId = new StyleGuid(value);
                        return true;
                    }
                }
                return false;
            }
        });
        this.parseEmpty(reader);
    }

    public CreationIdElement() {
        this.initCreationId();
    }

    private void initCreationId() {
        CreationIdElement.defaultCreationId.copyTo(this.creationId);
    }

    @Override
    public void writeTo(String defaultPrefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(defaultPrefix, localName, null);

        writer.setAttribute("id", ValueConverter.formatLong(this.id));

        // The formatted GUID text is upper-cased and wrapped in braces; a value equal to the
        // default leaves the attribute out entirely.
        if (StyleGuid.notEquals(this.creationId, CreationIdElement.defaultCreationId)) {
            writer.setAttribute("creationId", StringUtil.concat("{", StringUtil.toUpperCase(ValueConverter.formatGuid(this.creationId.copy())),
                    "}"));
        }

        writer.endElement();
    }

    public final long getId() {
        return this.id;
    }

    public final void setId(long value) {
        this.id = value;
    }

}
