/*
 * A layout item with a source key, an enabled flag, Stroke3 items and a FloatRange2 container.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

interface CollectionNode extends LayoutItem {
  DescriptorKey getSource();

  boolean isEnabled();

  void setEnabled(boolean value);

  ArrayList<Stroke3> getItems();

  FloatRange2 getContainer();
}
