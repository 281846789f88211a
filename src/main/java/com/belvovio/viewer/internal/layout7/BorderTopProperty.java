/*
 * Supplies the top-border property names to the shared border-style base.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderTopProperty extends BorderStyleBase {
   BorderTopProperty() {
      super("-aw-border-top", "-aw-border-top-width", "-aw-border-top-style");
   }
}
