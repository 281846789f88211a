package com.belvovio.viewer.internal.calendar2;

import com.belvovio.viewer.internal.ported.common.runtime.core.framework.system.ArgumentNullException;
import com.belvovio.viewer.internal.ported.common.runtime.core.framework.system.Char;

/**
 * Culture-dependent text rules: list separator, culture name and upper-casing.
 */
public class TextInfo
{
    private int lcid; // locale id
    private int ansiCodePage;
    private boolean isReadOnly;
    private String listSeparator;
    private String cultureName;
    private Culture cultureInfo;
    private boolean isTurkishI;
    private CultureData separatorInfo;

    /**
     * Both the culture and the separator data must be non-null. The Turkish dotted/dotless i rule
     * follows the culture's LCID, not the lcid argument.
     */
    TextInfo(Culture cultureInfo, int lcid, CultureData separatorInfo)
    {
        if (separatorInfo == null)
        {
            throw new ArgumentNullException("data");
        }
        if (cultureInfo == null)
        {
            throw new ArgumentNullException("CultureInfo");
        }
        this.lcid = lcid;
        this.cultureInfo = cultureInfo;
        this.separatorInfo = separatorInfo;
        switch (cultureInfo.getLCID())
        {
        // Both cases reach the same assignment; any other LCID leaves the flag false.
        case 31:
            // tr
        case 44:
            // az
            isTurkishI = true;
        }
    }

    private TextInfo(TextInfo createTI)
    {
        lcid = createTI.lcid;
        ansiCodePage = createTI.ansiCodePage;
        isReadOnly = createTI.isReadOnly;
        // The getters fill the lazily cached strings on the source before they are copied.
        listSeparator = createTI.getListSeparator();
        cultureName = createTI.getCultureName();
        cultureInfo = createTI.cultureInfo;
        isTurkishI = createTI.isTurkishI;
        separatorInfo = createTI.separatorInfo;
    }

    // Returns the string used to separate items in a list.
    public String getListSeparator()
    {
        if (listSeparator == null)
        {
            // Built once from the separator data, then cached.
            listSeparator = Character.toString(separatorInfo.listSeparator);
        }
        return listSeparator;
    }

    public String getCultureName()
    {
        if (cultureName == null)
        {
            cultureName = cultureInfo.getName();
        }
        return cultureName;
    }

    /**
     * Equality depends on lcid and culture. hashCode uses lcid alone, which stays consistent
     * because equal instances share lcid.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        TextInfo that = (TextInfo)obj;
        if (lcid != that.lcid)
        {
            return false;
        }
        if (cultureInfo != null ? !cultureInfo.equals(that.cultureInfo) : that.cultureInfo != null)
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        return lcid;
    }

    @Override
    public String toString()
    {
        return "TextInfo - " + lcid;
    }

    public char toUpper(char c)
    {
        // Everything below 0x60 is returned unchanged, including 'A'..'Z', digits and most
        // punctuation.
        if (c < 0x60)
        {
            return c;
        }
        if ('a' <= c && c <= 'z')
        {
            if (!(isTurkishI && c == 'i'))
            {
                // ASCII path: 'a' (0x61) minus 0x20 gives 'A' (0x41). A Turkish 'i' skips this to
                // reach the dotted capital below.
                return (char)(c - 0x20);
            }
        }
        // 127 is the invariant culture
        if (cultureInfo == null || cultureInfo.getLCID() == 127)
        {
            return Char.toUpperInvariant(c);
        }
        switch (c)
        {
        // Title-case digraphs map to their all-capital forms.
        case (char)0x01c5: // latin capital letter d with small letter z with caron
            return (char)0x01c4;
        case (char)0x01c8:
            // letter capital l with small letter j
            return (char)0x01c7;
        case (char)0x01cb:
            // letter capital n with small letter j
            return (char)0x01ca;
        case (char)0x01f2:
            // letter capital d with small letter z
            return (char)0x01f1;
        case (char)0x0390:
            // Greek small iota with diaeresis and tonos
            return (char)0x03aa;
        case (char)0x03b0:
            // Greek small upsilon with diaeresis and tonos
            return (char)0x03ab;
        case (char)0x03d0:
            // Greek small letter cursive beta
            return (char)0x0392;
        case (char)0x03d1:
            // Greek small letter cursive theta
            return (char)0x0398;
        case (char)0x03d5:
            // Greek small letter cursive phi
            return (char)0x03a6;
        case (char)0x03d6:
            // Greek small letter cursive pi
            return (char)0x03a0;
        case (char)0x03f0:
            // Greek small letter cursive kappa
            return (char)0x039a;
        case (char)0x03f1:
            // Greek small letter cursive rho
            return (char)0x03a1;
        // Dotless i becomes plain 'I' in every non-invariant culture.
        case (char)0x0131:
            // letter i without dot
            return 'I';
        case 'i':
            // In non-Turkish cultures 'i' falls through to the invariant mapping.
            if (isTurkishI)
            {
                return (char)0x0130;
            }
            // Fall through
        default:
            return Char.toUpperInvariant(c);
        }
    }

    @Override
    public Object clone()
    {
        // The copy shares the culture and separator data objects with this one.
        return new TextInfo(this);
    }

    // Culture data class
    public static class CultureData
    {
        /**
         * Only listSeparator is read in this class.
         */
        private int ansiCodePage;
        private int oemCodePage;
        private int macCodePage;
        private int ebcdicCodePage;
        private char listSeparator;

        public CultureData(int ansiCodePage, int oemCodePage, int macCodePage, int ebcdicCodePage,
                char listSeparator)
        {
            this.ansiCodePage = ansiCodePage;
            this.oemCodePage = oemCodePage;
            this.macCodePage = macCodePage;
            this.ebcdicCodePage = ebcdicCodePage;
            this.listSeparator = listSeparator;
        }
    }
}
