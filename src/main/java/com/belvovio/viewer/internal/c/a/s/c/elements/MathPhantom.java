/*
 * Models an element with an optional phantPr properties child and a required "e" child. Parsing
 * fills both from matching children. Afterwards, just as the no-arg constructor does, it makes
 * sure an EffectListElement exists, so writeTo can always write "e" under the "m" prefix after any
 * properties.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MathPhantom extends XmlElementBase {
    private MathProperties2 phantPr;
    private EffectListElement element;
    private static final StringIndexMap CHILD_NAMES = new StringIndexMap("phantPr", "e");

    public MathPhantom(final XmlReader reader) {
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Matched by local name; a repeated child replaces the earlier one, and unknown
                // children return false.
                switch (MathPhantom.CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        MathPhantom.this.phantPr = new MathProperties2(reader);
                        break;
                    case 1:
                        MathPhantom.this.element = new EffectListElement(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
        // If the input had no e child, an empty one is created so writeTo never meets null.
        if (this.element == null) {
            this.element = new EffectListElement();
        }
    }

    public MathPhantom() {
        this.element = new EffectListElement();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, (String) null);
        if (this.phantPr != null) {
            this.phantPr.writeTo("m", writer, "phantPr");
        }

        // Written after phantPr and without a check, relying on the constructors having set it.
        this.element.writeTo("m", writer, "e");
        writer.endElement();
    }
}
