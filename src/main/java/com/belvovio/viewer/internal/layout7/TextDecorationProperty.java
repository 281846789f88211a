/*
 * Defines the text-decoration property. toOperand accepts only none, or a list made entirely of
 * underline, overline, line-through and blink. render resets the cursor position and returns null.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.b.Cursor;

/**
 * The text-decoration property.
 */
final class TextDecorationProperty extends OperatorBase
{

  TextDecorationProperty()
  {
    super("text-decoration", false, DisplayProperty.DEFAULT);
  }

  @Override
  final RenderedValue render(CssValueList value, int direction, boolean isTabular, boolean start, Cursor ctx)
  {
    ctx.setPosition(0);
    return null;
  }

  @Override
  protected final CssValueContainer toOperand(CssValueList value, boolean producesValue)
  {
    // A lone none yields the default; underline blink yields a new DisplayProperty, while
    // underline bold or an empty list yields null.
    if (value.getCount() == 1 && value.getItem(0).matches(CssValue.NONE))
    {
      return DisplayProperty.DEFAULT;
    }

    if (value.getCount() > 0)
    {
      boolean allOf = true;
      for (CssValue decoration : value)
      {
        if (isDecorationKeyword(decoration)) continue;
        allOf = false;
        break;
      }
      return allOf ? new DisplayProperty(value) : null;
    }

    return null;
  }

  private static boolean isDecorationKeyword(CssValue decoration)
  {
    return decoration.isAnyOf(CssValue.UNDERLINE, CssValue.OVERLINE, CssValue.LINE_THROUGH, CssValue.BLINK);
  }
}
