/*
 * Reads and writes an element that has a spid attribute and at most one of five child shape kinds,
 * held in an ElementHolder that pairs the child object with its element name. One StringIndexMap
 * serves both attributes and children: index 0 is spid and indices 1 to 5 are the child names. The
 * holder's name drives writeTo, which casts the stored target back to the matching class and
 * writes it with the p prefix. createShape builds an empty child of the named kind for code that
 * assembles an element without a reader.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeTargetElement extends XmlElementBase {
    private String spid;
    private ElementHolder shape;

    public ShapeTargetElement(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        spid = value;
                        return true;
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                // Each recognized child replaces any earlier one, so if several appear only the
                // last is kept; unknown children make the handler return false.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 1:
                        shape = new ElementHolder("bg", new MathSimpleElement(reader));
                        break;
                    case 2:
                        shape = new ElementHolder("subSp", new ShapeIdElement(reader));
                        break;
                    case 3:
                        shape = new ElementHolder("oleChartEl", new ListLevel4(reader));
                        break;
                    case 4:
                        shape = new ElementHolder("txEl", new TextRangeElement(reader));
                        break;
                    case 5:
                        shape = new ElementHolder("graphicEl", new AnimationGraphic(reader));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ShapeTargetElement() {

    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String parentName) {
        writer.addRelationship(name, parentName, null);
        // spid is passed to setAttribute without a null check, unlike the shape below.
        writer.setAttribute("spid", this.spid);
        if (this.shape != null) {
            // The holder's name must be one of the five child names; any other name, such as one
            // on a holder passed to setShape, matches no case and nothing is written for the
            // child.
            switch (ATTRIBUTE_NAMES.indexOf(this.shape.getName())) {
                case 1:
                    ((MathSimpleElement) this.shape.getTarget()).writeTo("p", writer, this.shape.getName());
                    break;
                case 2:
                    ((ShapeIdElement) this.shape.getTarget()).writeTo("p", writer, this.shape.getName());
                    break;
                case 3:
                    ((ListLevel4) this.shape.getTarget()).writeTo("p", writer, this.shape.getName());
                    break;
                case 4:
                    ((TextRangeElement) this.shape.getTarget()).writeTo("p", writer, this.shape.getName());
                    break;
                case 5:
                    ((AnimationGraphic) this.shape.getTarget()).writeTo("p", writer, this.shape.getName());
                    break;
            }
        }
        writer.writeEndElement();
    }

    /**
     * Can succeed only once per element: for example createShape("txEl") maps to index 4 and
     * stores a new TextRangeElement under txEl, and a second call throws. Unknown names, including
     * "spid" at index 0, reach the default and throw.
     */
    public final ElementHolder createShape(String name) {
        if (this.shape != null)
            throw new InvalidStateException("TargetShape already is initialized.");
        switch (ATTRIBUTE_NAMES.indexOf(name)) {
            case 1:
                this.shape = new ElementHolder("bg", new MathSimpleElement());
                break;
            case 2:
                this.shape = new ElementHolder("subSp", new ShapeIdElement());
                break;
            case 3:
                this.shape = new ElementHolder("oleChartEl", new ListLevel4());
                break;
            case 4:
                this.shape = new ElementHolder("txEl", new TextRangeElement());
                break;
            case 5:
                this.shape = new ElementHolder("graphicEl", new AnimationGraphic());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        return this.shape;
    }

    public final String getSpid() {
        return spid;
    }

    public final void setSpid(String value) {
        this.spid = value;
    }

    public final ElementHolder getShape() {
        return shape;
    }

    /**
     * Replaces the shape without the already-initialized check that createShape applies.
     */
    public final void setShape(ElementHolder value) {
        this.shape = value;
    }

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("spid", "bg", "subSp", "oleChartEl", "txEl", "graphicEl");
}
