/*
 * Wraps a LayoutConstraint model and gathers the layout blocks it targets. The constructor stores
 * the constraint's value, converted by GeometryUtils.scaleToAngle unless it is NaN, infinite, or
 * the type is 23 or 0. collectAllDescendants takes bullet-list blocks among the direct matches,
 * walks the element-node trees below their items depth first, and adds further bullet-list blocks
 * whose names match those nodes, listing each block and node once.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.elements.LayoutConstraint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;

import java.util.Iterator;

class GroupShapeCollector extends ChartElement {
   private double unitScale;

   /**
    * Each getter reads the base model cast to LayoutConstraint, so the model must be one.
    */
   public final int getShapeKind() {
      return this.getConstraint().getForTarget();
   }

   public final String getShapeText() {
      return this.getConstraint().getForName();
   }

   public final int getShapeType() {
      return this.getConstraint().getType();
   }

   public final double getShapeValue() {
      return this.getConstraint().getFactor();
   }

   public final double getUnitScale() {
      return this.unitScale;
   }

   /**
    * unitScale comes from the constructor argument, while the other getters read getModel(); this
    * constructor sets no model on the base class.
    */
   public GroupShapeCollector(LayoutConstraint attributes) {
      this.unitScale = attributes.getValue();
      if (!DoubleHelper.isNaN(this.unitScale) && !DoubleHelper.isInfinity(this.unitScale) && attributes.getType() != 23 && attributes.getType() != 0) {
         this.unitScale = GeometryUtils.scaleToAngle(this.unitScale);
      }

   }

   public final ItemList<LayoutBlock> collectDirectChildren(LayoutBlock layout) {
      return layout.findDescendants(this.getConstraint().getForTarget(), this.getConstraint().getForName(), this.getConstraint().getPtType());
   }

   public final ItemList<LayoutBlock> collectAllDescendants(LayoutBlock layout) {
      ItemList<LayoutBlock> bulletLayouts = new ItemList<LayoutBlock>();
      // A shape kind of 1, or a type failing isMarkerTypeB, returns the empty list.
      if (this.getShapeKind() != 1) {
         if (!GeometryUtils.isMarkerTypeB(this.getShapeType())) {
            return bulletLayouts;
         }

         Iterator<LayoutBlock> iterator = this.collectDirectChildren(layout).getIterator();

         try {
            while(iterator.hasNext()) {
               LayoutBlock child = iterator.next();
               // Only direct matches whose strategy is a BulletListLayout seed the search.
               if (TypeUtil.isInstance(child.getStrategy(), BulletListLayout.class)) {
                  bulletLayouts.addItem(child);
               }
            }
         } finally {
            // Each iterator is disposed in a finally block, and only when it implements
            // Disposable, so cleanup also runs if a loop throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
               ((Disposable)iterator).dispose();
            }

         }

         ItemList<ElementNode> descendants = new ItemList<ElementNode>();
         Iterator<LayoutBlock> itemsIterator = bulletLayouts.getIterator();

         try {
            while(itemsIterator.hasNext()) {
               LayoutBlock value = itemsIterator.next();
               Iterator<ElementNode> nodesIterator = value.getItems().getIterator();

               try {
                  while(nodesIterator.hasNext()) {
                     ElementNode item = (ElementNode)nodesIterator.next();
                     // A fresh list per item gathers that item's whole subtree but not the item
                     // itself.
                     ItemList<ElementNode> nodes = new ItemList<ElementNode>();
                     this.collectRecursive(nodes, item.getChildren());
                     Iterator<ElementNode> iterator1 = nodes.getIterator();

                     try {
                        while(iterator1.hasNext()) {
                           ElementNode node = iterator1.next();
                           // containsItem keeps each node once when subtrees of several items
                           // overlap; the check is linear, so cost grows with the square of the
                           // node count.
                           if (!descendants.containsItem(node)) {
                              descendants.addItem(node);
                           }
                        }
                     } finally {
                        if (TypeUtil.isAssignable(iterator1, Disposable.class)) {
                           ((Disposable)iterator1).dispose();
                        }

                     }
                  }
               } finally {
                  if (TypeUtil.isAssignable(nodesIterator, Disposable.class)) {
                     ((Disposable)nodesIterator).dispose();
                  }

               }
            }
         } finally {
            if (TypeUtil.isAssignable(itemsIterator, Disposable.class)) {
               ((Disposable)itemsIterator).dispose();
            }

         }

         Iterator<ElementNode> descendantsIterator = descendants.getIterator();

         try {
            while(descendantsIterator.hasNext()) {
               ElementNode descendant = descendantsIterator.next();
               // Nodes map back to blocks by name; a name with no block, a non-bullet strategy or
               // an already listed block is skipped.
               LayoutBlock candidate = layout.findByName(descendant.getNodeName());
               if (candidate != null && TypeUtil.isInstance(candidate.getStrategy(), BulletListLayout.class) && !bulletLayouts.containsItem(candidate)) {
                  bulletLayouts.addItem(candidate);
               }
            }
         } finally {
            if (TypeUtil.isAssignable(descendantsIterator, Disposable.class)) {
               ((Disposable)descendantsIterator).dispose();
            }

         }
      }

      return bulletLayouts;
   }

   /**
    * Pre-order, depth first: each node is added before its children, e.g. A with children B and C,
    * where B has child D, gives A, B, D, C. Recursion goes as deep as the tree.
    */
   private void collectRecursive(ItemList<ElementNode> result, ItemList<ElementNode> nodes) {
      Iterator<ElementNode> iterator = nodes.getIterator();

      try {
         while(iterator.hasNext()) {
            ElementNode node = iterator.next();
            result.addItem(node);
            this.collectRecursive(result, node.getChildren());
         }
      } finally {
         if (TypeUtil.isAssignable(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }

   }

   private LayoutConstraint getConstraint() {
      return (LayoutConstraint)this.getModel();
   }
}
