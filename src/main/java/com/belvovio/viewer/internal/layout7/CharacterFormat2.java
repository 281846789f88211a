/*
 * Holds character-level settings in which -1 marks an unset value: indents, spacing, language and
 * charset, plus a code page that defaults to 1252 and a flag.
 */
package com.belvovio.viewer.internal.layout7;

final class CharacterFormat2
{
    int indentLeft = -1;
    int indentRight = -1;
    int spacingBefore = -1;
    int spacingAfter = -1;
    private boolean flagged;
    private int languageId = -1;
    private int charset = -1;
    private int codePage = 1252;

    /**
     * An unset language id (-1) is reported as 0.
     */
    final int getLanguageId()
    {
        if (languageId != -1)
        {
            return languageId;
        }

        return 0;
    }

    final void setLanguageId(int value)
    {
        languageId = value;
    }

    /**
     * setCharsetIfValid and applyCharset keep the old charset when the new one fails
     * isValidCharset, while setCharset stores any value.
     */
    final void setCharsetIfValid(int charSet)
    {
        if (CharsetUtil.isValidCharset(charSet))
        {
            charset = charSet;
        }
    }

    final int getCharset()
    {
        return charset;
    }

    final void setCharset(int value)
    {
        charset = value;
    }

    /**
     * Falls back to 1025 when the stored charset is neither valid nor known.
     */
    final int getCharsetOrDefault()
    {
        if (!CharsetUtil.isValidCharset(charset) && !CharsetUtil.isKnownCharset(charset))
        {
            return 1025;
        }

        return charset;
    }

    final void applyCharset(int charSet)
    {
        if (CharsetUtil.isValidCharset(charSet))
        {
            charset = charSet;
        }
    }

    final int getCodePage()
    {
        return codePage;
    }

    final void setCodePage(int value)
    {
        codePage = value;
    }

    final boolean isFlagged()
    {
        return flagged;
    }

    final void markFlagged(boolean value)
    {
        flagged = value;
    }
}
