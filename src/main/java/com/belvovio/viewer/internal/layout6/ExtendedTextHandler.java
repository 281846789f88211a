/*
 * Overrides both factory methods used by TextHandlerBase.configureHandlers, so the extended shape
 * and style handlers are registered on the page context.
 */
package com.belvovio.viewer.internal.layout6;

final class ExtendedTextHandler extends TextHandlerBase {
  @Override
  protected ShapeTextHandler createTextHandler() {
    return new ExtendedShapeHandler(getPageContext());
  }

  @Override
  protected TextStyleHandler createTextStyleHandler() {
    return new ExtendedTextStyleHandler(getPageContext());
  }
}
