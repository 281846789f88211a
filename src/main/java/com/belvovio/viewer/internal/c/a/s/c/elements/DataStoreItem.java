/*
 * Holds a custom XML data store item: a GUID read from ds:itemID and an optional schemaRefs child.
 * Both constructors first copy the empty GUID into a fresh StyleGuid, and the reader constructor
 * then replaces it if the attribute is present. ATTRIBUTE_NAMES serves both the attribute handler
 * (index 0) and the child handler (index 1). writeTo always uses the ds prefix and the customXml
 * namespace, whatever prefix the caller passes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.formats.common.base.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DataStoreItem extends XmlElementBase
{
    /**
     * Set by both constructors and reassigned only by the attribute handler, so writeTo can call
     * toByteArray on it without a check.
     */
    private StyleGuid guid;
    private SchemaRefList schemaRefs;
    private static final StringIndexMap ATTRIBUTE_NAMES;
    
    public DataStoreItem(final XmlReader reader) {
        this.guid = new StyleGuid();
        this.initGuid();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (DataStoreItem.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        // Parses the attribute text into a new object, replacing the empty GUID
                        // set just before.
                        DataStoreItem.this.guid = new StyleGuid(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                switch (DataStoreItem.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 1: {
                        DataStoreItem.this.schemaRefs = new SchemaRefList(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }
    
    public DataStoreItem() {
        this.guid = new StyleGuid();
        this.initGuid();
    }
    
    // starts from the empty GUID
    private void initGuid() {
        StyleGuid.EMPTY.copyTo(this.guid);
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        // Passes the fixed ds prefix and the customXml namespace instead of the caller's prefix.
        writer.addRelationship("ds", name, "http://schemas.openxmlformats.org/officeDocument/2006/customXml");
        // item id is written as a GUID string in braces
        writer.setAttribute("ds:itemID", StringUtil.concat("{", StringUtil.normalize(ValueConverter.bytesToString(this.guid.toByteArray())), "}"));
        if (this.schemaRefs != null) {
            this.schemaRefs.writeTo("ds", writer, "schemaRefs");
        }
        writer.writeEndElement();
    }
    
    /**
     * Fails if schemaRefs already exists, whether it was parsed from XML or created by an earlier
     * call, so at most one is written.
     */
    public final SchemaRefList createSchemaRefs() {
        if (this.schemaRefs != null) {
            throw new InvalidStateException("Only one <schemaRefs> element can be added.");
        }
        return this.schemaRefs = new SchemaRefList();
    }
    
    public final StyleGuid getGuid() {
        return this.guid;
    }
    
    public final void setGuid(final StyleGuid value) {
        // Passes the existing guid object to copyTo instead of reassigning the field, so a
        // reference obtained earlier from getGuid still points at the field's object.
        value.copyTo(this.guid);
    }
    
    public final SchemaRefList getSchemaRefs() {
        return this.schemaRefs;
    }
    
    static {
        ATTRIBUTE_NAMES = new StringIndexMap("ds:itemID", "schemaRefs");
    }
}
