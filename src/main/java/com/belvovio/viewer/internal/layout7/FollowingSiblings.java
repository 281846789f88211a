/*
 * Returns the items that follow a source item under the same parent. It finds the parent with
 * first, collects the parent's kind-3 items with processKind, and then slices that list according
 * to the source's kind. There is an empty result when no parent exists, when the source is not
 * among the collected items, and for kinds 1, 4 and any unlisted kind.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

final class FollowingSiblings extends NodeWalker {
   public FollowingSiblings(ModelNavigator owner, boolean strict) {
      super(owner, strict);
   }

   @Override
   public final ArrayList<ListItem> process(ListItem source) {
      ListItem parent = this.first(source);
      if (parent == null) {
         return new ArrayList();
      } else {
         ArrayList<ListItem> allSiblings = this.processKind(3, parent);
         if (!allSiblings.contains(source)) {
            // Whatever these calls return, a source missing from the sibling list yields an empty
            // list.
            source.getKind();
            this.isStrict();
            return new ArrayList();
         } else {
            switch (source.getKind()) {
               case 1:
                  return new ArrayList();
               case 2: {
                  Pairing t = this.getOwner().findTransitionBySource(source.getSourceId());
                  // For kind 2, the slice starts at the transition target's point and includes it.
                  int firstChildIndex = allSiblings.indexOf(this.getOwner().findPoint(t.getTarget()));
                  return ListUtil.subList(allSiblings, firstChildIndex, allSiblings.size() - firstChildIndex);
               }
               case 3:
               case 5:
                  int firstChildIndex = allSiblings.indexOf(source) + 1;
                  // The slice starts just after the source and takes the remaining count; for
                  // example, with 5 siblings and the source at index 1, it starts at 2 with a
                  // count of 3, covering indices 2 to 4.
                  return ListUtil.subList(allSiblings, firstChildIndex, allSiblings.size() - firstChildIndex);
               case 4:
               default:
                  return new ArrayList();
            }
         }
      }
   }
}
