/*
 * Adds one resource-locator value to the base settings, stored by reference and null until the
 * setter is called.
 */
package com.belvovio.viewer.internal.engine.core.render.common.options;

import com.belvovio.viewer.internal.barcode.symbology.TableKind;

public class ResourceOptions extends BaseOptions {
   private TableKind resourceLocator;

   public TableKind getResourceLocator() {
      return this.resourceLocator;
   }

   public void setResourceLocator(TableKind resourceLocator) {
      this.resourceLocator = resourceLocator;
   }
}
