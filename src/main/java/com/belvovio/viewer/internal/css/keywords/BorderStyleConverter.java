/*
 * Maps BorderStyle values to keyword text and back: toText switches on getValue(), while tryParse
 * finds the normalized text's position in names and maps that position to a constant. The two
 * switches use different orders, so both need editing when a keyword is added.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.common.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.html.rendering.internal.valueset.BorderStyle;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class BorderStyleConverter extends EnumConverter<BorderStyle>
{
  /**
   * A position here is only a lookup key: "dotted" sits at 1, but toText emits it for value 0.
   */
  private static final StringIndex names =
          new StringIndex("dashed", "dotted", "double", "solid", "wavy");

  @Override
  public String toText(BorderStyle value)
  {
    switch (value.getValue())
    {
      case 0:
        return "dotted";
      case 1:
        return "dashed";
      case 2:
        return "solid";
      case 3:
        return "double";
      case 4:
        return "wavy";
    }
    // Reached for any getValue() outside 0–4.
    throw new ArgumentException("value");
  }

  @Override
  public boolean tryParse(String text, BorderStyle[] result)
  {
    int index = names.indexOf(StringHelper.normalize(text));
    switch (index)
    {
      case 0:
        result[0] = BorderStyle.DASHED;
        return true;
      case 1:
        result[0] = BorderStyle.DOTTED;
        return true;
      case 2:
        result[0] = BorderStyle.DOUBLE;
        return true;
      case 3:
        result[0] = BorderStyle.SOLID;
        return true;
      case 4:
        result[0] = BorderStyle.WAVY;
        return true;
    }
    return false;
  }
}
