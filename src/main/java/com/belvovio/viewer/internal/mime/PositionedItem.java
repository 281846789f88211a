/*
 * List of Record items that also carries a position, which stays -1 until setPosition is called.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.collections4.ItemList;

class PositionedItem extends ItemList<Record> {
   private int position = -1;

   public final int getPosition() {
      return this.position;
   }

   public final void setPosition(int value) {
      this.position = value;
   }
}
