/*
 * Holds per-culture text data and converts single characters between cases according to the
 * culture. A TextInfo ties a culture, an lcid and a TextInfoData together. The constructor rejects
 * null culture or data and turns on special dotted and dotless i handling for certain culture ids.
 * toLower and toUpper try cheap ASCII paths first, then a small table of culture-specific mappings
 * for non-invariant cultures, and otherwise use CharCategory's invariant mapping. The list
 * separator and the culture name are computed on first use and cached.
 */
package com.belvovio.viewer.internal.globalization;

import com.belvovio.viewer.internal.common.ported.runtime.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.e.a.core.CharCategory;

public class TextInfo {

    TextInfo(CultureInfo2 cultureInfo, int lcid, TextInfoData textData) {
        if (textData == null) {
            throw new ArgumentNullException2("data");
        }
        if (cultureInfo == null) {
            throw new ArgumentNullException2("CultureInfo");
        }

        this.lcid = lcid;
        this.cultureInfo = cultureInfo;
        this.textData = textData;
        // Cultures 31 and 44 use the Turkish casing of 'i'
        switch (cultureInfo.getLcid()) {
            case 31:
            case 44:
                this.isTurkish = true;
                break;
            default:
                break;
        }
    }

    private TextInfo(TextInfo other) {
        this.lcid = other.lcid;
        this.cachedHash = other.cachedHash;
        this.initialized = other.initialized;
        // Going through the getters fills the caches on the source and carries the computed values
        // into the copy.
        this.listSeparator = other.getListSeparator();
        this.cultureName = other.getCultureName();
        // The culture and the text data are shared with the source, not copied.
        this.cultureInfo = other.cultureInfo;
        this.isTurkish = other.isTurkish;
        this.textData = other.textData;
    }

    private TextInfoData textData;

    private boolean isTurkish;
    private CultureInfo2 cultureInfo;
    /**
     * listSeparator and cultureName stay null until first requested, then keep the cached value.
     */
    private String listSeparator;
    private String cultureName;
    private boolean initialized;
    private int lcid;
    private int cachedHash;

    public int getAnsiCodePage() {
        return this.textData.ansiCodePage;
    }

    public String getListSeparator() {
        if (this.listSeparator == null) {
            // Built once from the separator char in textData.
            this.listSeparator = Character.toString(this.textData.listSeparatorChar);
        }
        return this.listSeparator;
    }

    // Returns the name of the culture this TextInfo belongs to.
    public String getCultureName() {
        if (this.cultureName == null) {
            this.cultureName = this.cultureInfo.getName();
        }
        return this.cultureName;
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        }

        if (value == null || getClass() != value.getClass()) {
            return false;
        }

        TextInfo that = (TextInfo) value;
        if (this.lcid != that.lcid)
            return false;
        // Equal instances need matching lcids and equal cultures. hashCode uses lcid alone, which
        // equal instances always share.
        return this.cultureInfo != null ? this.cultureInfo.equals(that.cultureInfo) : that.cultureInfo == null;
    }

    @Override
    public int hashCode() {
        return this.lcid;
    }

    // Returns the text representation of this TextInfo.
    @Override
    public String toString() {
        return "TextInfo - " + this.lcid;
    }

    // Convert the input char to lower case.
    public char toLower(char c) {
        // If only needs to handle Simple character, then no needs to engage the
        // entire data table.
        if (c < 0x40 || (c > 0x60 && c < 0x80)) {
            // Chars below 0x40 and from 0x61 to 0x7F come back unchanged. '@', 0x5B to 0x60 and
            // everything from 0x80 up continue to the checks below.
            return (c);
        }
        // ASCII capitals are lowered by adding 0x20; for example 'A' 0x41 becomes 'a' 0x61. In a
        // Turkish culture 'I' skips this step, so the switch can map it to dotless i.
        if ((c >= 'A' && c <= 'Z') && (!isTurkish || (c != 'I'))) {
            return ((char) (c + 0x0020));
        }
        // Non-ASCII casing behavior
        if (cultureInfo == null || cultureInfo.getLcid() == 127) {
            // The invariant culture skips the table below, so its special letters take the
            // invariant mapping.
            return CharCategory.toLowerInvariant(c);
        }
        switch (c) {
            // This mapping applies in every non-invariant culture, Turkish or not.
            case 0x0130:
                return ('i');
            case 0x0049:
                if (isTurkish) {
                    return ('\u0131');
                } else {
                    return CharCategory.toLowerInvariant(c);
                }
            case 0x01C5:
                return (0x01C6);
            case 0x01C8:
                return (0x01C9);
            case 0x01CB:
                return (0x01CC);
            case 0x01F2:
                return (0x01F3);
            case 0x03D2:
                return (0x03C5);
            case 0x03D3:
                return (0x03CD);
            case 0x03D4:
                return (0x03CB);
        }
        return CharCategory.toLowerInvariant(c);
    }

    // Convert the input char to upper case.
    public char toUpper(char c) {
        // Everything below 0x60, including all ASCII capitals and digits, comes back unchanged.
        // '`' and 0x7B upward continue to the checks below.
        if (c < 0x60) {
            return (c);
        }
        if ((c >= 'a' && c <= 'z') && (!isTurkish || (c != 'i'))) {
            // Example: 'z' 0x7A minus 0x20 gives 'Z' 0x5A. A Turkish 'i' is held back for the
            // switch.
            return ((char) (c - 0x0020));
        }
        // Non-ASCII casing behavior
        if (cultureInfo == null) {
            return CharCategory.toUpperInvariant(c);
        }
        if (cultureInfo.getLcid() == 127) {
            return CharCategory.toUpperInvariant(c);
        }
        // Latin small letter dotless i (0131) uppercases to 0049
        switch ((int) c) {
            case 0x0069:
                if (isTurkish) {
                    return ('\u0130');
                }
                // Outside Turkish cultures, 'i' breaks out to the invariant mapping at the end.
                break;
            case 0x0131:
                return ('I');
            case 0x0390:
                return (0x03AA);
            case 0x03B0:
                return (0x03AB);
            case 0x01C5:
                return (0x01C4);
            case 0x01C8:
                return (0x01C7);
            case 0x01CB:
                return (0x01CA);
            case 0x01F2:
                return (0x01F1);
            case 0x03D0:
                return (0x0392);
            case 0x03D1:
                return (0x0398);
            case 0x03D5:
                return (0x03A6);
            case 0x03D6:
                return (0x03A0);
            case 0x03F0:
                return (0x039A);
            case 0x03F1:
                return (0x03A1);
        }
        return CharCategory.toUpperInvariant(c);
    }

    @Override
    public Object clone() {
        // Shallow copy: the clone shares the culture and the text data, and the cached fields are
        // filled in first.
        return new TextInfo(this);
    }

    /**
     * Holder of a culture's code pages and list separator char. Its private fields are assigned
     * only in the constructor, and TextInfo reads ansiCodePage and listSeparatorChar from it.
     */
    public static class TextInfoData {

        private int ansiCodePage;
        private int oemCodePage;
        private int macCodePage;
        private int ebcdicCodePage;
        private char listSeparatorChar;

        public TextInfoData(int ansiCodePage, int oemCodePage, int macCodePage, int ebcdicCodePage, char listSeparatorChar) {
            this.ansiCodePage = ansiCodePage;
            this.oemCodePage = oemCodePage;
            this.macCodePage = macCodePage;
            this.ebcdicCodePage = ebcdicCodePage;
            this.listSeparatorChar = listSeparatorChar;
        }

    }

}
