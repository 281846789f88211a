/*
 * Reads one XML element's five scalar attributes and an optional extLst child into fields, and
 * writes them back in a fixed order. The reader constructor fills the fields in two passes,
 * attributes first and then children. The no-arg constructor leaves the numeric fields at 0 and
 * the others null for the setters to fill. One StringIndexMap holds both attribute and child
 * names, so attribute cases use indexes 0 to 4 and the child case uses 5.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CommentAuthor2
        extends XmlElementBase {
    // region Attributes
    private long id;
    private String name;
    private String initials;
    private long lastIdx;
    private long clrIdx;
    // endregion

    // region Child elements
    private ExtensionList7 extensionList;
    // endregion

    private static final StringIndexMap attributeNames = new StringIndexMap("id", "name", "initials", "lastIdx", "clrIdx", "extLst");

    public CommentAuthor2(final XmlReader reader) {
        super();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // Numeric attributes go through parseUnsignedLong. Any name outside the first five
                // indexes returns false, reporting the attribute as not handled here.
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        id = parseUnsignedLong(value);
                        return true;
                    case 1:
                        // This is qualified with the outer class because the handler parameter is
                        // also called name and would otherwise receive the assignment.
                        CommentAuthor2.this.name = value;
                        return true;
                    case 2:
                        initials = value;
                        return true;
                    case 3:
                        lastIdx = parseUnsignedLong(value);
                        return true;
                    case 4:
                        clrIdx = parseUnsignedLong(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // Index 5 is extLst in the shared name map. A second extLst in the input replaces
                // the first.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 5:
                        extensionList = new ExtensionList7(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public CommentAuthor2() {
        super();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        // This opens the element that writeEndElement closes. Every attribute is written
        // unconditionally, so an id, lastIdx or clrIdx that was never set is written as 0.
        writer.addRelationship(prefix, elementName, null);
        writer.setAttribute("id", ValueConverter.formatLong(id));
        writer.setAttribute("name", name);
        writer.setAttribute("initials", initials);
        writer.setAttribute("lastIdx", ValueConverter.formatLong(lastIdx));
        writer.setAttribute("clrIdx", ValueConverter.formatLong(clrIdx));
        if (extensionList != null) {
            // The child always uses the "p" prefix, whatever prefix this element itself was
            // written with.
            extensionList.writeTo("p", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * The argument must be an ExtensionList7 or null, otherwise the cast throws
     * ClassCastException.
     */
    public final void setExtensionList(DrawingContainer drawingContainer) {
        extensionList = (ExtensionList7) drawingContainer;
    }

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getInitials() {
        return initials;
    }

    public final void setInitials(String initials) {
        this.initials = initials;
    }

    public final void setLastIdx(long lastIdx) {
        this.lastIdx = lastIdx;
    }

    public final long getClrIdx() {
        return clrIdx;
    }

    public final void setClrIdx(long clrIdx) {
        this.clrIdx = clrIdx;
    }

    public final DrawingContainer getExtensionList() {
        return this.extensionList;
    }
}
