/*
 * Maps character codes to Glyph objects, each stored by addGlyph under its own code. When enabled
 * in the constructor, a failed lookup by code retries once with a substituted code. Misses in
 * getGlyphOrFallback and findGlyphById go to the set fallback glyph, then to the glyph for code
 * 32, and otherwise throw.
 */
package com.belvovio.viewer.internal.pdf.content;

import java.util.HashMap;

public class GlyphMap extends HashMap
{
  private boolean substitutionEnabled;

  public GlyphMap(boolean enableSubstitution)
  {
    substitutionEnabled = enableSubstitution;
  }

  public Glyph getGlyph(int code)
  {
    // The int code is boxed to an Integer key, the same boxing addGlyph uses when it stores by
    // getCode.
    Glyph glyph = (Glyph)super.get(code);
    if (glyph != null) {
      return glyph;
    }
    if (!substitutionEnabled) {
      return null;
    }
    // Retry with the substituted character code
    return 
      CharCodeMapper.isEvenCode(code) ? 
      (Glyph)super.get(CharCodeMapper.toOddCode(code)) : 
      (Glyph)super.get(CharCodeMapper.toEvenCode(code));
  }

  private transient Glyph fallbackGlyph;
  public void setFallbackGlyph(Glyph value)
  {
    fallbackGlyph = value;
  }

  public void addGlyph(Glyph glyph) {
    super.put(glyph.getCode(), glyph);
  }

  public Glyph getGlyphOrFallback(int code) {
    Glyph result = getGlyph(code);
    if (result == null)
      result = getFallbackGlyph();
    return result;
  }

  public Glyph findGlyphById(int glyphId) {
    // Linear scan over all stored glyphs; if several share a glyph id, the one the map's iteration
    // reaches first wins.
    for (Glyph g : (Iterable<Glyph>)values())
    {
      if (g.getGlyphId() == glyphId)
        return g;
    }
    return getFallbackGlyph();
  }

  private Glyph getFallbackGlyph()
  {
    if (fallbackGlyph != null)
      return fallbackGlyph;
    Glyph spaceGlyph = getGlyph(32);
    if (spaceGlyph != null) {
      return spaceGlyph;
    }
    throw new IllegalStateException("Cannot find a glyph for this character code.");
  }

  public boolean hasGlyph(int code)
  {
    return null != getGlyph(code);
  }
}
