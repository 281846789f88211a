package com.belvovio.viewer.internal.font.opentype.layout;

/// <summary>
/// Substitutes a single glyph for another glyph by adding a delta value to all input glyphs.
/// </summary>
public class SingleSubstFormat1 extends NamedFeature {
    /**
     * Filled by read from an offset relative to the start of this subtable.
     */
    private CoverageTable coverage;
    private int deltaGlyphID;

    /// <summary>
    /// Creates and initializes a Single Substitution Format 1.
    /// </summary>
    /// <param name="offset">The offset.</param>
    /// <param name="format">The format.</param>
    SingleSubstFormat1(long offset, int format)
{
    super(offset, format);
}

    @Override
    String getName() {
        return "Single substitution Format1";
    }

    @Override
    void read(com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader) {
        if (reader.getPosition() != ((offset & 0xffffffffL) + 2L & 0xffffffffL)) {
            // The format word is skipped, so the coverage offset is read at offset + 2.
            reader.setPosition((offset & 0xffffffffL) + 2L & 0xffffffffL);       //format already read
        }
        int coverageOffset = reader.readUnsignedShort() & 0xffff;
        deltaGlyphID = reader.readUnsignedShort();
        // Coverage is read last because readTable moves the reader away from this subtable's
        // fields.
        coverage = readTable(new CoverageTable(offset & 0xffffffffL, coverageOffset), reader);
    }
}
