/*
 * Converts TextOrientation values to keyword text and back. toText switches on getValue() 0–5, and
 * tryParse maps the position of the normalized text in names to a constant; names follows the same
 * order as toText's cases, so "sideways" is position 4 and the text for value 4.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.common.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.html.rendering.internal.valueset.TextOrientation;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class TextOrientationConverter extends EnumConverter<TextOrientation>
{
  /**
   * A keyword appended here needs matching cases in both switches, at the next free number 6.
   */
  private static final StringIndex names =
          new StringIndex("mixed", "upright", "sideways-right", "sideways-left", "sideways", "use-glyph-orientation");

  @Override
  public String toText(TextOrientation value)
  {
    switch (value.getValue())
    {
      case 0:
        return "mixed";
      case 1:
        return "upright";
      case 2:
        return "sideways-right";
      case 3:
        return "sideways-left";
      case 4:
        return "sideways";
      case 5:
        return "use-glyph-orientation";
    }
    // Any getValue() outside 0–5 throws.
    throw new ArgumentException("value");
  }

  @Override
  public boolean tryParse(String text, TextOrientation[] result)
  {
    int index = names.indexOf(StringHelper.normalize(text));
    switch (index)
    {
      case 0:
        result[0] = TextOrientation.MIXED;
        return true;
      case 1:
        result[0] = TextOrientation.UPRIGHT;
        return true;
      case 2:
        result[0] = TextOrientation.SIDEWAYS_RIGHT;
        return true;
      case 3:
        result[0] = TextOrientation.SIDEWAYS_LEFT;
        return true;
      case 4:
        result[0] = TextOrientation.SIDEWAYS;
        return true;
      case 5:
        result[0] = TextOrientation.USE_GLYPH_ORIENTATION;
        return true;
    }
    // A miss returns false with result[0] unchanged.
    return false;
  }
}
