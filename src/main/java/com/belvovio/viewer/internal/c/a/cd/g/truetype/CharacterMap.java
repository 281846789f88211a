/*
 * Maps characters to GlyphMapping records, keyed by each record's own character. A lookup first
 * tries the exact character. When the map was built with fallback enabled and that fails, it
 * retries once with the character's counterpart from PrivateCharMapper: symbol to plain, or plain
 * to symbol. A separate fallback mapping is held through its getter and setter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.truetype;

import com.belvovio.viewer.internal.common.core.render.system.collections.AttributeMap;
import com.belvovio.viewer.internal.fonts.PrivateCharMapper;

/**
 *         Represents a map between characters and glyph info
 */
public class CharacterMap {
    private final AttributeMap entries;
    private GlyphMapping fallback;
    private final boolean useFallbackMapping;

    public CharacterMap(boolean useFallbackMapping) {
        entries = new AttributeMap();
        this.useFallbackMapping = useFallbackMapping;
    }

    public final GlyphMapping lookup(char c) {
        // Look up the character
        GlyphMapping glyphMapping = (GlyphMapping) entries.get(Character.valueOf(c));
        if (glyphMapping != null)
            return glyphMapping;

        // Only one alternate form is tried, and the result is still null when neither form is
        // present.
        if (useFallbackMapping) {
            if (PrivateCharMapper.isSymbolChar(c)) {
                // try to use no symbols mapping
                glyphMapping = (GlyphMapping) entries.get(Character.valueOf(PrivateCharMapper.toPlainChar(c)));
            } else {
                // try to use the symbol encoding mapping
                glyphMapping = (GlyphMapping) entries.get(Character.valueOf(PrivateCharMapper.toSymbolChar(c)));
            }
        }
        return glyphMapping;
    }

    public final void put(GlyphMapping mapping) {
        entries.put(Character.valueOf(mapping.getCharacter()), mapping);
    }

    public final GlyphMapping getFallback() {
        return fallback;
    }

    public final void setFallback(GlyphMapping value) {
        fallback = value;
    }
}
