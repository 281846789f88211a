/*
 * Holds up to three colour stops, minimum, middle and maximum, each a ColorChoice7 read from a
 * child of the same name. Any stop may be absent: writeTo skips null ones and writes the rest
 * under the cx prefix in min, mid, max order, whatever order they were read in. A repeated child
 * overwrites the earlier one.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ColorScale extends XmlElementBase {

    private ColorChoice7 minColor;
    private ColorChoice7 midColor;
    private ColorChoice7 maxColor;

    private static final StringIndexMap colorChildNames = new StringIndexMap(
            "minColor",
            "midColor",
            "maxColor");

    public ColorScale(final XmlReader reader) {

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Index 0, 1 or 2 picks the stop; any other child returns false and is not stored.
                switch (colorChildNames.indexOf(reader.getName())) {
                    case 0:
                        minColor = new ColorChoice7(reader);
                        break;
                    case 1:
                        midColor = new ColorChoice7(reader);
                        break;
                    case 2:
                        maxColor = new ColorChoice7(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ColorScale() {

    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // The element itself takes the caller's prefix; only its children use cx.
        writer.addRelationship(prefix, name, null);

        if (this.minColor != null) {
            this.minColor.writeTo("cx", writer, "minColor");
        }

        if (this.midColor != null) {
            this.midColor.writeTo("cx", writer, "midColor");
        }

        if (this.maxColor != null) {
            this.maxColor.writeTo("cx", writer, "maxColor");
        }

        writer.endElement();
    }
}
