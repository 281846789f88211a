/*
 * Keeps two record sets, each wrapped in its own list and attached at construction to the root
 * data of a pool slot, and fills them from incoming records by kind: kinds 0 and 1 copy fixed
 * positions into both sets, and any other kind is ignored.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.RecordSet;

final class StyleMapper extends PoolHolder {
   private RecordSet primaryMap;
   private RecordSet secondaryMap;

   StyleMapper() {
      this.initMaps();
   }

   @Override
   final void onRecord(int kind, RecordSet records) {
      switch(kind) {
      // Needs at least six items: positions 5, 0 and 1 go to the secondary set and 3, 4 and 5 to
      // the primary, so item 5 lands in both.
      case 0:
         this.secondaryMap.getItems().add(records.getItems().get(5));
         this.secondaryMap.getItems().add(records.getItems().get(0));
         this.secondaryMap.getItems().add(records.getItems().get(1));
         this.primaryMap.getItems().add(records.getItems().get(3));
         this.primaryMap.getItems().add(records.getItems().get(4));
         this.primaryMap.getItems().add(records.getItems().get(5));
         break;
      case 1:
         this.secondaryMap.getItems().add(records.getItems().get(1));
         this.primaryMap.getItems().add(records.getItems().get(1));
      }

   }

   private void initMaps() {
      this.primaryMap = new RecordSet();
      ListData primaryData;
      ListUtil.add((primaryData = new ListData()).getItems(), this.primaryMap);
      ListUtil.add(this.getSlot1().getRoot().getData(), primaryData);
      this.secondaryMap = new RecordSet();
      ListData secondaryData;
      ListUtil.add((secondaryData = new ListData()).getItems(), this.secondaryMap);
      ListUtil.add(this.getSlot3().getRoot().getData(), secondaryData);
   }
}
