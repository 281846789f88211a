/*
 * Maps characters to glyph records, with an optional retry in the opposite letter case. A miss
 * falls back to the default glyph, then to the space glyph, and finally throws an
 * InvalidOperationException.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.truetype;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.Hashtable;
import com.belvovio.viewer.internal.c.a.ps.internal.util.CharUtils;

import java.util.Iterator;

public class GlyphTable {
    private final Hashtable glyphsByChar = new Hashtable();
    private final boolean caseInsensitive;
    private CellRange defaultGlyph;

    public GlyphTable(boolean caseInsensitive) {
        this.caseInsensitive = caseInsensitive;
    }

    public CellRange findGlyph(char c) {
        CellRange record = (CellRange) this.glyphsByChar.get(c);
        if (record != null) {
            return record;
        } else if (this.caseInsensitive) {
            // Only one retry is made: uppercase letters try lowercase, and every other character
            // tries uppercase.
            return CharUtils.isUpper(c) ? (CellRange) this.glyphsByChar.get(CharUtils.toLower(c)) : (CellRange) this.glyphsByChar.get(
                    CharUtils.toUpper(c));
        } else {
            return null;
        }
    }

    public void putGlyph(char c, CellRange re) {
        this.glyphsByChar.put(c, re);
    }

    public int getGlyphCount() {
        // Counts character entries, so one record stored under two characters counts twice.
        return this.glyphsByChar.size();
    }

    public void addGlyph(CellRange re) {
        // Keys the record by its own character code, whereas putGlyph accepts any key.
        this.glyphsByChar.put(re.getCharCode(), re);
    }

    public CellRange getDefaultGlyph() {
        return this.defaultGlyph;
    }

    public void setDefaultGlyph(CellRange value) {
        this.defaultGlyph = value;
    }

    public CellRange getGlyph(char c) {
        CellRange record = this.findGlyph(c);
        return record != null ? record : this.getFallbackGlyph();
    }

    public CellRange findGlyphById(int id) {
        // Linear scan of all records that returns the first one whose glyph index matches; if none
        // matches it returns the fallback glyph, which may throw.
        Iterator iterator = this.glyphsByChar.getValues().iterator();

        CellRange e;
        do {
            if (!iterator.hasNext()) {
                return this.getFallbackGlyph();
            }

            e = (CellRange) iterator.next();
        } while (e.getGlyphIndex() != id);

        return e;
    }

    private CellRange getFallbackGlyph() {
        CellRange fallback = this.defaultGlyph;
        if (fallback != null) {
            return fallback;
        } else {
            // The space lookup also honours caseInsensitive; it is repeated on every call and is
            // not stored as the default.
            fallback = this.findGlyph(' ');
            if (fallback != null) {
                return fallback;
            } else {
                throw new InvalidOperationException("Cannot find a glyph for this character code.");
            }
        }
    }
}
