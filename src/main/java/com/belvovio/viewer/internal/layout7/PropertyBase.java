/*
 * Base for CSS properties that supply only a name, over the base value set.
 */
package com.belvovio.viewer.internal.layout7;

abstract class PropertyBase extends ChildSelectorBase {
  protected PropertyBase(String name) {
    super(name, false, null, CssValueSet.BASE_SET);
  }
}
