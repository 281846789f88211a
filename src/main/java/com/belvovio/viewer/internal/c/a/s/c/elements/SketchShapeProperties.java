/*
 * Reads a sketch properties element: the sd attribute as an unsigned number, then one geometry
 * child in either custom or preset form, a type child, a seed given as element text and an
 * extension list. writeTo opens the element under its own namespace prefix, declares the "a"
 * prefix if the writer lacks it, and writes each part that is set. addShapeType and createGeometry
 * build the same parts for a new element, and each refuses to run when its part already exists.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SketchShapeProperties extends XmlElementBase {
    /**
     * Index 0 is the attribute name and 1 to 5 are child names; writeTo and createGeometry look up
     * the geometry holder's name here again.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("sd", "custGeom", "prstGeom", "type", "seed", "extLst");
    private long sketchSeed;
    /**
     * Holds either a CustomGeometry or a PresetShape, tagged with its element name so writeTo
     * knows which cast to apply.
     */
    private ElementHolder geometry;
    private LineSketchElement shapeType;
    private long seed;
    private ExtensionList6 extensionList;

    public SketchShapeProperties(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (SketchShapeProperties.attributeNames.indexOf(name)) {
                    case 0:
                        SketchShapeProperties.this.sketchSeed = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (SketchShapeProperties.attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        // custGeom and prstGeom share one field, so when both appear the later
                        // child wins.
                        SketchShapeProperties.this.geometry = new ElementHolder("custGeom", new CustomGeometry(reader));
                        break;
                    case 2:
                        SketchShapeProperties.this.geometry = new ElementHolder("prstGeom", new PresetShape(reader));
                        break;
                    case 3:
                        SketchShapeProperties.this.shapeType = new LineSketchElement(reader);
                        break;
                    case 4:
                        // Moves into the element content so readString returns the seed text,
                        // which is then parsed as an unsigned number.
                        reader.read();
                        SketchShapeProperties.this.seed = XmlElementBase.parseUnsignedLong(reader.readString());
                        break;
                    case 5:
                        SketchShapeProperties.this.extensionList = new ExtensionList6(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public SketchShapeProperties() {
        initDefaults();
    }

    private void initDefaults() {
        // 0xFFFFFFFF marks a value that is not set
        this.sketchSeed = 4294967295L;
        this.seed = 4294967295L;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        // The passed prefix is ignored here: the element is always opened under "ask" with its own
        // namespace.
        writer.addRelationship("ask", tagName, "http://schemas.microsoft.com/office/drawing/2018/sketchyshapes");
        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            writer.writeRelationship("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        // The mask compares only the low 32 bits, so any value whose low 32 bits are all ones is
        // treated as unset and skipped.
        if ((this.sketchSeed & 4294967295L) != 4294967295L) {
            writer.setAttribute("sd", ValueConverter.formatUnsigned(this.sketchSeed));
        }
        if (this.geometry != null) {
            // A holder name other than custGeom or prstGeom falls to default and writes nothing.
            switch (attributeNames.indexOf(this.geometry.getName())) {
                case 1:
                    ((CustomGeometry) this.geometry.getTarget()).writeTo("a", writer, this.geometry.getName());
                    break;
                case 2:
                    ((PresetShape) this.geometry.getTarget()).writeTo("a", writer, this.geometry.getName());
                    break;
                default:
                    break;
            }
        }
        if (this.shapeType != null) {
            this.shapeType.writeTo("ask", writer, "type");
        }
        if ((this.seed & 4294967295L) != 4294967295L) {
            // Example: a seed of 42 is written as a text child "42", while the default marker
            // writes no seed child at all.
            writeText("ask", writer, "seed", ValueConverter.formatUnsigned(this.seed), false);
        }
        if (this.extensionList != null) {
            this.extensionList.writeTo("ask", writer, "extLst");
        }
        writer.endElement();
    }

    public final LineSketchElement addShapeType() {
        if (this.shapeType != null) {
            throw new InvalidStateException("Only one <type> element can be added.");
        }
        this.shapeType = new LineSketchElement();
        return this.shapeType;
    }

    public final ElementHolder createGeometry(String propetyName) {
        if (this.geometry != null) {
            throw new InvalidStateException("Geometry already is initialized.");
        }
        // propetyName must be "custGeom" or "prstGeom"; any other name, such as "rect", throws
        // after the null check and leaves geometry unset.
        switch (attributeNames.indexOf(propetyName)) {
            case 1:
                this.geometry = new ElementHolder("custGeom", new CustomGeometry());
                break;
            case 2:
                this.geometry = new ElementHolder("prstGeom", new PresetShape());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", propetyName));
        }
        // Returns the holder, so callers reach the new geometry through getTarget.
        return this.geometry;
    }

    public final long getSketchSeed() {
        return this.sketchSeed;
    }

    public final void setSketchSeed(long value) {
        this.sketchSeed = value;
    }

    public final ElementHolder getGeometry() {
        return this.geometry;
    }

    public final LineSketchElement getShapeType() {
        return this.shapeType;
    }
}
