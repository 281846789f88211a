/*
 * Holds one justification index read from the m:val attribute of an empty element and writes it
 * back as m:val through JustificationCodec.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MathJustificationElement extends XmlElementBase {
    /**
     * The default of 0 set by initDefaults equals decode's fallback, so a missing m:val and an
     * unrecognised one give the same state.
     */
    private int justification;

    public MathJustificationElement(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (propertyNames.indexOf(name)) {
                    case 0: {
                        justification = JustificationCodec.decode(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public MathJustificationElement() {
        initDefaults();
    }

    private void initDefaults() {
        justification = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // m:val is always written, even when nothing was read, so the output carries
        // encode(justification). setJustification stores any int before it reaches this encoding.
        writer.setAttribute("m:val", JustificationCodec.encode(justification));
        writer.endElement();
    }

    public final int getJustification() {
        return justification;
    }

    public final void setJustification(int value) {
        justification = value;
    }

    private static final StringIndexMap propertyNames = new StringIndexMap("m:val");
}
