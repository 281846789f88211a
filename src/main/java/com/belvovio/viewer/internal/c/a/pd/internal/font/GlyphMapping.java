/*
 * Maps between single-byte character codes and glyph names for a Type 1 font, using a code-to-name
 * table (cmap) and a name-to-code reverse map built from it on first use. Lookups by code read the
 * cmap directly; lookups by index go through a lazily created GlyphSource and keep the first
 * candidate name that has a non-zero code. Key-based lookup and changing a mapping are unsupported
 * and throw.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

/**
 * A character code to glyph name mapping for a Type 1 font.
 */
public class GlyphMapping implements IGlyphMapping, IGlyphLookup {
    private ReverseMap reverseMap;
    private FontProgram4 font;

    private StandardEncoding cmap;
    private GlyphSource glyphSourceTable;

    private Object glyphSourceLock = new Object();

    GlyphMapping(FontProgram4 font) {
        cmap = new StandardEncoding();
        this.font = font;
    }

    StandardEncoding getCmap() {
        return cmap;
    }

    GlyphSource getGlyphSource() {
        if (glyphSourceTable == null) {
            synchronized (glyphSourceLock) {
                if (glyphSourceTable == null) {
                    glyphSourceTable = StreamOffsets.create();
                }
            }
        }

        return glyphSourceTable;
    }

    void setGlyphSource(GlyphSource value) {
        glyphSourceTable = value;
    }

    @Override
    public Paint2 getGlyphByCode(long key) {
        String value = null;

        // An unmapped code still yields a GlyphName, one holding a null name, never a null result.
        if (getCmap().containsKey((int)key)) {
            value = getCmap().getGlyph((int)key);
        }

        return new GlyphName(value);
    }

    @Override
    public Paint2 getGlyphByKey(GlyphKey key, long defaultValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setGlyphMapping(long key, long value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getCharCode(Paint2 gid) {
        if (gid instanceof GlyphName) {
            // The code is narrowed to char, so the result always lies in 0..65535; any other
            // Paint2 type maps to 0.
            return (char)(int)getGlyphSource().getCode(((GlyphName)gid).getName());
        }

        return 0;
    }

    @Override
    public Paint2 getGlyphForIndex(long index) {
        int count = getGlyphSource().getCount(index);

        for (int i = 0; i < count; i++) {
            String name = getGlyphSource().getGlyphName(index, i);

            // Only names with a non-zero code count; a name mapped only at code 0 is skipped, and
            // if none qualify the .notdef name is returned.
            if (getReverseMap().containsKey(name)) {
                if (getReverseMap().get(name) != 0) {
                    return new GlyphName(name);
                }
            }
        }

        return GlyphName.getNotdef();
    }

    @Override
    public ReverseMap getReverseMap() {
        if (reverseMap != null) {
            return reverseMap;
        }
        // Built once over codes 0 to 255 and cached, so later cmap changes are not reflected;
        // duplicates keep the lowest code, e.g. codes 32 and 160 both naming "space" give "space"
        // to 32.
        reverseMap = new ReverseMap();
        for (int i = 0; i < 256; i++) {
            if (getCmap().containsKey(i)) {
                if (getCmap().getGlyph(i) != null) {
                    if (!reverseMap.containsKey(getCmap().getGlyph(i))) {
                        reverseMap.put(getCmap().getGlyph(i), i);
                    }
                }
            }
        }
        return reverseMap;
    }
}
