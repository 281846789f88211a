/*
 * Converts TextTransform values to keyword text and back: toText switches on getValue() 0–4, and
 * tryParse maps the position of the normalized text in names to a constant. The two switches
 * follow different orders.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.common.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.html.rendering.internal.valueset.TextTransform;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class TextTransformConverter extends EnumConverter<TextTransform>
{
  /**
   * "uppercase" is position 3 here and parses to UPPERCASE, while toText returns "Uppercase" for
   * value 1.
   */
  private static final StringIndex names =
          new StringIndex("capitalize", "lowercase", "none", "uppercase", "full-width");

  @Override
  public String toText(TextTransform value)
  {
    // Cases 0–3 return capitalized words and case 4 lowercase "full-width", so output for 0–3
    // differs in case from the names entries.
    switch (value.getValue())
    {
      case 0:
        return "Capitalize";
      case 1:
        return "Uppercase";
      case 2:
        return "Lowercase";
      case 3:
        return "None";
      case 4:
        return "full-width";
    }
    throw new ArgumentException("value");
  }

  @Override
  public boolean tryParse(String text, TextTransform[] result)
  {
    int index = names.indexOf(StringHelper.normalize(text));
    switch (index)
    {
      case 0:
        result[0] = TextTransform.CAPITALIZE;
        return true;
      case 1:
        result[0] = TextTransform.LOWERCASE;
        return true;
      case 2:
        result[0] = TextTransform.NONE;
        return true;
      case 3:
        result[0] = TextTransform.UPPERCASE;
        return true;
      case 4:
        result[0] = TextTransform.FULL_WIDTH;
        return true;
    }
    return false;
  }
}
