package com.belvovio.viewer.internal.calendar3;

import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;

/**
 * Casing and list-separator rules for one culture. The list separator and culture name are cached
 * on first read, and the Turkish flag is fixed at construction.
 */
public class TextInfo {

    private final Properties2 properties;
    private boolean isTurkish;
    private CultureData culture;
    private String cultureName;
    private int cachedId;
    private boolean dirty;
    private String listSeparator;

    /**
     * Both arguments are required and null fails at once. The Turkish flag comes from the
     * culture's lcid here and never changes afterwards.
     */
    TextInfo(CultureData culture, Properties2 properties) {
        if (properties == null) {
            throw new ArgumentNullException3("data");
        }
        if (culture == null) {
            throw new ArgumentNullException3("CultureInfo");
        }

        this.culture = culture;
        this.properties = properties;

        // These cultures case the letters I and i specially.
        switch (culture.getLcid()) {
            case 31:
            case 44:
                this.isTurkish = true;
                break;
        }
    }

    public int getLcid() {
        return this.culture.getLcid();
    }

    public String getListSeparator() {
        if (this.listSeparator == null) {
            // Properties2 fields are final, so the one-character string can be built once and
            // reused.
            this.listSeparator = Character.toString(this.properties.listSeparatorChar);
        }

        return this.listSeparator;
    }

    //
    // Get the current culture's name
    //
    public String getCultureName() {
        if (cultureName == null) {
            cultureName = this.culture.getCultureName();
        }

        return this.cultureName;
    }

    //
    // Determines whether the specified Object is equal to the current Object.
    //
    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }

        if (value == null || getClass() != value.getClass()) {
            return false;
        }

        TextInfo that = (TextInfo) value;
        // Equal instances must have the same lcid, because hashCode is the lcid alone.
        return (this.culture == null || this.culture.getLcid() == that.getLcid()) &&
                (this.culture != null ? this.culture.equals(that.culture) : that.culture == null);
    }

    /**
     * Consistent with equals: instances that compare equal always share an lcid.
     */
    public int hashCode() {
        return this.getLcid();
    }

    public String toString() {
        return "TextInfo - " + getCultureName();
    }

    public char toLower(char ch) {
        // ASCII below '@' and from '{' to 127 have no lowercase form, so they return unchanged.
        // The '@'..'`' block still goes through the checks below.
        if (ch < '@' || '`' < ch && ch < 128) {
            return ch;
        }

        // Shifts 'A'..'Z' by 32, e.g. 'G' (0x47) becomes 'g' (0x67). Turkish 'I' is held back so
        // it reaches the dotless-i case in the switch.
        if ('A' <= ch && ch <= 'Z' && (!this.isTurkish || ch != 'I')) {
            return (char) (ch + 'a' - 'A');
        }

        // With no culture or lcid 0x007F, the invariant mapping is used and the culture-specific
        // cases below are skipped.
        if (this.culture == null || this.culture.getLcid() == 0x007F) {
            return CharHelper.toLowerInvariant(ch);
        }

        // Titlecase digraphs map to their lowercase pair, e.g. 0x01C5 becomes 0x01C6. Anything not
        // listed falls through to the invariant mapping.
        switch ((int) ch) {
            case 'I': // Turkish has dotted and dotless I.
                if (this.isTurkish) {
                    return (char) 0x0131;
                }
                break;
            case 0x0130: // LATIN CAPITAL LETTER I WITH DOT ABOVE
                return (char) 0x0069;
            case 0x01C5: // LATIN CAPITAL LETTER D WITH SMALL LETTER Z WITH CARON
                return (char) 0x01C6;
            case 0x01C8: // LATIN CAPITAL LETTER L WITH SMALL LETTER J
                return (char) 0x01C9;
            case 0x01CB: // LATIN CAPITAL LETTER N WITH SMALL LETTER J
                return (char) 0x01CC;
            case 0x01F2: // LATIN CAPITAL LETTER D WITH SMALL LETTER Z
                return (char) 0x01F3;
            case 0x03D2: // GREEK UPSILON WITH HOOK SYMBOL
                return (char) 0x03C5;
            case 0x03D3: // GREEK UPSILON WITH ACUTE AND HOOK SYMBOL
                return (char) 0x03CD;
            case 0x03D4: // GREEK UPSILON WITH DIAERESIS AND HOOK SYMBOL
                return (char) 0x03CB;
        }
        return CharHelper.toLowerInvariant(ch);
    }

    /**
     * Maps each UTF-16 unit on its own, so the result has the same length as s. An empty string
     * returns "".
     */
    public String toLower(String s) {
        StringBuilder builder;
        builder = new StringBuilder();

        for (char ch : s.toCharArray()) {
            builder.append(toLower(ch));
        }

        return builder.toString();
    }

    public char toUpper(char ch) {
        // Everything below '`' returns unchanged, including 'A'..'Z' and digits, which are already
        // upper case or have no case.
        if (ch < '`') {
            return ch;
        }

        // Subtracts 32 from 'a'..'z'. Turkish 'i' is excluded so the switch can map it to dotted
        // capital I (0x0130).
        if ('a' <= ch && ch <= 'z' && (!this.isTurkish || ch != 'i')) {
            return (char) (ch - 'a' + 'A');
        }

        if (this.culture == null || this.culture.getLcid() == 0x007F) {
            return CharHelper.toUpperInvariant(ch);
        }

        // Titlecase digraphs map to their full-capital form, e.g. 0x01C5 becomes 0x01C4. Greek
        // symbol variants map to their base capital letter.
        switch (ch) {
            case 0x0069: // Turkish has dotted and dotless I.
                if (this.isTurkish) {
                    return (char) 0x0130;
                }
                else {
                    return CharHelper.toUpperInvariant(ch);
                }
            case 0x0131: // LATIN SMALL LETTER DOTLESS I
                return (char) 0x0049;
            case 0x0390: // GREEK SMALL LETTER IOTA WITH DIALYTIKA AND TONOS
                return (char) 0x03AA;
            case 0x03B0: // GREEK SMALL LETTER UPSILON WITH DIALYTIKA AND TONOS
                return (char) 0x03AB;
            case 0x03D0: // GREEK BETA SYMBOL
                return (char) 0x0392;
            case 0x03D1: // GREEK THETA SYMBOL
                return (char) 0x0398;
            case 0x03D5: // GREEK PHI SYMBOL
                return (char) 0x03A6;
            case 0x03D6: // GREEK PI SYMBOL
                return (char) 0x03A0;
            case 0x03F0: // GREEK KAPPA SYMBOL
                return (char) 0x039A;
            case 0x03F1: // GREEK RHO SYMBOL
                return (char) 0x03A1;
            case 0x01C5: // LATIN CAPITAL LETTER D WITH SMALL LETTER Z WITH CARON
                return (char) 0x01C4;
            case 0x01C8: // LATIN CAPITAL LETTER L WITH SMALL LETTER J
                return (char) 0x01C7;
            case 0x01CB: // LATIN CAPITAL LETTER N WITH SMALL LETTER J
                return (char) 0x01CA;
            case 0x01F2: // LATIN CAPITAL LETTER D WITH SMALL LETTER Z
                return (char) 0x01F1;
            default:
                return CharHelper.toUpperInvariant(ch);
        }
    }

    @Override
    public Object clone() {
        return new TextInfo(this);
    }

    /**
     * Reading the getters forces the source to fill its caches first, so both copies hold the same
     * separator and name strings. The culture and properties references are shared, not copied.
     */
    private TextInfo(TextInfo that) {
        this.cachedId = that.cachedId;
        this.dirty = that.dirty;
        this.listSeparator = that.getListSeparator();
        this.cultureName = that.getCultureName();
        this.culture = that.culture;
        this.isTurkish = that.isTurkish;
        this.properties = that.properties;
    }

    /**
     * Immutable code-page and separator data for a culture. Only listSeparatorChar is read in this
     * class.
     */
    public static class Properties2 {

        private final int oemCodePage;
        private final int macCodePage;
        private final int ansiCodePage;
        private final int ebcdicCodePage;
        private final char listSeparatorChar;
        private final boolean hasListSeparator;

        public Properties2(int oemCodePage, int macCodePage, int ansiCodePage, int ebcdicCodePage, char listSeparatorChar, boolean hasListSeparator) {
            this.oemCodePage = oemCodePage;
            this.macCodePage = macCodePage;
            this.ansiCodePage = ansiCodePage;
            this.ebcdicCodePage = ebcdicCodePage;
            this.listSeparatorChar = listSeparatorChar;
            this.hasListSeparator = hasListSeparator;
        }

    }
}
