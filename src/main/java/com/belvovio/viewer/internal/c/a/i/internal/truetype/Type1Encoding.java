/*
 * Translates between character codes and glyph names for a Type 1 font. Codes are named through
 * glyphNameTable, names are turned into codes through a lazily created EncodingTable, and a
 * reverse name-to-code map is built once from codes 0 to 255. findGlyphForCode returns the first
 * encoding-table name for a code that the reverse map sends to a nonzero code. The two
 * entry-editing methods throw UnsupportedOperationException.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

public class Type1Encoding implements FontEncoding, EncodingSource {

  private StandardGlyphNameMap glyphNameTable;
  private EncodingTable encodingTable;
  private Type1Font owner;
  private NameIndexMap reverseMap;

  private Object encodingLock = new Object();

  Type1Encoding(Type1Font font) {        
      glyphNameTable = new StandardGlyphNameMap();
      owner = font;
  }

  StandardGlyphNameMap getGlyphNames() {
      return glyphNameTable;
  }

  /**
   * The table is created once under encodingLock on first use; setEncodingTable replaces it with
   * no locking.
   */
  EncodingTable getEncodingTable() {
      if (encodingTable == null) {
          synchronized (encodingLock) {
              if (encodingTable == null) {
                  encodingTable = EncodingTableFactory.create();
              }
          }
      }
      return encodingTable;
  }

  void setEncodingTable(EncodingTable encodingTable) {
      this.encodingTable = encodingTable;
  }

  @Override
  public GlyphKey getGlyphName(long code) {
      // A code missing from the map still yields a PdfName, built from a null name.
      String name = getGlyphNames().containsKey((int)code) ? getGlyphNames().getGlyphName((int)code) : null;
      return new PdfName(name);
  }

  @Override
  public GlyphKey setEncodingEntry(EncodingEntry encodingEntry, long code) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setEntryRange(long baseCode, long numCodes) {
    throw new UnsupportedOperationException();
  }

  @Override
  public long getCodeForGlyph(GlyphKey keyObject) {
      if (keyObject instanceof PdfName) {
          // The code is cast to char, which keeps only its low 16 bits. Keys that are not a
          // PdfName give 0.
          char code = (char)getEncodingTable().getCode(((PdfName) keyObject).getName());
          return code;
      }
      return 0;
  }

  @Override
  public GlyphKey findGlyphForCode(long textCode) {
      int entryCount = getEncodingTable().getEntryCount(textCode);
      for (int i = 0; i < entryCount; i++) {
          String entryName = getEncodingTable().getEntryName(textCode, i);
          // Names missing from the reverse map, and names mapped to code 0, are both skipped. When
          // no entry qualifies, .notdef is returned.
          if (!buildReverseMap().containsKey(entryName) || buildReverseMap().getValue(entryName) == 0)
              continue;

          return new PdfName(entryName);
      }

      return PdfName.getNotDef();
  }

  @Override
  public NameIndexMap buildReverseMap() {
      // The map is cached on first use, so later changes to glyphNameTable are not reflected in
      // it.
      if (reverseMap != null)
          return reverseMap;

      reverseMap = new NameIndexMap();
      for (int i = 0; i < 256; i++)
      {
          if (!getGlyphNames().containsKey(i) || getGlyphNames().getGlyphName(i) == null)
              continue;

          // For a duplicate name, the lowest code is kept; if codes 65 and 200 are both named "A",
          // the map gives 65.
          if (!reverseMap.containsKey(getGlyphNames().getGlyphName(i)))
          {
              reverseMap.addValue(getGlyphNames().getGlyphName(i), i);
          }
      }

      return reverseMap;
  }
}
