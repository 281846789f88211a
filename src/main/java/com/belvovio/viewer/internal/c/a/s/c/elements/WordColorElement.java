/*
 * Holds a style-and-colour setting made of a style code, a colour string, and a theme colour, tint
 * and shade, read from the reader's attributes and written back with w: prefixed names. Codes of 0
 * and null strings stand for unset and are left out when writing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class WordColorElement extends XmlElementBase
{
    public WordColorElement(XmlReader reader)
    {
        initDefaults();
        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (wordNames.indexOf(name))
                {
                    // The outer class is named because the handler's parameter value shadows the
                    // field of the same name; the style text becomes an index through
                    // UnderlineStyleMap.
                    case 0: WordColorElement.this.value = UnderlineStyleMap.indexOfStyle(value);
                        return true;
                    case 1: WordColorElement.this.color = value;
                        return true;
                    // Theme colour becomes an int code, while tint and shade stay as raw strings.
                    case 2: themeColor = ThemeColorName.parseValue(value);
                        return true;
                    case 3: themeTint = value;
                        return true;
                    case 4: themeShade = value;
                        return true;
                    default: return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public WordColorElement()
    {
        initDefaults();
    }

    /**
     * Zero marks both codes as unset, which is why writeTo writes them only when nonzero.
     */
    private void initDefaults()
    {
        value = 0;
        themeColor = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        if (value != 0)
            writer.setAttribute("w:val", UnderlineStyleMap.styleName(value));
        if (color != null)
            writer.setAttribute("w:color", color);
        if (themeColor != 0)
            writer.setAttribute("w:themeColor", ThemeColorName.formatValue(themeColor));
        if (themeTint != null)
            writer.setAttribute("w:themeTint", themeTint);
        if (themeShade != null)
            writer.setAttribute("w:themeShade", themeShade);
        writer.endElement();
    }

    private int value;
    private String color;
    private int themeColor;
    private String themeTint;
    private String themeShade;
    private static final StringIndexMap wordNames = new StringIndexMap("w_Val", "w_Color", "w_ThemeColor", "w_ThemeTint", "w_ThemeShade");
}
