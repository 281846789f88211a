/*
 * Models a color-change element: a useA flag attribute plus clrFrom and clrTo color children.
 * Parsing fills these from the reader, and the no-arg constructor creates empty colors. writeTo
 * emits the attribute only when it differs from its default of true, then writes both colors in
 * order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ColorChange extends XmlElementBase {
    private boolean useAlpha;
    private ColorChoice5 colorFrom;
    private ColorChoice5 colorTo;

    private static final StringIndexMap childNames = new StringIndexMap(new String[] {
        "useA", "clrFrom", "clrTo" });
    
    public ColorChange(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Attributes and children share one name map. This handler accepts only index 0
                // and the child handler only 1 and 2, so a child named useA is not taken.
                switch (childNames.indexOf(name)) {
                    case 0:
                        useAlpha = ValueConverter.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }});
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 1:
                        colorFrom = new ColorChoice5(reader);
                        break;
                    case 2:
                        colorTo = new ColorChoice5(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ColorChange() {
        initDefaults();
        colorFrom = new ColorChoice5();
        colorTo = new ColorChoice5();
    }

    /**
     * Both constructors run this, so a missing useA attribute means true.
     */
    private void initDefaults() {
        useAlpha = true;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName,
            null);
        // useA defaults to true, so it is written only when false and therefore always as "0". A
        // parsed "1" reads back as the default.
        if (!useAlpha) writer.setAttribute("useA", useAlpha ? "1" : "0");
        // Both colors are written with no null check. After parsing, that needs both children to
        // have been present; the no-arg constructor creates them.
        colorFrom.writeTo("a", writer, "clrFrom");
        colorTo.writeTo("a", writer, "clrTo");
        writer.endElement();
    }

    public final boolean isUseAlpha() {
        return useAlpha;
    }

    public final void setUseAlpha(boolean value) {
        useAlpha = value;
    }

    public final ColorChoice5 getColorFrom() {
        return colorFrom;
    }

    public final ColorChoice5 getColorTo() {
        return colorTo;
    }
}
