package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.c.a.i.internal.binary.CharCase;

import java.util.Iterator;

/**
 * Stores glyphs for a single font.
 */
public class GlyphCollection {

    /**
     * The default Glyph.
     */
    private Glyph defaultGlyph;

    /**
     * A value indicating whether if a character does not have dedicated cmap
     * entry, a character using the opposite case will be used.
     */
    private final boolean caseFallback;

    /**
     * A map describing a mapping from character codes to their glyphs.
     */
    private final Hashtable2 glyphsByChar = new Hashtable2();

    /**
     * Initializes a new instance of the GlyphCollection class.
     *
     * @param caseFallback
     *            A value indicating whether if a character does not have
     *            dedicated cmap entry, a character using the opposite case will
     *            be used.
     */
    public GlyphCollection(boolean caseFallback) {
        this.caseFallback = caseFallback;
    }

    /**
     * Gets the glyph for the specified character.
     *
     * @param character
     *            The character.
     * @return The glyph for the specified character.
     */
    public Glyph findGlyph(char character) {
        // Find glyph which is mapped to this char code.
        Glyph glyph = ((Glyph) glyphsByChar.getItem(character));
        if (glyph != null)
            return glyph;
        else {
            // Try to find glyph for a case-swapped variant of a character.
            if (caseFallback)
                if (CharCase.isLowerCase(character))
                    return ((Glyph) glyphsByChar.getItem(CharCase
                            .toUpperCase(character)));
                else
                    return ((Glyph) glyphsByChar.getItem(CharCase
                            .toLowerCase(character)));
            return null;
        }
    }

    /**
     * Puts the specified glyph.
     *
     * @param character
     *            The character to store the glyph at.
     * @param glyph
     *            The glyph.
     */
    public void putGlyph(char character, Glyph glyph) {
        glyphsByChar.setItem(character, glyph);
    }

    /**
     * Gets the count.
     *
     * @return The count.
     */
    public int getCount() {
        return glyphsByChar.size();
    }

    /**
     * Adds the glyph.
     *
     * @param glyph
     *            The glyph.
     */
    public void addGlyph(Glyph glyph) {
        glyphsByChar.setItem(glyph.getCharacter(), glyph);
    }

    /**
     * Gets the glyph with the specified index.
     *
     * @param index
     *            The index.
     * @return The glyph with the specified index.
     */
    public Glyph findGlyphByIndex(int index) {
        Iterator<Glyph> itr = glyphsByChar.getValues().iterator();
        while (itr.hasNext()) {
            Glyph glyph = (Glyph) itr.next();
            if (glyph.getIndex() == index) return glyph;
        }
        return resolveDefaultGlyph();
    }

    /**
     * Gets the default glyph.
     *
     * @return The default glyph.
     */
    public Glyph getDefaultGlyph() {
        return defaultGlyph;
    }

    /**
     * Sets the default glyph.
     *
     * @param value
     *            The value.
     */
    public void setDefaultGlyph(Glyph value) {
        defaultGlyph = value;
    }

    /**
     * Gets the glyph for the specified character.
     *
     * @param character
     *            The character.
     * @return The glyph for the specified character.
     */
    public Glyph getGlyphOrDefault(char character) {
        Glyph retVal = findGlyph(character);
        if (retVal != null)
            return retVal;
        else
            return resolveDefaultGlyph();
    }

    /**
     * Resolves the default glyph.
     *
     * @return The default glyph.
     */
    private Glyph resolveDefaultGlyph() {
        Glyph glyph = defaultGlyph;
        if (glyph != null)
            return glyph;
        else {
            // Try trivial solution.
            glyph = findGlyph((char) 32);
            if (glyph != null)
                return glyph;
            else
                throw new InvalidOperationException("Cannot find a glyph for this character code.");
        }
    }
}
