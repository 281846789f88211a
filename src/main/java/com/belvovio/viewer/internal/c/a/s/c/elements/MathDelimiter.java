/*
 * Models an m-namespace delimiter container with up to six optional children: begin, separator and
 * end characters, a grow element, a shape element and run properties. Parsing dispatches each
 * child by local name and builds the matching element from the reader; a later duplicate
 * overwrites the earlier one. writeTo emits the children that are present in a fixed order
 * (begChr, sepChr, endChr, grow, shp, ctrlPr) under the m prefix, whatever order they were read
 * in. The setters replace any child freely, while ctrlPr can only be created once, through
 * addControlProps.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * 
 * Represents a math delimiter element with begin, separator and end characters.
 */
public class MathDelimiter extends XmlElementBase {

    private CharValueElement beginChar;
    private CharValueElement separatorChar;
    private CharValueElement endChar;
    private MathIntValueElement grow;
    private MathJustificationElement shape;
    private RunPropsHolderElement controlProps;

    /**
     * Index order here matches the case numbers in the child handler and the order in which
     * writeTo emits the children.
     */
    private static final StringIndexMap elementKeys = new StringIndexMap("begChr", "sepChr", "endChr", "grow", "shp", "ctrlPr");

    public MathDelimiter(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Names outside the map return false, and no field changes.
                switch (elementKeys.indexOf(reader.getLocalName())) {
                    case 0:
                        beginChar = new CharValueElement(reader);
                        break;
                    case 1:
                        separatorChar = new CharValueElement(reader);
                        break;
                    case 2:
                        endChar = new CharValueElement(reader);
                        break;
                    case 3:
                        grow = new MathIntValueElement(reader);
                        break;
                    case 4:
                        shape = new MathJustificationElement(reader);
                        break;
                    case 5:
                        controlProps = new RunPropsHolderElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public MathDelimiter() {
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        // The element is opened first, the children follow, and writeEndElement closes it. An
        // instance with no children set is written as an empty element.
        writer.addRelationship(ns, name, null);
        if (beginChar != null) {
            beginChar.writeTo("m", writer, "begChr");
        }
        if (separatorChar != null) {
            separatorChar.writeTo("m", writer, "sepChr");
        }
        if (endChar != null) {
            endChar.writeTo("m", writer, "endChr");
        }
        if (grow != null) {
            grow.writeTo("m", writer, "grow");
        }
        if (shape != null) {
            shape.writeTo("m", writer, "shp");
        }
        if (controlProps != null) {
            controlProps.writeTo("m", writer, "ctrlPr");
        }
        writer.writeEndElement();
    }

    /**
     * Setters accept null, which drops that child from the output because writeTo skips null
     * fields.
     */
    public final void setBeginChar(CharValueElement value) {
        beginChar = value;
    }

    public final void setSeparatorChar(CharValueElement value) {
        separatorChar = value;
    }

    public final void setEndChar(CharValueElement value) {
        endChar = value;
    }

    public final void setGrow(MathIntValueElement value) {
        grow = value;
    }

    public final void setShape(MathJustificationElement value) {
        shape = value;
    }

    /**
     * Unlike the setters, this refuses to overwrite: a second call, or a call after ctrlPr was
     * parsed, throws InvalidStateException.
     */
    public final RunPropsHolderElement addControlProps() {
        if (controlProps != null) {
            throw new InvalidStateException("Only one <ctrlPr> element can be added.");
        }
        controlProps = new RunPropsHolderElement();
        return controlProps;
    }

    public final CharValueElement getBeginChar() {
        return beginChar;
    }

    public final CharValueElement getSeparatorChar() {
        return separatorChar;
    }

    public final CharValueElement getEndChar() {
        return endChar;
    }

    public final MathIntValueElement getGrow() {
        return grow;
    }

    public final MathJustificationElement getShape() {
        return shape;
    }

    public final RunPropsHolderElement getControlProps() {
        return controlProps;
    }
}
