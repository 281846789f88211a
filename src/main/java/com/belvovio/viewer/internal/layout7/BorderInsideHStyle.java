/*
 * Fixes the property name "-aw-border-insideh-style" for its AwPropertyBase parent.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderInsideHStyle extends AwPropertyBase {
   BorderInsideHStyle() {
      super("-aw-border-insideh-style");
   }
}
