/*
 * Sixteen font choices, each given an id from 0 to 15 in declaration order, which TextFontSettings
 * maps to font names. copyValues returns a clone of values(), so callers may change the array.
 */
package com.belvovio.viewer.internal.pdf.converter;

/// <summary>
/// Cross platform standard fonts.
/// </summary>
public enum StandardFont {
    Courier(0),
    CourierBold(1),
    CourierOblique(2),
    CourierBoldOblique(3),
    Helvetica(4),
    HelveticaBold(5),
    HelveticaOblique(6),
    HelveticaBoldOblique(7),
    Symbol(8),
    TimesRoman(9),
    TimesBold(10),
    TimesItalic(11),
    TimesBoldItalic(12),
    ZapfDingbats(13),
    Unknown(14),
    CjkFont(15);
    
    public static StandardFont[] copyValues() { return values().clone(); }
    

    private final int fontId;

    StandardFont(int fontId) {
        this.fontId = fontId;
    }
}
