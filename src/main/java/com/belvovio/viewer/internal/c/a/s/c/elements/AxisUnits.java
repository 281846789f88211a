/*
 * Maps a units element, made of a numeric unit attribute, an optional units label and an optional
 * extension list, between XML and an object model. The reading constructor fills the fields from
 * the reader's attributes and then its child elements, and the no-argument constructor starts with
 * no children. writeTo emits the same parts back and leaves the unit out when it is 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AxisUnits extends XmlElementBase {
    /**
     * Unit format code, set to 0 by initDefaults; writeTo omits the attribute while it stays 0.
     */
    private int unit;
    private ChartText unitsLabel;
    private ExtensionListElement extLst;
    // attribute and child element names, matched by index
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("unit", "unitsLabel", "extLst");

    public AxisUnits(XmlReader reader) {
        // Defaults are set before parsing, so input without a unit attribute keeps unit at 0.
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Returning false marks a name as not handled by this element.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        unit = NumberFormatCodec.parseFormat(value);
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
            public boolean handleChild(XmlReader child) {
                // Child names share the index table with attribute names, so only indexes 1 and 2
                // are taken as children; a child named "unit" falls to default and returns false.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 1: {
                        unitsLabel = new ChartText(reader);
                        break;
                    }
                    case 2: {
                        extLst = new ExtensionListElement(reader);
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

    public AxisUnits() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.unit = 0;
    }

    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String nsUri) {
        // Called first and paired with writeEndElement at the end; the attribute is set before any
        // child is written.
        writer.addRelationship(tag, nsUri, null);
        if (this.unit != 0) {
            writer.setAttribute("unit", NumberFormatCodec.formatName(this.unit));
        }
        if (this.unitsLabel != null) {
            // Children are written with the fixed prefix "cx", whatever tag was passed in.
            this.unitsLabel.writeTo("cx", writer, "unitsLabel");
        }
        if (this.extLst != null) {
            this.extLst.writeTo("cx", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * Creates the label on demand; a second call throws InvalidStateException rather than
     * replacing the existing label, so check getUnitsLabel first.
     */
    public final ChartText addUnitsLabel() {
        if (this.unitsLabel != null) {
            throw new InvalidStateException("Only one <unitsLabel> element can be added.");
        }
        this.unitsLabel = new ChartText();
        return this.unitsLabel;
    }

    public final int getUnit() {
        return unit;
    }

    public final void setUnit(int value) {
        unit = value;
    }

    public final ChartText getUnitsLabel() {
        return unitsLabel;
    }

}
