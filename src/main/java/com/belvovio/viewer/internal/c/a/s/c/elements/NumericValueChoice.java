/*
 * Holds a single choice between a number child and a percent child. These are parsed into
 * NumericValue or NumericValue2 and kept in an ElementHolder with the child's name. If both
 * children appear, the later one replaces the earlier, so at most one is kept. writeTo uses the
 * stored name to choose the cast and writes the chosen value under the cx prefix. It writes
 * nothing inside the element when no choice was read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// <summary>
/// Numeric value given either as a number or as a percent
/// </summary>
public class NumericValueChoice extends XmlElementBase {
    /**
     * Null until a number or percent child is read. The holder name records which of the two types
     * its target is.
     */
    private ElementHolder value;

    private static final StringIndexMap valueTypeNames = new StringIndexMap("number", "percent");

    public NumericValueChoice(final XmlReader reader) {
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Index 0 is number and builds a NumericValue; index 1 is percent and builds a
                // NumericValue2. Other names return false.
                switch (valueTypeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        NumericValue base = new NumericValue(reader);
                        value = new ElementHolder("number", base);
                        break;
                    case 1:
                        NumericValue2 base2 = new NumericValue2(reader);
                        value = new ElementHolder("percent", base2);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public NumericValueChoice() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        if (this.value != null) {
            // The name decides the cast: number means NumericValue and percent means
            // NumericValue2. Name and target must agree, or the cast throws ClassCastException.
            switch (valueTypeNames.indexOf(this.value.getName())) {
                case 0:
                    ((NumericValue)this.value.getTarget()).writeTo("cx", writer, this.value.getName());
                    break;
                case 1:
                    ((NumericValue2)this.value.getTarget()).writeTo("cx", writer, this.value.getName());
                    break;
            }
        }

        writer.writeEndElement();
    }
}
