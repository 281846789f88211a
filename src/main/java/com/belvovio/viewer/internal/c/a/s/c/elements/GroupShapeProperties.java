package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Represents a group shape element with &lt;grpSpLocks&gt; and &lt;extLst&gt; children from the drawingml
 * namespace.
 */
public class GroupShapeProperties extends XmlElementBase {
    private ShapeLocks3 groupShapeLocks;
    // Optional.
    private ExtensionList6 extensionList;

    private static final StringIndexMap attributeNames = new StringIndexMap("grpSpLocks", "extLst");

    /**
     * Initializes a new instance of this class by the specified XML reader.
     * @param reader The XML reader, positioned at the element to read.
     */
    public GroupShapeProperties(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // A repeated child replaces the earlier one of the same name.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        groupShapeLocks = new ShapeLocks3(reader);
                        break;
                    }
                    case 1: {
                        extensionList = new ExtensionList6(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }            
        });
    }

    /**
     * Initializes a new instance of this class.
     */
    public GroupShapeProperties() {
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
        if (groupShapeLocks != null) {
            // grpSpLocks is always written before extLst, regardless of input order, and both use
            // the "a" prefix.
            groupShapeLocks.writeTo("a", writer, "grpSpLocks");
        }
        if (extensionList != null) {
            extensionList.writeTo("a", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * Creates and add to element &lt;grpSpLocks&gt; inner element. It should be only one.
     * @return New element &lt;grpSpLocks&gt;
     */
    public final ShapeLocks3 createGroupShapeLocks() {
        // This also throws when a <grpSpLocks> was parsed, so at most one exists.
        if (this.groupShapeLocks != null) {
            throw new InvalidStateException("Only one <grpSpLocks> element can be added.");
        }
        this.groupShapeLocks = new ShapeLocks3();
        return groupShapeLocks;
    }

    /**
     * &lt;extLst&gt;
     */
    public final void setExtensionList(DrawingContainer value) {
        // The value must be an ExtensionList6 or null. Any other DrawingContainer throws
        // ClassCastException.
        extensionList = (ExtensionList6) value;
    }

    /**
     * &lt;grpSpLocks&gt;
     */
    public final ShapeLocks3 getGroupShapeLocks() {
        return groupShapeLocks;
    }

    /**
     * &lt;extLst&gt;
     */
    public final DrawingContainer getExtensionList() {
        return extensionList;
    }
}
