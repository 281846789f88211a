package com.belvovio.viewer.internal.font.cmap;

import com.belvovio.viewer.internal.fonts.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.CharacterMap;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.CmapTable;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.FontTableBase;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.GlyphMapping;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.HmtxTable;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.PairRecord;

/**
 * Trimmed array (format 10).
 * Trimmed array is like standard mapping and is used for fonts for characters in 'astral planes' in
 * Unicode. Allows mapping single segment of Unicode code points (defined by first code and
 * number of characters).
 * <p/>
 * (UTF-32 supported fonts)
 * <p/>
 * Class TrimmedArrayCmapSubtable (formatID 10)
 * <p/>
 * 32-bit entries
 */
public class TrimmedArrayCmapSubtable extends CmapSubtable {
    private long startCode;
    private long numChars;
    private int[] glyphIds;

    public TrimmedArrayCmapSubtable(int platformId, int encodingId, FontTableBase encodingTable) {
        super(platformId, encodingId, encodingTable);
    }

    @Override
    public void load(BinaryReader binaryReader) {
        // Reserved
        binaryReader.readLong();

        // Total table length in bytes
        binaryReader.readLong();

        // First character code of subrange.
        startCode = binaryReader.readLong();

        // Number of character codes in subrange.
        numChars = binaryReader.readLong();

        // The glyph index array cannot extend past the end of the stream.
        long remainingBytes = binaryReader.getStream().getLength() - binaryReader.getStream().getPosition();
        long availableChars = Math.min(Math.max(0L, remainingBytes / 2), (long) Integer.MAX_VALUE);
        if ((numChars & 0xFFFFFFFFL) > availableChars) {
            numChars = availableChars;
        }

        glyphIds = new int[(int) (numChars & 0xFFFFFFFFL)];

        // Array of glyph indices for the character codes covered.
        for (int i = 0; i < (numChars & 0xFFFFFFFFL); i++) {
            glyphIds[i] = binaryReader.readUnsignedShort();
        }

        super.load(binaryReader);
    }

    @Override
    public int getGlyphIndex(char charCode) {
        if (charCode < (startCode & 0xFFFFFFFFL)
                || charCode >= (((startCode & 0xFFFFFFFFL) + (numChars & 0xFFFFFFFFL)) & 0xFFFFFFFFL)) {
            return 0;
        }
        return glyphIds[(int) (charCode - (startCode & 0xFFFFFFFFL))] & 0xFFFF;
    }

    @Override
    public CharacterMap buildCharMap(HmtxTable hmtxTable) {
        CharacterMap characterMap = new CharacterMap(((CmapTable) getEncodingTable()).hasUnicodeSubtable());
        for (char currentCharCode = (char) startCode;
             currentCharCode <= (((startCode & 0xFFFFFFFFL) + (numChars & 0xFFFFFFFFL)) & 0xFFFFFFFFL); currentCharCode++) {
            int glyphIndex = getGlyphIndex(currentCharCode);
            if (glyphIndex != 0) {
                PairRecord glyphPair = hmtxTable.getRecord(glyphIndex).duplicate();
                GlyphMapping glyphMapping =
                        new GlyphMapping(currentCharCode, glyphIndex, (glyphPair.index & 0x0000FFFF), glyphPair.kind);
                characterMap.put(glyphMapping);
                if (glyphMapping.getGlyphIndex() == 0) {
                    characterMap.setFallback(glyphMapping);
                }
            }
            if (currentCharCode >= 0xFFFF)
                break;
        }
        return characterMap;
    }
}
