package com.belvovio.viewer.internal.crypto.internal;

/// <summary>
/// Maps Windows-1252 specific characters to the private use area.
/// </summary>
final class FontTable extends Section {
    /**
     * Each target is 0xF000 plus the character's Windows-1252 byte, e.g. the euro sign at byte
     * 0x80 maps to 0xF080. Only the 0x80 to 0x9F range is listed, where Windows-1252 differs from
     * ISO-8859-1. Bytes 0x81, 0x8D, 0x8F, 0x90 and 0x9D are absent because Windows-1252 leaves
     * them undefined.
     */
    private static CharMap cp1252Map = new CharMap();

    static {
        // cp1252 diff
        cp1252Map.addMapping(0x20ac, 0xf080); //EURO SIGN
        cp1252Map.addMapping(0x201a, 0xf082); //SINGLE LOW-9 QUOTATION MARK
        cp1252Map.addMapping(0x0192, 0xf083); //LATIN SMALL LETTER F WITH HOOK
        cp1252Map.addMapping(0x201e, 0xf084); //DOUBLE LOW-9 QUOTATION MARK
        cp1252Map.addMapping(0x2026, 0xf085); //HORIZONTAL ELLIPSIS
        cp1252Map.addMapping(0x2020, 0xf086); //DAGGER
        cp1252Map.addMapping(0x2021, 0xf087); //DOUBLE DAGGER
        cp1252Map.addMapping(0x02c6, 0xf088); //MODIFIER LETTER CIRCUMFLEX ACCENT
        cp1252Map.addMapping(0x2030, 0xf089); //PER MILLE SIGN
        cp1252Map.addMapping(0x0160, 0xf08a); //LATIN CAPITAL LETTER S WITH CARON
        cp1252Map.addMapping(0x2039, 0xf08b); //SINGLE LEFT-POINTING ANGLE QUOTATION
        cp1252Map.addMapping(0x0152, 0xf08c); //LATIN CAPITAL LIGATURE OE
        cp1252Map.addMapping(0x017d, 0xf08e); //LATIN CAPITAL LETTER Z WITH CARON
        cp1252Map.addMapping(0x2018, 0xf091); //LEFT SINGLE QUOTATION MARK
        cp1252Map.addMapping(0x2019, 0xf092); //RIGHT SINGLE QUOTATION MARK
        cp1252Map.addMapping(0x201c, 0xf093); //LEFT DOUBLE QUOTATION MARK
        cp1252Map.addMapping(0x201d, 0xf094); //RIGHT DOUBLE QUOTATION MARK
        cp1252Map.addMapping(0x2022, 0xf095); //BULLET
        cp1252Map.addMapping(0x2013, 0xf096); //EN DASH
        cp1252Map.addMapping(0x2014, 0xf097); //EM DASH
        cp1252Map.addMapping(0x02dc, 0xf098); //SMALL TILDE
        cp1252Map.addMapping(0x2122, 0xf099); //TRADE MARK SIGN
        cp1252Map.addMapping(0x0161, 0xf09a); //LATIN SMALL LETTER S WITH CARON
        cp1252Map.addMapping(0x203a, 0xf09b); //SINGLE RIGHT-POINTING ANGLE QUOTATION
        cp1252Map.addMapping(0x0153, 0xf09c); //LATIN SMALL LIGATURE OE
        cp1252Map.addMapping(0x017e, 0xf09e); //LATIN SMALL LETTER Z WITH CARON
        cp1252Map.addMapping(0x0178, 0xf09f); //LATIN CAPITAL LETTER Y WITH DIAERESIS
    }

    public FontTable() {
        super(cp1252Map);
    }
}
