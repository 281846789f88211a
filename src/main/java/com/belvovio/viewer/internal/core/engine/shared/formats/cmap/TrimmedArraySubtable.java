/*
 * Maps a dense run of glyphCount codes starting at firstCode to glyph IDs in one array. read fills
 * the first code, the count and the array. getGlyphIndex indexes the array directly. toCharMap
 * walks the run and collects non-zero glyphs together with copies of their loca locations.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.cmap;

import com.belvovio.viewer.internal.core.engine.shared.graphics.io.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.opentype.FontProviderBase;
import com.belvovio.viewer.internal.c.a.s.c.opentype.GlyphRangeEntry;
import com.belvovio.viewer.internal.core.engine.shared.formats.opentype.GlyphRangeList;
import com.belvovio.viewer.internal.c.a.s.c.opentype.LocaEntry;
import com.belvovio.viewer.internal.c.a.s.c.opentype.LocaTable;
import com.belvovio.viewer.internal.core.engine.shared.formats.opentype.OpenTypeFont;

public class TrimmedArraySubtable extends CmapSubtable {

  private int firstCode;
  private int glyphCount;
  private int[] glyphIds;

  public TrimmedArraySubtable(int platformId, int encodingId, FontProviderBase font) {
    super(platformId, encodingId, font);
  }

  @Override
  public void read(BinaryReader binaryReader) {
    int format = binaryReader.readIntLe();
    int length = binaryReader.readIntLe();
    firstCode = binaryReader.readIntLe();
    glyphCount = binaryReader.readIntLe();
    // The count is taken as unsigned 16-bit. A count of 0 gives an empty array, and every lookup
    // then returns 0.
    glyphIds = new int[(glyphCount & 0xFFFF)];
    for (int index = 0; index < (glyphCount & 0xFFFF); index++) {
      glyphIds[index] = binaryReader.readIntLe();
    }

    super.read(binaryReader);
  }

  @Override
  public int getGlyphIndex(char code) {
    // For example, firstCode 0x20 and count 5 accept 0x20 to 0x24, and 0x23 reads glyphIds[3]. The
    // result is masked to 16 bits.
    if (code >= (firstCode & 0xFFFF) && code < ((firstCode & 0xFFFF) + (glyphCount & 0xFFFF))) {
      return glyphIds[code - (firstCode & 0xFFFF)] & 0xFFFF;
    }

    return 0;
  }

  @Override
  public GlyphRangeList toCharMap(LocaTable locaTable) {
    GlyphRangeList charMap = new GlyphRangeList(((OpenTypeFont) getFont()).getFontInfo());
    // The walk starts at firstCode taken as a char and runs through firstCode + glyphCount.
    for (char index = (char) firstCode; index <= ((firstCode & 0xFFFF) + (glyphCount & 0xFFFF)); index++) {
      int glyphIndex = getGlyphIndex(index);
      // Glyph 0 is skipped. An added entry whose index reads as 0 becomes the missing glyph.
      if (glyphIndex != 0) {
        LocaEntry location = locaTable.getLocation(glyphIndex).createCopy();
        GlyphRangeEntry range = new GlyphRangeEntry(index, glyphIndex, location.offset & 0xFFFF, location.length);
        charMap.add(range);
        if (range.getIndex() == 0) {
          charMap.setMissingGlyph(range);
        }
      }
      // Stops at 0xFFFF because incrementing the char would wrap to 0 and the loop would never
      // end.
      if (index >= 0xFFFF)
        break;
    }

    return charMap;
  }
}
