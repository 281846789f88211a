/*
 * Models an m-namespace container with two optional children, a chr character element and a ctrlPr
 * run-properties element. The reading constructor walks the children and builds each recognized
 * one from the reader. writeTo reopens the element and writes whichever children are set, chr
 * before ctrlPr, under the m prefix. Callers building one by hand set chr directly, but create
 * ctrlPr through addControlProps, which allows only one.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * 
 *  Represents a math element with a character and control properties.
 */
public class MathCharacter extends XmlElementBase {

    private CharValueElement chr;
    private RunPropsHolderElement controlProps;

    /**
     * Child local names mapped to switch cases: chr is 0 and ctrlPr is 1.
     */
    private static final StringIndexMap chrKeys = new StringIndexMap("chr", "ctrlPr");

    public MathCharacter(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Unknown child names return false. A repeated known child replaces the earlier
                // instance instead of being added beside it.
                switch (chrKeys.indexOf(reader.getLocalName())) {
                    case 0:
                        chr = new CharValueElement(reader);
                        break;
                    case 1:
                        controlProps = new RunPropsHolderElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public MathCharacter() {
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, null);
        if (chr != null) {
            chr.writeTo("m", writer, "chr");
        }
        if (controlProps != null) {
            controlProps.writeTo("m", writer, "ctrlPr");
        }
        writer.writeEndElement();
    }

    public final void setChr(CharValueElement value) {
        chr = value;
    }

    /**
     * Creates and attaches an empty run-properties child. A second call, or a call after ctrlPr
     * was parsed, throws InvalidStateException instead of replacing the child.
     */
    public final RunPropsHolderElement addControlProps() {
        if (controlProps != null) {
            throw new InvalidStateException("Only one <ctrlPr> element can be added.");
        }
        controlProps = new RunPropsHolderElement();
        return controlProps;
    }

    public final CharValueElement getChr() {
        return chr;
    }

    public final RunPropsHolderElement getControlProps() {
        return controlProps;
    }
}
