/*
 * Holds a count attribute plus optional min, mid and max children read from an XmlReader, where
 * min and max become ChartValueElement and mid becomes NumericValueChoice. Parsing sets count to 2
 * first, reads the attribute, then assigns each recognized child. writeTo emits count only when it
 * differs from 2 and each child only when present, all under the cx prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ScaleSettings extends XmlElementBase {
    private int count;
    private ChartValueElement minRange;
    private NumericValueChoice midRange;
    private ChartValueElement maxRange;
    /**
     * Index 0 is the attribute name; indexes 1 to 3 are child local names.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("count", "min", "mid", "max");

    public ScaleSettings(final XmlReader reader) {
        initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ScaleSettings.attributeNames.indexOf(name)) {
                    case 0:
                        ScaleSettings.this.count = ValueConverter.parseInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // A repeated min, mid or max child replaces the earlier one, since each case
                // assigns rather than appends.
                switch (ScaleSettings.attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        ScaleSettings.this.minRange = new ChartValueElement(reader);
                        break;
                    case 2:
                        ScaleSettings.this.midRange = new NumericValueChoice(reader);
                        break;
                    case 3:
                        ScaleSettings.this.maxRange = new ChartValueElement(reader);
                        break;
                    default:
                        return false;
                }
                // Reached only after a matched case breaks; unmatched names have already returned
                // false.
                return true;
            }
        });
    }

    public ScaleSettings() {
        this.initDefaults();
    }

    private void initDefaults() {
        // 2 is the count that writeTo treats as the default and leaves out.
        this.count = 2;
    }

    @Override
    public void writeTo(String elementNamespace, TransitionalUriWriter writer, String elementLocalName) {
        writer.addRelationship(elementNamespace, elementLocalName, null);
        if (this.count != 2) {
            writer.setAttribute("count", ValueConverter.formatInt(this.count));
        }

        // Children are written in min, mid, max order whatever the input order was; absent ones
        // are skipped.
        if (this.minRange != null) {
            this.minRange.writeTo("cx", writer, "min");
        }

        if (this.midRange != null) {
            this.midRange.writeTo("cx", writer, "mid");
        }

        if (this.maxRange != null) {
            this.maxRange.writeTo("cx", writer, "max");
        }

        writer.endElement();
    }
}
