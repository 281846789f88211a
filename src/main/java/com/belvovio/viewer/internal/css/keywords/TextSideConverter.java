/*
 * Links TextSide values and keyword text in both directions: toText switches on getValue() 0–4,
 * and tryParse maps the position of the normalized text in names to a constant. names lists the
 * keywords in the same order as toText's cases, so "below" is position 2 and the text for value 2.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.common.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.html.rendering.internal.valueset.TextSide;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class TextSideConverter extends EnumConverter<TextSide>
{
  private static final StringIndex names = new StringIndex("auto", "alphabetic", "below", "left", "right");

  @Override
  public String toText(TextSide value)
  {
    switch (value.getValue())
    {
      case 0:
        return "auto";
      case 1:
        return "alphabetic";
      case 2:
        return "below";
      case 3:
        return "left";
      case 4:
        return "right";
    }
    // Any getValue() outside 0–4 throws.
    throw new ArgumentException("value");
  }

  @Override
  public boolean tryParse(String text, TextSide[] result)
  {
    // result[0] is set only when the position is 0–4.
    int index = names.indexOf(StringHelper.normalize(text));
    switch (index)
    {
      case 0:
        result[0] = TextSide.AUTO;
        return true;
      case 1:
        result[0] = TextSide.ALPHABETIC;
        return true;
      case 2:
        result[0] = TextSide.BELOW;
        return true;
      case 3:
        result[0] = TextSide.LEFT;
        return true;
      case 4:
        result[0] = TextSide.RIGHT;
        return true;
    }
    return false;
  }
}
