package com.belvovio.viewer.internal.font.cmap;

import com.belvovio.viewer.internal.fonts.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.CharacterMap;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.CmapTable;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.FontTableBase;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.GlyphMapping;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.HmtxTable;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.PairRecord;

/**
 * Trimmed table mapping (format 6).
 * Trimmed 16-bit mapping, basically format 0 with integers for values.
 * Single segment mapping. Also it is suitable for "UCS-2 only" support or
 * when fonts cares about surrogate pairs.
 * <p/>
 * Class TrimmedCmapSubtable (formatID 6)
 * <p/>
 * 16-bit entries
 */
public class TrimmedCmapSubtable extends CmapSubtable {
    private int firstCode;
    private int entryCount;
    private int[] glyphIds;

    public TrimmedCmapSubtable(int platformId, int encodingId, FontTableBase encodingTable) {
        super(platformId, encodingId, encodingTable);
    }

    @Override
    public void load(BinaryReader binaryReader) {
        //Truncated subtable length in bytes
        binaryReader.readUnsignedShort();
        //Subtable version number
        binaryReader.readUnsignedShort();
        //First character code of subrange
        firstCode = binaryReader.readUnsignedShort();
        //Number of character codes in subrange
        entryCount = binaryReader.readUnsignedShort();

        glyphIds = new int[(entryCount & 0xFFFF)];

        for (int i = 0; i < (entryCount & 0xFFFF); i++) {
            glyphIds[i] = binaryReader.readUnsignedShort();
        }
        super.load(binaryReader);
    }

    @Override
    public int getGlyphIndex(char charCode) {
        if (charCode < (firstCode & 0xFFFF) || charCode >= ((firstCode & 0xFFFF) + (entryCount & 0xFFFF))) {
            return 0;
        }
        return this.glyphIds[(charCode - (firstCode & 0xFFFF))] & 0xFFFF;
    }

    @Override
    public CharacterMap buildCharMap(HmtxTable hmtxTable) {
        CharacterMap characterMap = new CharacterMap(((CmapTable) getEncodingTable()).hasUnicodeSubtable());
        for (
                int currentCharCode = (firstCode & 0xFFFF);
                currentCharCode <= ((firstCode & 0xFFFF) + (entryCount & 0xFFFF));
                currentCharCode++) {
            int glyphIndex = getGlyphIndex((char) currentCharCode);
            if (glyphIndex != 0) {
                PairRecord glyphPair = hmtxTable.getRecord(glyphIndex).duplicate();
                GlyphMapping glyphMapping =
                        new GlyphMapping((char) currentCharCode, glyphIndex, (glyphPair.index & 0x0000FFFF),
                                glyphPair.kind);
                characterMap.put(glyphMapping);
                if (glyphMapping.getGlyphIndex() == 0) {
                    characterMap.setFallback(glyphMapping);
                }
            }
        }
        return characterMap;
    }
}
