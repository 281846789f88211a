/*
 * Reads and writes a color element with a literal value and optional theme color, tint and shade
 * attributes. The theme color is kept as an int code from ThemeColorName, with 0 as the unset
 * state. Tint and shade are raw strings written only when non-null, while the value attribute is
 * always written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ThemedColorElement extends XmlElementBase {
    public ThemedColorElement(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Attribute names are looked up exactly as spelled in ATTRIBUTE_KEYS, and the
                // index follows that order: value, theme color, tint, shade.
                switch (ATTRIBUTE_KEYS.indexOf(name)) {
                    case 0:
                        // ThemedColorElement.this is required because the handler's value
                        // parameter shadows the field.
                        ThemedColorElement.this.value = value;
                        return true;
                    case 1:
                        themeColor = ThemeColorName.parseValue(value);
                        return true;
                    case 2:
                        themeTint = value;
                        return true;
                    case 3:
                        themeShade = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public ThemedColorElement() {
        initDefaults();
    }

    private void initDefaults() {
        themeColor = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("w:val", value);
        // 0 doubles as the default from initDefaults, so a parsed code of 0 is also left out.
        if (themeColor != 0)
            writer.setAttribute("w:themeColor", ThemeColorName.formatValue(themeColor));
        if (themeTint != null)
            writer.setAttribute("w:themeTint", themeTint);
        if (themeShade != null)
            writer.setAttribute("w:themeShade", themeShade);
        writer.endElement();
    }

    private String value;

    private int themeColor;

    private String themeTint;

    private String themeShade;

    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("w_Val", "w_ThemeColor",
            "w_ThemeTint", "w_ThemeShade");
}
