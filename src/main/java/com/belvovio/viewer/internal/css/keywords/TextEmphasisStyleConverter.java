/*
 * Moves TextEmphasisStyle values to keyword text and back. toText picks one of eight keywords from
 * getValue() 0–7, and tryParse finds the normalized text in the alphabetical names list and maps
 * its position to a constant; the two switches use different orders, so a new keyword needs an
 * entry in names and a case in each switch.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.common.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.html.rendering.internal.valueset.TextEmphasisStyle;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class TextEmphasisStyleConverter extends EnumConverter<TextEmphasisStyle>
{
  /**
   * Example: "sesame" is at position 6 here and parses to SESAME, while toText emits "sesame" for
   * value 7.
   */
  private static final StringIndex names =
          new StringIndex("circle", "dot", "double-circle", "filled", "none", "open", "sesame", "triangle");

  @Override
  public String toText(TextEmphasisStyle value)
  {
    switch (value.getValue())
    {
      case 0:
        return "none";
      case 1:
        return "filled";
      case 2:
        return "open";
      case 3:
        return "dot";
      case 4:
        return "circle";
      case 5:
        return "double-circle";
      case 6:
        return "triangle";
      case 7:
        return "sesame";
    }
    // Any getValue() outside 0–7 ends here.
    throw new ArgumentException("value");
  }

  @Override
  public boolean tryParse(String text, TextEmphasisStyle[] result)
  {
    int index = names.indexOf(StringHelper.normalize(text));
    switch (index)
    {
      case 0:
        result[0] = TextEmphasisStyle.CIRCLE;
        return true;
      case 1:
        result[0] = TextEmphasisStyle.DOT;
        return true;
      case 2:
        result[0] = TextEmphasisStyle.DOUBLE_CIRCLE;
        return true;
      case 3:
        result[0] = TextEmphasisStyle.FILLED;
        return true;
      case 4:
        result[0] = TextEmphasisStyle.NONE;
        return true;
      case 5:
        result[0] = TextEmphasisStyle.OPEN;
        return true;
      case 6:
        result[0] = TextEmphasisStyle.SESAME;
        return true;
      case 7:
        result[0] = TextEmphasisStyle.TRIANGLE;
        return true;
    }
    // Unmatched text leaves result[0] as it was.
    return false;
  }
}
