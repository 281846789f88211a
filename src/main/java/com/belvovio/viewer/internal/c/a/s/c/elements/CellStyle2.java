/*
 * Reads a cell-style element's five attributes from an XmlReader into fields and writes them back,
 * leaving out style, height and color when they still equal the defaults set by initDefaults. Both
 * constructors run initDefaults first, so attributes missing from the input keep those defaults
 * and are also left out on output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CellStyle2 extends XmlElementBase {
    private int style;
    private String width;
    private String height;

    private int verticalAlign;
    private String color;

    /**
     * Default border style; writeTo skips the style attribute while the field still equals this
     * value.
     */
    public static final int SOLID_STYLE = BorderStyleEnum.parseValue("solid");
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("style:style", "style:width",
            "style:height", "style:vertical-align", "style:color");

    public CellStyle2(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String ln, String x) {
                // Each index follows the order of names in ATTRIBUTE_NAMES, so cases 0 to 4 must
                // stay aligned with it. Returning false leaves an unmatched attribute to
                // parseAttributes.
                switch (ATTRIBUTE_NAMES.indexOf(ln)) {
                    case 0:
                        style = BorderStyleEnum.parseValue(x);
                        return true;
                    case 1:
                        width = x;
                        return true;
                    case 2:
                        height = x;
                        return true;
                    case 3:
                        verticalAlign = VerticalAlignEnum.parse(x);
                        return true;
                    case 4:
                        color = x;
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    public CellStyle2() {
        initDefaults();
    }

    private void initDefaults() {
        style = SOLID_STYLE;
        height = "100%";
        verticalAlign = 0;
        color = "#000000";
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ln) {
        writer.addRelationship(prefix, ln, null);
        if (style != SOLID_STYLE) {
            writer.setAttribute("style:style", BorderStyleEnum.formatValue(style));
        }
        writer.setAttribute("style:width", width);
        // Example: height "50%" is written, while the default "100%" is left out, and a later read
        // restores it through initDefaults.
        if (!"100%".equals(height)) {
            writer.setAttribute("style:height", height);
        }
        writer.setAttribute("style:vertical-align", VerticalAlignEnum.format(verticalAlign));
        if (!"#000000".equals(color)) {
            writer.setAttribute("style:color", color);
        }
        writer.endElement();
    }
}
