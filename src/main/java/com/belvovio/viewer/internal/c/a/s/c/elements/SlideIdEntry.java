/*
 * Models an entry with a numeric id, a relationship id written as r:id and an optional extLst
 * child, read from XML by the reader constructor and written back by writeTo. Both constructors
 * call initFields, which sets id to a sentinel that writeTo treats as absent. writeTo declares the
 * relationships namespace on the element when the writer cannot resolve it yet, so the r prefix
 * used by r:id is bound.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.core.engine.shared.platform.system.xml.XmlInputReader;

public class SlideIdEntry extends XmlElementBase {
    
    /**
     * Unsigned id held in a long; 4294967295 means unset.
     */
    private long id;
    
    private String relationId;
    
    private ExtensionList7 extensionList;
    
    private static final StringIndexMap attributeKeys;
    
    public SlideIdEntry(final XmlInputReader reader) {
        super();
        this.initFields();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (SlideIdEntry.attributeKeys.indexOf(name)) {
                    case 0: {
                        // The parseUnsignedLong result replaces the sentinel set by initFields.
                        SlideIdEntry.this.id = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    case 1: {
                        SlideIdEntry.this.relationId = value;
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
            public boolean handleChild(final XmlInputReader reader2) {
                // extLst sits at index 2 of attributeKeys; any other child returns false.
                switch (SlideIdEntry.attributeKeys.indexOf(reader.getLocalName())) {
                    case 2: {
                        SlideIdEntry.this.extensionList = new ExtensionList7(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }
    
    public SlideIdEntry() {
        super();
        this.initFields();
    }
    
    private void initFields() {
        // 4294967295L marks the id as unset
        this.id = 4294967295L;
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String elementName) {
        writer.addRelationship(prefix, elementName, null);
        // Only the low 32 bits are tested. For id 256 the mask gives 256 and the attribute is
        // written, while the default gives 0xFFFFFFFF and is skipped.
        if ((this.id & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("id", ValueConverter.format(this.id));
        }
        // A null from resolveUri means the relationships namespace has no prefix in scope yet, so
        // an xmlns:r declaration is written before r:id uses that prefix.
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        // r:id is set unconditionally, even when relationId is null.
        writer.setAttribute("r:id", this.relationId);
        if (this.extensionList != null) {
            this.extensionList.writeTo("p", writer, "extLst");
        }
        writer.writeEndElement();
    }
    
    /**
     * Casts to ExtensionList7, so a DrawingContainer of another type throws ClassCastException;
     * null passes through and drops the child from output.
     */
    public final void setExtensionList(final DrawingContainer value) {
        this.extensionList = (ExtensionList7)value;
    }
    
    public final long getId() {
        return this.id;
    }
    
    public final void setId(final long value) {
        this.id = value;
    }
    
    public final String getRelationId() {
        return this.relationId;
    }
    
    public final void setRelationId(final String value) {
        this.relationId = value;
    }
    
    public final DrawingContainer getExtensionList() {
        return this.extensionList;
    }
    
    static {
        // Indices 0 and 1 are attribute names and index 2 is the child name, matching the cases
        // above.
        attributeKeys = new StringIndexMap("id", "r:id", "extLst");
    }
}
