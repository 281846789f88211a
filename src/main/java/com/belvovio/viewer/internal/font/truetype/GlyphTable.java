/*
 * Holds a font's glyph entries keyed by character and answers lookups with fallbacks. findGlyph
 * returns null on a miss. getGlyph and findGlyphById fall back to the notdef glyph, then to the
 * space glyph, and throw if neither exists. With useFallback, a miss is retried through
 * SymbolFontMapper's private-use mapping.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.core.shared.runtime.font.collections.AttributeMap;
import com.belvovio.viewer.internal.encoding.SymbolFontMapper;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.core.shared.runtime.font.reflection.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

@MarkerAttribute
public class GlyphTable {
    private final AttributeMap glyphsByCode = new AttributeMap();
    private final ItemList<Character> codeList = new ItemList<>();
    private GlyphEntry notdefGlyph;
    private boolean useFallback;
    public GlyphTable(boolean useFallback){
        this.useFallback = useFallback;
    }
    public final GlyphEntry findGlyph(char code){
        GlyphEntry glyph = (GlyphEntry) glyphsByCode.get(code);
        if (glyph != null)
            return glyph;
        // A private-use code is retried as its mapped-back code, and any other code as its
        // private-use form; there is only one retry.
        if (useFallback) {
            if (SymbolFontMapper.isPrivateUseChar(code))
                return (GlyphEntry) glyphsByCode.get(SymbolFontMapper.fromPrivateUseChar(code));
            return (GlyphEntry) glyphsByCode.get(SymbolFontMapper.toPrivateUseChar(code));
        }
        return null;
    }

    public final int getGlyphCount() {
        return glyphsByCode.size();
    }

    public final char[] getCodes(){
        return ArrayUtils.toCharArray(codeList);
    }

    public final void addGlyph(GlyphEntry glyph){
        glyphsByCode.put(glyph.getCharacter(), glyph);
        // Entries with glyph id 0 are stored but left out of getCodes.
        if (glyph.getGlyphId() != 0)
            codeList.addItem(glyph.getCharacter());
    }

    public final GlyphEntry getNotdefGlyph(){
        return notdefGlyph;
    }
    public final void setNotdefGlyph(GlyphEntry notdefGlyph){
        this.notdefGlyph = notdefGlyph;
    }
    public final GlyphEntry getGlyph(char code){
        GlyphEntry glyph = findGlyph(code);
        // A found entry with glyph id 0 is treated as a miss.
        return glyph != null && glyph.getGlyphId() != 0 ? glyph : getDefaultGlyph();
    }
    /**
     * Scans every entry in the map's iteration order, takes the first match, and disposes the
     * iterator if it is Disposable.
     */
    public final GlyphEntry findGlyphById(int glyphId){
        Iterator iterator = glyphsByCode.values().iterator();
        try {
            while (iterator.hasNext()){
                GlyphEntry glyph = (GlyphEntry) iterator.next();
                if (glyph.getGlyphId() == glyphId)
                    return glyph;
            }
        }finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return getDefaultGlyph();
    }
    private GlyphEntry getDefaultGlyph(){
        if (notdefGlyph != null)
            return notdefGlyph;
        GlyphEntry spaceGlyph = findGlyph(' ');
        if (spaceGlyph != null)
            return spaceGlyph;
        // Reached only when no notdef glyph is set and ' ' has no entry, even after the fallback
        // retry.
        throw new InvalidOperationException2("Cannot find a glyph for this character code.");
    }
}
