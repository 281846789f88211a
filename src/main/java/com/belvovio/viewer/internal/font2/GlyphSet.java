/*
 * Holds the glyphs of one font, tied to a FontHeader and a font index, in two views that addGlyph
 * fills together: a list in insertion order and a map from character code to glyph. getGlyph reads
 * through the map, while a separate counter tracks only the non-null glyphs added.
 */
package com.belvovio.viewer.internal.font2;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class GlyphSet
{
    FontHeader header;

    /**
     * @return Font header object.
     */
    public FontHeader getHeader() {
        return this.header;
    }

    private int fontIndex;
    public int getFontIndex() {
        return this.fontIndex;
    }

    public GlyphSet(FontHeader header, int fontIndex)
    {
        this.header = header;
        this.fontIndex = fontIndex;
    }

    protected ItemList<Glyph> glyphList;

    protected Dictionary2<Integer, Glyph> glyphMap;

    public final IndexedTermList<Glyph> getGlyphList()
    {
        return this.glyphList;
    }

    /**
     * Returns null both when the code was never added and when it was added with a null glyph.
     */
    public Glyph getGlyph( int code ) {
        if (this.glyphMap.containsKey(code))
            return this.glyphMap.get_Item(code);
        else
            return null;
    }

    public void addGlyph( Glyph glyph, int code )
    {
        // The first glyph added for a code wins; a repeat call with the same code leaves the list,
        // the map and the count as they were.
        if ( !this.glyphMap.containsKey( code ) ) {
            this.glyphList.addItem(glyph);
            this.glyphMap.addItem(code, glyph);
            // A null glyph still takes a slot in the list and map but is not counted, so three
            // adds with one null give a count of 2 against a list of 3.
            if( glyph != null )
                this.glyphCount++;
        }
    }

    private String name;

    public final String getName() {
        return this.name;
    }

    private int glyphCount;

    public final int getGlyphCount() {
        return this.glyphCount;
    }

    private boolean closed;

}
