/*
 * Holds a line style that is either an explicit line definition (ln) or a theme reference (lnRef),
 * kept in one ElementHolder whose name selects the class. Parsing, createLineStyle and writeTo
 * switch on the same two-entry table, so the holder name must match a table entry for writeTo to
 * emit the child, which goes out under the "a" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ThemeableLineStyle extends XmlElementBase {
    private ElementHolder lineStyle;
    private static final StringIndexMap attributeKeys = new StringIndexMap(new String[]{"ln", "lnRef"});

    public ThemeableLineStyle(XmlReader reader) {
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Matched on the full name from getName; a later ln or lnRef child replaces an
                // earlier one, so only the last is kept.
                switch (attributeKeys.indexOf(reader.getName())) {
                    case 0:
                        lineStyle = new ElementHolder("ln", new LineProperties(reader));
                        break;
                    case 1:
                        lineStyle = new ElementHolder("lnRef", new ColorChoice9(reader));
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ThemeableLineStyle() {
    }

    @Override
    public void writeTo(String nsPrefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(nsPrefix, name, null);
        if (this.lineStyle != null) {
            // The cast assumes the holder target is LineProperties for "ln" and ColorChoice9 for
            // "lnRef", which parsing and createLineStyle both arrange.
            switch (attributeKeys.indexOf(this.lineStyle.getName())) {
                case 0:
                    ((LineProperties) this.lineStyle.getTarget()).writeTo("a", writer, this.lineStyle.getName());
                    break;
                case 1:
                    ((ColorChoice9) this.lineStyle.getTarget()).writeTo("a", writer, this.lineStyle.getName());
            }
        }

        writer.endElement();
    }

    public final ElementHolder createLineStyle(String name) {
        // Only one line style may be created; a second call throws, and any name other than "ln"
        // or "lnRef" throws too.
        if (this.lineStyle != null) {
            throw new InvalidStateException("ThemeableLineStyle already is initialized.");
        } else {
            switch (attributeKeys.indexOf(name)) {
                case 0:
                    this.lineStyle = new ElementHolder("ln", new LineProperties());
                    break;
                case 1:
                    this.lineStyle = new ElementHolder("lnRef", new ColorChoice9());
                    break;
                default:
                    throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
            }

            return this.lineStyle;
        }
    }

    public final ElementHolder getLineStyle() {
        return this.lineStyle;
    }
}
