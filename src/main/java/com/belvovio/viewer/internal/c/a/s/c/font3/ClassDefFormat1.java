/*
 * Maps a value to a class by direct indexing: parse skips two 16-bit fields, reads a start glyph,
 * a count and then that many class values, and mapCharacter returns the class for values in range
 * or 0 for any other value.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class ClassDefFormat1 extends CmapSubtable {
    private int startGlyph;
    private int glyphCount;
    private int[] classValues;

    public ClassDefFormat1(int platformId, int encodingId, GlyphTable table) {
        super(platformId, encodingId, table);
    }

    @Override
    public void parse(FontStreamReader reader) {
        reader.readUnsignedShort();
        reader.readUnsignedShort();
        startGlyph = reader.readUnsignedShort();
        glyphCount = reader.readUnsignedShort();
        classValues = new int[glyphCount & 0xffff];
        for (int i = 0; i < (glyphCount & 0xffff); i++) {
            classValues[i] = reader.readUnsignedShort();
        }

        super.parse(reader);
    }

    @Override
    public int mapCharacter(int character) {
        // The range is half-open: with startGlyph 10 and glyphCount 3, values 10 to 12 map to
        // classValues[0] to classValues[2], and 9 or 13 gives 0.
        if (character >= (startGlyph & 0xffff) && character < (startGlyph & 0xffff) + (glyphCount & 0xffff)) {
            return (classValues[character - (startGlyph & 0xffff)]) & 0xffff;
        }

        return 0;
    }

}
