/*
 * Writes CompressionMode values as keyword text through format and reads keyword text back through
 * tryParse. format switches on getValue(); tryParse normalizes the text, finds its position in
 * names and maps positions 0–3 to constants.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.common.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.html.rendering.internal.valueset.CompressionMode;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class CompressionModeConverter extends EnumConverter<CompressionMode>
{
  /**
   * This order matches format's values ("auto" is 0, "no-compress" is 3), so a parsed index equals
   * the value. Keep both switches in step when adding a name.
   */
  private static final StringIndex names = new StringIndex("auto", "compress", "use-glyphs", "no-compress");

  @Override
  public String format(CompressionMode value)
  {
    switch (value.getValue())
    {
      case 0:
        return "auto";
      case 1:
        return "compress";
      case 2:
        return "use-glyphs";
      case 3:
        return "no-compress";
    }
    // Reached for any getValue() outside 0–3, so a new constant needs a case here.
    throw new ArgumentException("value");
  }

  @Override
  public boolean tryParse(String text, CompressionMode[] result)
  {
    // result[0] is written only on a match, so the caller needs an array of at least one element
    // and must check the returned flag before reading it.
    int index = names.indexOf(StringHelper.normalize(text));
    switch (index)
    {
      case 0:
        result[0] = CompressionMode.AUTO;
        return true;
      case 1:
        result[0] = CompressionMode.COMPRESS;
        return true;
      case 2:
        result[0] = CompressionMode.USE_GLYPHS;
        return true;
      case 3:
        result[0] = CompressionMode.NO_COMPRESS;
        return true;
    }
    return false;
  }
}
