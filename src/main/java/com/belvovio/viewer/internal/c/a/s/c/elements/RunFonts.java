/*
 * Holds a run's font settings: a script hint, four font names and four theme font codes, read from
 * an element's attributes and written back under w: names. The constructor resets the codes,
 * matches attribute names against attrNames to fill fields, then hands the rest to parseEmpty;
 * writeTo emits only non-null names and nonzero codes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RunFonts extends XmlElementBase
{
    /**
     * hint and the four theme fields use 0 as not set, so a value that parses to code 0 is dropped
     * on write.
     */
    private int hint;
    private String ascii;
    private String hAnsi;
    private String eastAsia;
    private String cs;
    private int asciiTheme;
    private int hAnsiTheme;
    private int eastAsiaTheme;
    private int csTheme;

    public RunFonts(final XmlReader reader)
    {
        resetDefaults();
        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String qName, String value)
            {
                // Cases follow the position of each key in attrNames, e.g. the fifth key sets cs;
                // keys are matched as written there, while writeTo uses its own attribute strings.
                switch (attrNames.indexOf(qName))
                {
                case 0:
                    hint = TypefaceScript.toIndex(value);
                    return true;
                case 1:
                    ascii = value;
                    return true;
                case 2:
                    hAnsi = value;
                    return true;
                case 3:
                    eastAsia = value;
                    return true;
                case 4:
                    cs = value;
                    return true;
                case 5:
                    // All four theme attributes share ThemeFontIndex, so their codes come from one
                    // numbering.
                    asciiTheme = ThemeFontIndex.indexOf(value);
                    return true;
                case 6:
                    hAnsiTheme = ThemeFontIndex.indexOf(value);
                    return true;
                case 7:
                    eastAsiaTheme = ThemeFontIndex.indexOf(value);
                    return true;
                case 8:
                    csTheme = ThemeFontIndex.indexOf(value);
                    return true;
                default:
                    return false;
                }
            }
        });
        parseEmpty(reader);
    }

    @Override
    public void writeTo(String namespace, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(namespace, localName, null);
        if (hint != 0)
            writer.setAttribute("w:hint", TypefaceScript.toName(hint));
        if (ascii != null)
            writer.setAttribute("w:ascii", ascii);
        if (hAnsi != null)
            writer.setAttribute("w:hAnsi", hAnsi);
        if (eastAsia != null)
            writer.setAttribute("w:eastAsia", eastAsia);
        if (cs != null)
            writer.setAttribute("w:cs", cs);
        if (asciiTheme != 0)
            writer.setAttribute("w:asciiTheme", ThemeFontIndex.nameAt(asciiTheme));
        if (hAnsiTheme != 0)
            writer.setAttribute("w:hAnsiTheme", ThemeFontIndex.nameAt(hAnsiTheme));
        if (eastAsiaTheme != 0)
            writer.setAttribute("w:eastAsiaTheme", ThemeFontIndex.nameAt(eastAsiaTheme));
        // The complex script theme goes out as w:cstheme, spelled with a lowercase t.
        if (csTheme != 0)
            writer.setAttribute("w:cstheme", ThemeFontIndex.nameAt(csTheme));
        writer.endElement();
    }

    public RunFonts()
    {
        resetDefaults();
    }

    /**
     * Only the int codes need resetting; the font name strings stay null until read.
     */
    private void resetDefaults()
    {
        hint = 0;
        asciiTheme = 0;
        hAnsiTheme = 0;
        eastAsiaTheme = 0;
        csTheme = 0;
    }

    /**
     * Lookup keys in case order; reordering them shifts which field each case fills.
     */
    private static final StringIndexMap attrNames = new StringIndexMap("w_Hint", "w_Ascii", "w_HAnsi", "w_EastAsia", "w_Cs", "w_AsciiTheme", "w_HAnsiTheme", "w_EastAsiaTheme", "w_Cstheme");
}
