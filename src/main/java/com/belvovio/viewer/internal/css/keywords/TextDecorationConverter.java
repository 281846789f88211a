/*
 * Converts TextDecoration values to keyword text and back. toText switches on getValue(), whose
 * handled cases are 0, 1, 2, 4 and 8; tryParse maps the position of the normalized text in names,
 * running 0–4, to a constant.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.common.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.html.rendering.internal.valueset.TextDecoration;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class TextDecorationConverter extends EnumConverter<TextDecoration>
{
  private static final StringIndex names =
          new StringIndex("none", "underline", "overline", "line-through", "blink");

  @Override
  public String toText(TextDecoration value)
  {
    switch (value.getValue())
    {
      case 0:
        return "none";
      case 1:
        return "underline";
      case 2:
        return "overline";
      // Cases jump from 2 to 4: a getValue() of 3, or any other number not listed, falls through
      // to the throw.
      case 4:
        return "line-through";
      case 8:
        return "blink";
    }
    throw new ArgumentException("value");
  }

  @Override
  public boolean tryParse(String text, TextDecoration[] result)
  {
    int index = names.indexOf(StringHelper.normalize(text));
    switch (index)
    {
      case 0:
        result[0] = TextDecoration.NONE;
        return true;
      case 1:
        result[0] = TextDecoration.UNDERLINE;
        return true;
      case 2:
        result[0] = TextDecoration.OVERLINE;
        return true;
      // Position 3 is "line-through", which toText emits for case 4, so parse positions are not
      // value numbers.
      case 3:
        result[0] = TextDecoration.LINE_THROUGH;
        return true;
      case 4:
        result[0] = TextDecoration.BLINK;
        return true;
    }
    return false;
  }
}
