/*
 * Renders TextJustify values as keyword text and parses keywords back. toText switches on
 * getValue() 0–6; tryParse normalizes the text, finds its position in names and maps that position
 * to a constant. The names order equals toText's case order, so "inter-cluster", for example, is
 * position 4 and also the text for value 4.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.common.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.html.rendering.internal.valueset.TextJustify;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class TextJustifyConverter extends EnumConverter<TextJustify>
{
  private static final StringIndex names =
          new StringIndex("auto", "none", "inter-word", "inter-ideograph", "inter-cluster", "distribute", "kashida");

  @Override
  public String toText(TextJustify value)
  {
    switch (value.getValue())
    {
      case 0:
        return "auto";
      case 1:
        return "none";
      case 2:
        return "inter-word";
      case 3:
        return "inter-ideograph";
      case 4:
        return "inter-cluster";
      case 5:
        return "distribute";
      case 6:
        return "kashida";
    }
    // Reached for any getValue() outside 0–6.
    throw new ArgumentException("value");
  }

  @Override
  public boolean tryParse(String text, TextJustify[] result)
  {
    // On a match result[0] is overwritten and true returned; on a miss the array is not touched,
    // so its prior content survives.
    int index = names.indexOf(StringHelper.normalize(text));
    switch (index)
    {
      case 0:
        result[0] = TextJustify.AUTO;
        return true;
      case 1:
        result[0] = TextJustify.NONE;
        return true;
      case 2:
        result[0] = TextJustify.INTER_WORD;
        return true;
      case 3:
        result[0] = TextJustify.INTER_IDEOGRAPH;
        return true;
      case 4:
        result[0] = TextJustify.INTER_CLUSTER;
        return true;
      case 5:
        result[0] = TextJustify.DISTRIBUTE;
        return true;
      case 6:
        result[0] = TextJustify.KASHIDA;
        return true;
    }
    return false;
  }
}
