package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

//Element with a single radius attribute, stored in points (1/12700 of the EMU value).
public class CornerRadius extends XmlElementBase {
    private double radius;

    public CornerRadius(XmlReader reader) {
        this.initDefaults();
        //parse attributes
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                switch (attributeNames.indexOf(localName)) {
                    case 0: //rad
                        // The integer is divided by 12700 in double arithmetic, for example
                        // rad="25400" gives 2.0 and rad="6350" gives 0.5.
                        radius = (ValueConverter.parseLong(value)) / ((double) 12700);
                        return true;
                    default:
                        return false;
                }
            }
        });
        //parse the rest of the element
        this.parseEmpty(reader);
    }

    //Creates new <code>cornerRadius</code> instance.
    public CornerRadius() {
        this.initDefaults();
    }

    private static final StringIndexMap attributeNames = new StringIndexMap("rad");

    //Initializes default values.
    private void initDefaults() {
        // Zero means no radius. A rad of "0" and a missing rad both end up here.
        this.radius = 0;
    }

    //Saves element to specified XML writer.
    @Override
    public void writeTo(String language, TransitionalUriWriter writer, String currentElement) {
        writer.addRelationship(language, currentElement, null);
        //write attributes at first
        if (this.radius != 0) {
            // Reverses the read scaling: 2.0 * 12700 = 25400, rounded half-even, then passed
            // through TypeUtil.round with 14. A zero radius is omitted.
            writer.setAttribute("rad", ValueConverter.formatNumber(TypeUtil.round((MathUtils.roundHalfEven(this.radius * 12700)), 14)));
        }
        writer.writeEndElement();
    }
}
