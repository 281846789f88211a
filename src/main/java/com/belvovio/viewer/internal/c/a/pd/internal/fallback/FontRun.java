/*
 * Groups CharInfo entries that share a font name and bold flag. assignFonts asks the given font's
 * map for the faces under the run's font name and gives each character the face at its own index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fallback;

import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/// <summary>
/// Subrange of text with the same typographic parameters.
/// </summary>
public class FontRun
{
    private GenericList<CharInfo> chars;
    private String fontName;
    private boolean bold;

    public GenericList<CharInfo> getChars()
    {
        return chars;
    }

    public void setChars(GenericList<CharInfo> value)
    {
        chars = value;
    }

    public String getFontName()
    {
        return fontName;
    }

    public void setFontName(String value)
    {
        fontName = value;
    }

    public boolean isBold()
    {
        return bold;
    }

    public void setBold(boolean value)
    {
        bold = value;
    }

    public final void assignFonts(Font2 font)
    {
        // assign each character the face found for the run's font name
        Paint2[] targetFonts = font.getFontMap().getFaces(getFontName());
        // This loop needs one face per character. With 3 chars, faces[0..2] go to chars 0..2.
        // Extra faces are ignored, and a shorter array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < getChars().size(); i++)
        {
            getChars().get_Item(i).setFont(targetFonts[i]);
        }
    }
}
