/*
 * Keeps a set of glyph names for a Type1Font, stored as a dictionary whose key and value are the
 * same name. Names come from a charset string parsed at construction, from the characters the font
 * cache returns for a charset reference, or from arrays passed in directly. The cache-based
 * methods count only characters that are GlyphName instances. toCharacterSet writes the set back
 * as a string of slash-prefixed names with .notdef removed. addGlyphsAndRegister also registers
 * the set with the font's encoding.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.GlyphName;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.util.Iterator;

public class GlyphNameSet {

    private LookupDictionary<String, String> glyphs = new LookupDictionary<String, String>();
    private Type1Font font;

    public GlyphNameSet(Type1Font font) {
        this.font = font;
    }

    public GlyphNameSet(Type1Font font, EngineReference charset) {
        this.font = font;
        initGlyphs(charset);
    }

    /**
     * Characters that are not GlyphName are ignored, so a charset with none of them gives true.
     * The method returns false at the first name missing from the set.
     */
    public boolean containsAllGlyphs(EngineReference charset) {
        Paint2[] chars = font.getFontCache().getCharacters(charset);
        for (Paint2 character : chars) {
            GlyphName glyphName = TypeHelper.safeCast(character, GlyphName.class);
            if (glyphName == null)
                continue;
            if (!glyphs.containsKey(glyphName.getName()))
                return false;
        }
        return true;
    }

    public void addGlyphsAndRegister(EngineReference charset) {
        Paint2[] chars = font.getFontCache().getCharacters(charset);
        for (Paint2 character : chars) {
            GlyphName glyphName = TypeHelper.safeCast(character, GlyphName.class);
            if (glyphName == null)
                continue;
            if (!glyphs.containsKey(glyphName.getName()))
                glyphs.addItem(glyphName.getName(), glyphName.getName());
        }
        // Registration runs after the loop, even when no new name was added.
        font.getFontEncoding().register(this);
    }

    public void addGlyphs(EngineReference charset) {
        Paint2[] chars = font.getFontCache().getCharacters(charset);
        for (Paint2 character : chars) {
            GlyphName glyphName = TypeHelper.safeCast(character, GlyphName.class);
            if (glyphName == null)
                continue;
            if (!glyphs.containsKey(glyphName.getName()))
                glyphs.addItem(glyphName.getName(), glyphName.getName());
        }
    }

    public void addGlyph(Paint2 character) {
        font.getFontCache();
        GlyphName glyphName = TypeHelper.safeCast(character, GlyphName.class);
        if (glyphName == null)
            return;
        if (!glyphs.containsKey(glyphName.getName()))
            glyphs.addItem(glyphName.getName(), glyphName.getName());
    }

    /**
     * Names are joined in key iteration order and then every "/.notdef" substring is removed.
     * Example: {A, .notdef, B} gives "/A/.notdef/B", which becomes "/A/B".
     */
    public EngineReference toCharacterSet() {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = glyphs.getKeys().iterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            builder.append(StringHelper.format("/{0}", new Object[]{name}));
        }

        return PdfObjectFactory.createReference(StringHelper.replace(builder.toString(), "/.notdef",
                StringHelper.Empty), font);
    }

    /**
     * True when every name of another, other than .notdef, is also in this set. Extra names here
     * do not matter, and an empty another gives true.
     */
    public boolean isSubsetOf(GlyphNameSet another) {
        Iterator iterator = another.glyphs.getKeys().iterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            if (!".notdef".equals(name) && !glyphs.containsKey(name))
                return false;
        }
        return true;
    }

    public final boolean containsGlyph(String name) {
        return glyphs.containsKey(name);
    }

    /**
     * Unlike addGlyph, this checks neither the cast result nor whether the key already exists
     * before addItem.
     */
    public final void addGlyphsFrom(Paint2[] characters) {
        for (Paint2 ch : characters) {
            GlyphName glyphName = TypeHelper.safeCast(ch, GlyphName.class);
            glyphs.addItem(glyphName.getName(), glyphName.getName());
        }
    }

    /**
     * No check for existing keys is made before addItem.
     */
    public final void addNames(String[] names) {
        for (String name : names) {
            glyphs.addItem(name, name);
        }
    }

    private void initGlyphs(EngineReference charset) {
        // The split result replaces any earlier contents. Empty tokens are skipped, and each name
        // is kept once.
        String[] names = StringHelper.split(charset.getValue(), new char[]{});
        glyphs = new LookupDictionary<String, String>();

        for (String name : names) {
            if (!StringHelper.areEqual(name, StringHelper.Empty) &&
                    !glyphs.containsKey(name))
                glyphs.addItem(name, name);
        }
    }
}
