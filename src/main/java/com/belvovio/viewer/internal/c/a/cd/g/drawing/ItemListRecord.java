/*
 * Block holding a count and a write-only ColorModelSource array; the count is stored separately
 * and never checked against the array's length.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;

public class ItemListRecord extends AbstractBlock {
  private int count;

  public final int getCount() {
    return count;
  }

  public final void setCount(int value) {
    count = value;
  }

  private ColorModelSource[] items;

  public final void setItems(ColorModelSource[] value) {
    items = value;
  }
}
