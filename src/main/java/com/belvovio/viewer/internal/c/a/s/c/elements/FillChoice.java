/*
 * Holds at most one fill child, either patternFill or gradientFill, wrapped in an ElementHolder
 * that keeps the element name beside the parsed object. writeTo looks the stored name up again in
 * childNames to choose the cast. It then writes the child under the ssml prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FillChoice extends XmlElementBase {
    private ElementHolder fill;

    private static final StringIndexMap childNames = new StringIndexMap(new String[]{"patternFill", "gradientFill"});

    public FillChoice(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (childNames.indexOf(reader.getName())) {
                    case 0:
                        // If both fill kinds appear, the later one replaces the earlier, so only
                        // the last fill read is kept.
                        fill = new ElementHolder("patternFill", new PatternFillElement(reader));
                        break;
                    case 1:
                        fill = new ElementHolder("gradientFill", new GradientFillElement(reader));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public FillChoice() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        if (this.fill != null) {
            // The stored name selects the cast, so it must remain one of the two childNames
            // entries for the target to be written at all.
            switch (childNames.indexOf(this.fill.getName())) {
                case 0:
                    ((PatternFillElement) this.fill.getTarget()).writeTo("ssml", writer, this.fill.getName());
                    break;
                case 1:
                    ((GradientFillElement) this.fill.getTarget()).writeTo("ssml", writer, this.fill.getName());
                    break;
            }
        }
        writer.endElement();
    }
}
