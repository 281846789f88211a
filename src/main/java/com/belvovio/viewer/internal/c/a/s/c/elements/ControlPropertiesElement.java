/*
 * Holds two optional children, an integer "type" and a "ctrlPr" run-properties holder, read from
 * XML by name and written back under the "m" prefix. The reader constructor fills whichever
 * children appear; code-built instances use setType and createCtrlPr.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ControlPropertiesElement extends XmlElementBase {

    private IntegerValue2 type;
    private RunPropsHolderElement ctrlPr;
    /**
     * Maps "type" to 0 and "ctrlPr" to 1 for the child switch.
     */
    private static final StringIndexMap names;

    static {
        names = new StringIndexMap("type", "ctrlPr");
    }

    public ControlPropertiesElement(XmlReader reader) {
        this
                .parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // A repeated child replaces the earlier one; the one-ctrlPr rule in createCtrlPr
                // is not applied while reading.
                switch (ControlPropertiesElement.names.indexOf(reader.getName())) {
                    case 0:
                        ControlPropertiesElement.this.type = new IntegerValue2(reader);
                        break;
                    case 1:
                        ControlPropertiesElement.this.ctrlPr = new RunPropsHolderElement(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ControlPropertiesElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Children are written in a fixed order, type before ctrlPr, each only when set, between
        // addRelationship and endElement.
        writer.addRelationship(prefix, localName, null);
        if (this.type != null) {
            this.type.writeTo("m", writer, "type");
        }

        if (this.ctrlPr != null) {
            this.ctrlPr.writeTo("m", writer, "ctrlPr");
        }

        writer.endElement();
    }

    public final void setType(IntegerValue2 value) {
        this.type = value;
    }

    /**
     * Creates and returns the single ctrlPr; a second call throws InvalidStateException, so
     * callers edit the returned object instead.
     */
    public final RunPropsHolderElement createCtrlPr() {
        if (this.ctrlPr != null) {
            throw new InvalidStateException("Only one <ctrlPr> element can be added.");
        } else {
            this.ctrlPr = new RunPropsHolderElement();
            return this.ctrlPr;
        }
    }

    public final IntegerValue2 getType() {
        return this.type;
    }

    public final RunPropsHolderElement getCtrlPr() {
        return this.ctrlPr;
    }
}
