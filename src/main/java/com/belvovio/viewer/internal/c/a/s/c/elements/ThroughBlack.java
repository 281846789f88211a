/*
 * Carries a single thruBlk flag on an empty element, defaulting to false, parsed with
 * ValueConverter.parseBoolean and written back only when set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ThroughBlack extends XmlElementBase {
    private boolean thruBlack;
    private static final StringIndexMap attributeKeys = new StringIndexMap(new String[]{"thruBlk"});

    public ThroughBlack(XmlReader reader) {
        // The default is set before the attribute pass so an element without thruBlk reads as
        // false.
        this.resetDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch(ThroughBlack.attributeKeys.indexOf(name)) {
                    case 0:
                        ThroughBlack.this.thruBlack = ValueConverter.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    public ThroughBlack() {
        this.resetDefaults();
    }

    private void resetDefaults() {
        this.thruBlack = false;
    }

    @Override
    public void writeTo(String nsPrefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(nsPrefix, name, null);
        // A false flag writes no attribute, so false and absent look the same on output; true is
        // written as "1", not "true".
        if(this.thruBlack) {
            writer.setAttribute("thruBlk", this.thruBlack?"1":"0");
        }

        writer.endElement();
    }

    public final boolean getThruBlack() {
        return this.thruBlack;
    }

    public final void setThruBlack(boolean value) {
        this.thruBlack = value;
    }
}
