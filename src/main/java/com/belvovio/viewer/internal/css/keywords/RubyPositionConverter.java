/*
 * Pairs RubyPosition values with keyword text in both directions: toText switches on getValue(),
 * and tryParse maps the position of the normalized text in names to a constant.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.common.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.html.rendering.internal.valueset.RubyPosition;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class RubyPositionConverter extends EnumConverter<RubyPosition>
{
  /**
   * "left" and "right" sit at positions 2 and 3 here, but toText emits "right" for 2 and "left"
   * for 3, so the two switches must not be assumed to share an order.
   */
  private static final StringIndex names = new StringIndex("over", "under", "left", "right");

  @Override
  public String toText(RubyPosition value)
  {
    switch (value.getValue())
    {
      case 0:
        return "over";
      case 1:
        return "under";
      case 2:
        return "right";
      case 3:
        return "left";
    }
    throw new ArgumentException("value");
  }

  @Override
  public boolean tryParse(String text, RubyPosition[] result)
  {
    int index = names.indexOf(StringHelper.normalize(text));
    switch (index)
    {
      case 0:
        result[0] = RubyPosition.OVER;
        return true;
      case 1:
        result[0] = RubyPosition.UNDER;
        return true;
      case 2:
        result[0] = RubyPosition.LEFT;
        return true;
      case 3:
        result[0] = RubyPosition.RIGHT;
        return true;
    }
    return false;
  }
}
