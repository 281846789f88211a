/*
 * Maps one contiguous run of character codes to glyph IDs held in a single array, where entry i
 * serves code startCharCode + i. read fills the start, the count and the array, and must run
 * before any lookup. getGlyphIndex indexes the array directly. toCharMap walks the run and pairs
 * each non-zero glyph with a copy of its loca location.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.cmap;

import com.belvovio.viewer.internal.core.engine.shared.graphics.io.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.opentype.FontProviderBase;
import com.belvovio.viewer.internal.c.a.s.c.opentype.GlyphRangeEntry;
import com.belvovio.viewer.internal.core.engine.shared.formats.opentype.GlyphRangeList;
import com.belvovio.viewer.internal.c.a.s.c.opentype.LocaEntry;
import com.belvovio.viewer.internal.c.a.s.c.opentype.LocaTable;
import com.belvovio.viewer.internal.core.engine.shared.formats.opentype.OpenTypeFont;

public class Format12Subtable extends CmapSubtable {

  private int[] glyphIds;
  private long startCharCode;
  private long charCount;

  public Format12Subtable(int platformId, int encodingId, FontProviderBase font) {
    super(platformId, encodingId, font);
  }

  @Override
  public void read(BinaryReader binaryReader) {
    long format = binaryReader.readLong();
    long length = binaryReader.readLong();
    startCharCode = binaryReader.readLong();
    charCount = binaryReader.readLong();
    // Bytes still unread in the underlying stream. A count larger than this cannot be backed by
    // data, so reading stops with IllegalStateException before anything is allocated.
    long remaining = binaryReader.readHeader().getLength() - binaryReader.readHeader().getPosition();
    if ((charCount & 0xFFFFFFFFL) > remaining) {
      throw new IllegalStateException("Glyph count exceeds the available subtable data.");
    }
    // The count is treated as unsigned 32-bit by masking before the int cast.
    glyphIds = new int[(int) (charCount & 0xFFFFFFFFL)];

    for (int index = 0; index < (charCount & 0xFFFFFFFFL); index++) {
      glyphIds[index] = binaryReader.readIntLe();
    }

    super.read(binaryReader);
  }

  @Override
  public int getGlyphIndex(char code) {
    // Range check on unsigned values. For example, start 0x41 and count 3 accept 0x41 to 0x43:
    // 0x42 returns glyphIds[1] and 0x44 returns 0. The stored ID is masked to 16 bits.
    if (code >= (startCharCode & 0xFFFFFFFFL) && code < ((startCharCode & 0xFFFFFFFFL) + (charCount & 0xFFFFFFFFL)
        & 0xFFFFFFFFL)) {
      return glyphIds[(int) (code - (startCharCode & 0xFFFFFFFFL))] & 0xFFFF;
    }

    return 0;
  }

  @Override
  public GlyphRangeList toCharMap(LocaTable locaTable) {
    GlyphRangeList charMap = new GlyphRangeList(((OpenTypeFont) getFont()).getFontInfo());
    for (char index = (char) startCharCode; index <= ((startCharCode & 0xFFFFFFFFL) + (charCount & 0xFFFFFFFFL)
        & 0xFFFFFFFFL); index++) {
      int glyphIndex = getGlyphIndex(index);
      // Codes that map to glyph 0 are left out of the map.
      if (glyphIndex != 0) {
        // A copy of the loca entry is used, and its offset is masked to 16 bits for the range
        // entry.
        LocaEntry location = locaTable.getLocation(glyphIndex).createCopy();
        GlyphRangeEntry range = new GlyphRangeEntry(index, glyphIndex, location.offset & 0xFFFF, location.length);
        charMap.add(range);
        // An entry whose index reads as 0 also becomes the map's missing glyph.
        if (range.getIndex() == 0) {
          charMap.setMissingGlyph(range);
        }
      }
      // A char can never exceed 0xFFFF, so incrementing past it would wrap to 0 and keep the loop
      // condition true. This break ends the walk instead.
      if (index >= 0xFFFF)
        break;
    }

    return charMap;
  }
}
