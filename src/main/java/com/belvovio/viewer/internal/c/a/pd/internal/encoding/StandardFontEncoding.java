/*
 * Builds the encoding table of a simple font from its font dictionary and maps codes to glyph
 * names. The constructor loads the encoding before initialize runs. A named encoding selects a
 * cached entry by its numeric code, and that code is kept in textCollector. With no name, cache
 * entry 2 is used and glyphMap is cleared. A Differences array is then layered over whichever base
 * was chosen.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding;

import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.DifferencesEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphName;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;

/**
 * Class, providing access to font glyphs using information, stored in  font
 * internal encoding.
 */
public class StandardFontEncoding extends GlyphMapperBase
{
    public StandardFontEncoding(FontFaceInfo tempFontInfo)
    {
        super(tempFontInfo);
        loadEncoding();
        initialize();
    }

    @Override
    public void loadEncoding()
    {
        super.loadEncoding();
        // readEncodingEntries fills the two one-element arrays, and either may come back null;
        // each null case is handled separately below.
        String encodingName = null; PdfArray differences = null; final String[] __encodingName_out = new String[]{encodingName}; final PdfArray[] __differences_out = new PdfArray[]{differences}; readEncodingEntries(getFont(), __encodingName_out, __differences_out); encodingName = __encodingName_out[0]; differences = __differences_out[0];

        if(encodingName!=null)
        {
            int code = ByteStringConverter.getEncodingCode(encodingName);
            applyEncoding(FontCache.getEncodingEntry(code));
            textCollector = code;
        }
        else
        {
            // With no named encoding, glyphMap is cleared and cache entry 2 serves as the base.
            glyphMap = false;
            applyEncoding(FontCache.getEncodingEntry(2));
        }

        if(differences!=null)
        {
            // Differences wrap the current base encoding, so they must be applied after it;
            // fontDict then records that overrides are in effect.
            applyEncoding(new DifferencesEncoding(getBaseEncoding(), differences));
            fontDict = true;
        }
    }

    @Override
    public Paint2 getGlyph(int index, boolean selectSecondary) {
        // selectSecondary is ignored here: the glyph is identified only by the name the encoding
        // gives the index.
        String glyphName = getBaseEncoding().getName(index);
        return new GlyphName(glyphName);
    }
}
