/*
 * Turns a character code into a glyph id by way of its glyph name. The base encoding gives the
 * name for the code, and the standard glyph list turns it into a Unicode character that is looked
 * up in the font's (3, 1) cmap subtable. When that gives nothing, the name is looked up in the
 * post table instead. A later step parses a number out of the name itself, and on success it
 * replaces either earlier result. An id of 0 means no glyph was found, and the id is returned
 * wrapped in a LongObject.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding;

import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.GlyphNameLookup;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A glyph mapper, which takes glyph names from the base encoding and
 * looks them up in the font's Unicode cmap.
 */
class FontGlyphResolver extends CmapGlyphMapper
{
    private static final Logger logger = Diagnostics.createLogger(FontGlyphResolver.class.getName());

    public FontGlyphResolver(GlyphMapperBase tempMapper) {
        super(tempMapper);
    }

    @Override
    public Paint2 getGlyph(int code) {
        long dotlessGlyph = 0;
        String characterName = baseMapper.getBaseEncoding().getName(code);
        char unicodeChar = GlyphNameLookup.lookup(characterName);
        if (unicodeChar != 0)
        {
            // The (3, 1) pair selects the platform and encoding of the subtable, and only the
            // first matching subtable is consulted.
            dotlessGlyph = this.fontInfo.getFontProgram().getCmapTable().getSubtables(3, 1)[0].encodeChar(unicodeChar);
        }
        // The post table maps glyph names straight to ids, so it is tried only when the cmap gave
        // 0 and the table exists.
        if (dotlessGlyph == 0 && this.fontInfo.getFontProgram().getPostTable() != null)
        {
            dotlessGlyph = this.fontInfo.getFontProgram().getPostTable().getGlyphId(characterName);
        }
        // When this name test passes, the parsed result overwrites whatever the cmap or post
        // lookup found, even a nonzero id.
        if (CultureInfo2.getCurrentCulture().getCompareInfo().indexOf(StringHelper.toLowerCase(characterName), "", 1073741824L) == 0)
        {
            try {
                // Drops the first three characters of the name and parses the rest as a number;
                // the cast to char keeps only the low 16 bits.
                char resolvedChar = 
                      (char)IntParser.parse(StringHelper.substring(characterName, 3, characterName.length() - 3), 515);
                dotlessGlyph = this.fontInfo.getFontProgram().getCmapTable().getSubtables(3, 1)[0].encodeChar(resolvedChar);
            }
            catch (Exception e) {
                // A name that fails to parse keeps the earlier lookup's id and is only logged.
                logger.log(Level.INFO, "Exception occur", e);
            }
        }

        return new LongObject(dotlessGlyph);
    }
}
