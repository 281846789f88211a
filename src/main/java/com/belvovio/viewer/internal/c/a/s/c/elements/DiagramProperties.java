/*
 * Models a diagram element with a name attribute and up to five optional child parts, each parsed
 * by its own class. The reading constructor sends each child, by name, through one lookup table
 * that it shares with the attribute; a repeated child replaces the one stored earlier. writeTo
 * always writes name, then writes each part that is present in a fixed order under the dgm prefix.
 * getName and getStyle expose two of the parsed values.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DiagramProperties extends XmlElementBase
{
    /**
     * writeTo writes this without a null check, so an instance made by the empty constructor
     * passes null to setAttribute.
     */
    private String name;
    /**
     * Parsed from the scene3d child; this and the other part fields stay null when their child is
     * absent.
     */
    private CoverPageBackground scene3d;
    private Shape3D shape3d;
    private ShapeTextProperties textProps;
    private ShapeStyle3 styleRef;
    private ExtensionList6 extensions;
    private static final StringIndexMap ATTRIBUTE_NAMES;
    
    public DiagramProperties(final XmlReader reader) {
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (DiagramProperties.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        DiagramProperties.this.name = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // Indexes 1 to 5 match the child names in the table, while index 0 is the name
                // attribute, so a child element called name falls to default and is reported as
                // not handled.
                switch (DiagramProperties.ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                    case 1: {
                        DiagramProperties.this.scene3d = new CoverPageBackground(reader);
                        break;
                    }
                    case 2: {
                        DiagramProperties.this.shape3d = new Shape3D(reader);
                        break;
                    }
                    case 3: {
                        DiagramProperties.this.textProps = new ShapeTextProperties(reader);
                        break;
                    }
                    case 4: {
                        DiagramProperties.this.styleRef = new ShapeStyle3(reader);
                        break;
                    }
                    case 5: {
                        DiagramProperties.this.extensions = new ExtensionList6(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                // Only the five known children reach this line, and each is reported as handled
                // once its part is stored.
                return true;
            }
        });
    }
    
    public DiagramProperties() {
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("name", this.name);
        // Output order is fixed here and does not depend on the order in which the children
        // appeared in the input.
        if (this.scene3d != null) {
            this.scene3d.writeTo("dgm", writer, "scene3d");
        }
        if (this.shape3d != null) {
            this.shape3d.writeTo("dgm", writer, "sp3d");
        }
        if (this.textProps != null) {
            this.textProps.writeTo("dgm", writer, "txPr");
        }
        if (this.styleRef != null) {
            this.styleRef.writeTo("dgm", writer, "style");
        }
        if (this.extensions != null) {
            this.extensions.writeTo("dgm", writer, "extLst");
        }
        writer.endElement();
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final ShapeStyle3 getStyle() {
        return this.styleRef;
    }
    
    static {
        ATTRIBUTE_NAMES = new StringIndexMap(new String[] { "name", "scene3d", "sp3d", "txPr", "style", "extLst" });
    }
}
