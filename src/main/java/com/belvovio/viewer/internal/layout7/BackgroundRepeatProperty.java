/*
 * Declares the background-repeat property, defaulting to repeat and accepting only repeat,
 * repeat-x, repeat-y or no-repeat.
 */
package com.belvovio.viewer.internal.layout7;

final class BackgroundRepeatProperty extends ChildSelectorBase {
   BackgroundRepeatProperty() {
      super("background-repeat", false, CssValue.REPEAT, CssValueSet.of(new CssValue[]{CssValue.REPEAT, CssValue.REPEAT_X, CssValue.REPEAT_Y, CssValue.NO_REPEAT}));
   }
}
