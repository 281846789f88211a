/*
 * Converts between a page element and a tree of ShapeNode5 nodes in both directions. convertPage
 * passes each child element through MathConverter.convertElement. It then returns null when
 * nothing was produced, the lone node when there is one, or a ZoneRule wrapping all of them. The
 * read methods go the other way: they parse one node, or each child of a composite node, back into
 * elements, and carry the node's size byte into the page's argument size.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.ArgumentSize;
import com.belvovio.viewer.internal.c.a.s.c.elements.EffectListElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.MathValueElement;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class PageConverter {
   /**
    * Returns null both for a null page and for a page with a null or empty element list, so
    * callers cannot tell those cases apart.
    */
   public static ShapeNode5 convertPage(EffectListElement page, SlideRenderContext options) {
      if (page != null && page.getElements() != null && page.getElements().size() != 0) {
         // The list is sized to the element count up front. MathConverter may still add fewer
         // nodes than that.
         final ShapeNodeList children = new ShapeNodeList(page.getElements().size());
         final Iterator<ElementHolder> e = page.getElements().getItemIterator();

         try {
            while (e.hasNext()) {
               final ElementHolder element = e.next();
               MathConverter.convertElement(element, children, options);
            }
         } finally {
            if (TypeUtil.isInstance(e, Disposable.class)) {
               ((Disposable) e).dispose();
            }
         }

         if (children.getCount() == 0) {
            return null;
         } else {
            // For example, one converted node is returned unwrapped, while three are returned as a
            // single ZoneRule holding all three.
            return children.getCount() == 1 ? children.get(0) : new ZoneRule(children);
         }
      } else {
         return null;
      }
   }

   /**
    * borderStyle works as an out parameter, so it must have at least one slot. Slot 0 gets the
    * page's size byte when one exists, and an empty Nullable otherwise.
    */
   public static ShapeNode5 convertPageWithTag(EffectListElement page, Nullable<Byte>[] borderStyle, SlideRenderContext options) {
      if (page.getArgumentSize() != null && page.getArgumentSize().getArgSize() != null) {
         borderStyle[0] = new Nullable<>(Byte.valueOf(page.getArgumentSize().getArgSize().getMathVal()));
      } else {
         borderStyle[0] = new Nullable<>();
      }

      return convertPage(page, options);
   }

   public static EffectListElement readPage(ShapeNode5 zone, SlideExportContext options) {
      return readPageTree(ArgumentDescriptor.createUnsized(zone), options);
   }

   public static EffectListElement readPageTree(ArgumentDescriptor zoneTree, SlideExportContext options) {
      if (zoneTree == null) {
         return null;
      } else {
         EffectListElement page = new EffectListElement();
         // A new page is created only here. readPageTreeInto adds to whatever page it is given and
         // does not clear it first.
         return readPageTreeInto(page, zoneTree, options);
      }
   }

   public static EffectListElement readPageInto(EffectListElement page, ShapeNode5 zone, SlideExportContext options) {
      return readPageTreeInto(page, ArgumentDescriptor.createUnsized(zone), options);
   }

   public static EffectListElement readPageTreeInto(EffectListElement page, ArgumentDescriptor zoneTree, SlideExportContext options) {
      // A tree with a null type leaves the page untouched, including its argument size.
      if (zoneTree.getType() != null) {
         if (((TextBase)zoneTree.getType()).isComposite()) {
            Iterator<ShapeNode5> e = TypeUtil.cast(zoneTree.getType(), Enumerable.class).getEnumerator();

            try {
               while (e.hasNext()) {
                  ShapeNode5 zone = e.next();
                  page.addElement(MathConverter.parseElement(zone, options));
               }
            } finally {
               if (TypeUtil.isInstance(e, Disposable.class)) {
                  ((Disposable) e).dispose();
               }
            }
         } else {
            page.addElement(MathConverter.parseElement(zoneTree.getType(), options));
         }

         // A size of 0 means no size: it clears any argument size on the page rather than writing
         // 0.
         byte borderStyle = zoneTree.getSize();
         if (borderStyle == 0) {
            page.setArgumentSize(null);
         } else {
            ArgumentSize pageBorderStyle = new ArgumentSize();
            MathValueElement behavior = new MathValueElement();
            behavior.setMathVal(borderStyle);
            pageBorderStyle.setArgSize(behavior);
            page.setArgumentSize(pageBorderStyle);
         }
      }

      return page;
   }
}
