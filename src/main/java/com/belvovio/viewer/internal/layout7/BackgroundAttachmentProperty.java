/*
 * Declares background-attachment with default SCROLL, accepting only the values SCROLL and FIXED.
 */
package com.belvovio.viewer.internal.layout7;

final class BackgroundAttachmentProperty extends ChildSelectorBase {
   BackgroundAttachmentProperty() {
      super("background-attachment", false, CssValue.SCROLL, ValueMatchers.oneOf(CssValue.SCROLL, CssValue.FIXED));
   }
}
