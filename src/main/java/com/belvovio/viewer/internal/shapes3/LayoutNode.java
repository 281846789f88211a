/*
 * Base class for a slide-like node that builds its helper objects in the constructor, each bound
 * to this node, together with a child shape group. Settings, page size and the sequence counter
 * all come through a ColorSchemeInfo ancestor that is found from parentView and cached. The lookup
 * methods flatten the child tree with getAllNodes and scan it in order. Id and index counters
 * change only inside blocks synchronized on this node. The constructor needs parentView assigned
 * before anything else, because it reads a sequence number through that ancestor.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SubtractiveRandom;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.api.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.api.shapes3.exceptions.InvalidStateException;

public abstract class LayoutNode implements Copyable, Marker2, SlideNode {
   // VIRTUAL METHODS
   abstract LayoutMetrics getMetrics();

   abstract AxisBase getRenderer();

   // END VIRTUAL METHODS
   // DECLARATIONS
   private final GroupShape pageBox;
   private final ShapeCollection4 layoutContext;
   PlaceholderLinker layoutStep;
   private final ArcTo styleSource;
   private final DocumentElement geometry;
   private ElementCollector borders;
   SlideTransition cursor;
   private ColorSchemeInfo ownerView;
   /**
    * Taken once from the presentation's sequence counter during construction.
    */
   private final long creationId;
   /**
    * allocateId hands out this value and then increments it, so the first id is 1.
    */
   private long nextId = 1;
   private int nextIndex;
   private long idStep = 1000L;
   private String name;
   private Copyable parentView;
   private long layoutMarker;
   private RenderContextBase currentRun;
   private SubtractiveRandom defaultScale = new SubtractiveRandom(1219033472);
   GroupShape2 childList;
   /**
    * Shared empty arrays, so default results allocate nothing.
    */
   static final LayoutNode[] EMPTY_NODES = new LayoutNode[0];
   static final Shape5[] EMPTY_BOXES = new Shape5[0];

   // END DECLARATIONS
   final long getLayoutMarker() {
      return this.layoutMarker;
   }

   final void setLayoutMarker(long value) {
      this.layoutMarker = value;
   }

   LayoutNode(Copyable view) {
      this.parentView = view;
      // Must follow the parentView assignment, because getMetricsSource resolves the owner view by
      // searching upward from parentView.
      this.creationId = this.getMetricsSource().nextSequenceNumber();
      this.pageBox = new GroupShape(this);
      this.layoutContext = new ShapeCollection4(this);
      this.styleSource = new ArcTo(this);
      this.geometry = new DocumentElement(this);
      this.childList = new GroupShape2(this);
      this.childList.createShapeId();
      this.layoutStep = new PlaceholderLinker(this);
      this.nextIndex = 1;
   }

   final void assignCurrentRun(RenderContextBase currentRun) {
      if (currentRun == null) {
         throw new ArgumentNullException3("view");
      } else {
         this.setCurrentRun(currentRun);
      }
   }

   final RenderContextBase getCurrentRun() {
      return this.currentRun;
   }

   private void setCurrentRun(RenderContextBase value) {
      this.currentRun = value;
   }

   final SubtractiveRandom getDefaultScale() {
      return this.defaultScale;
   }

   @Override
   public final ShapeContainer2 getChildren() {
      return this.childList.getChildren();
   }

   @Override
   public final LayerCollection getLayoutContext() {
      return this.layoutContext;
   }

   @Override
   public String getName() {
      return this.name;
   }

   @Override
   public void setName(String value) {
      this.name = value;
   }

   @Override
   public final long getContentHeight() {
      // Returns the revision counter of the subclass's metrics, not a measured height.
      return this.getMetrics().getRevision();
   }

   final long getCreationId() {
      return this.creationId;
   }

   /**
    * Reads style index i from a new store of the owner document and maps it to a color of the
    * theme's color scheme. The owner document must be a ContextBase and the format provider a
    * ThemeResolver, or the casts fail.
    */
   final ColorFormat getGlyphAt(int i) {
      byte styleIndex = ((ContextBase) this.getOwnerDocument()).newStore().styleIndexAt(i);
      return ((ThemeResolver) this.getTextFormatProvider()).getColorSchemeInstance().colorByIndex(styleIndex);
   }

   @Override
   public final FormatProvider getTextFormatProvider() {
      return this.getOwnerDocument().getFormatProvider();
   }

   final FormatHolder getOwnerDocument() {
      return TextFormatBase.resolveOwner(this);
   }

   @Override
   public final Theme getPageBox() {
      return this.pageBox;
   }

   @Override
   public final Matrix3 getStyleSource() {
      return this.styleSource;
   }

   @Override
   public SlideState getCursor() {
      return this.cursor;
   }

   @Override
   public final PathData getGeometry() {
      return this.geometry;
   }

   @Override
   public final BorderCollection getBorders() {
      // Created on first request and reused afterwards.
      if(this.borders == null) {
         this.borders = new ElementCollector(this);
      }

      return this.borders;
   }

   @Override
   public abstract boolean isWrapped();

   @Override
   public abstract void setWrapped(boolean wrapped);

   /**
    * Builds a new list on each call, in depth-first preorder, so a group always comes before its
    * own children.
    */
   final ItemList<Shape5> getAllNodes() {
      ItemList result = new ItemList();
      this.collectNodes(this.getChildren(), result);
      return result;
   }

   // adds every shape, descending into nested groups
   private void collectNodes(ShapeContainer2 shapes, ItemList<Shape5> result) {
      Iterator iterator = shapes.getShapeEnumerator();

      try {
         while(iterator.hasNext()) {
            Shape5 node = (Shape5)iterator.next();
            result.addItem(node);
            GroupShape2 groupShape = (GroupShape2)TypeUtil.cast(node, GroupShape2.class);
            if(groupShape != null) {
               this.collectNodes(groupShape.getChildren(), result);
            }
         }
      } finally {
         // The iterator is disposed in finally, so it is released even when the loop throws.
         if(TypeUtil.isAssignable(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }

   }

   /**
    * Returns the first shape in preorder whose line format flag code equals kind, or null. Shapes
    * without a line format are skipped.
    */
   final Shape5 findNodeByKind(byte kind) {
      Iterator iterator = this.getAllNodes().iterator();

      try {
         while(iterator.hasNext()) {
            Shape5 sh = (Shape5)iterator.next();
            if(sh.getLineFormat() != null && sh.getLineFormat().getFlagCode() == kind) {
               return sh;
            }
         }
      } finally {
         if(TypeUtil.isAssignable(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }

      return null;
   }

   /**
    * Same scan as findNodeByKind, but matches on the line format index.
    */
   final Shape5 findNodeByIndex(long idx) {
      Iterator iterator = this.getAllNodes().iterator();

      try {
         while(iterator.hasNext()) {
            Shape5 sh = (Shape5)iterator.next();
            if(sh.getLineFormat() != null && sh.getLineFormat().getIndex() == idx) {
               return sh;
            }
         }
      } finally {
         if(TypeUtil.isAssignable(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }

      return null;
   }

   /**
    * Replaces the text style of each AutoShape that has a text frame and either has no line
    * format, or has a flag code that maps to weight 0 and no grouped shapes. presDefaults must be
    * a TextStyle5.
    */
   final void broadcastTo(ITextStyleSource presDefaults) {
      Iterator iterator = this.getAllNodes().iterator();

      try {
         while(iterator.hasNext()) {
            Shape5 item = (Shape5)iterator.next();
            AutoShape auto = (AutoShape)TypeUtil.cast(item, AutoShape.class);
            // Because && binds tighter than ||, the weight and grouped-shape tests apply only when
            // a line format exists. Any flag code reached must be a key of TextFrame.weightMap, or
            // intValue is called on null.
            if(auto != null && auto.getTextFrame() != null && (!auto.hasLineFormat() || TextFrame.weightMap.get(Byte.valueOf(auto.getLineFormat().getFlagCode())).intValue() == 0 && auto.getGroupedShapes().length <= 0)) {
               ((TextStyle5)auto.getTextFrame().getStyleNode().getStyle()).replaceStyle((TextStyle5)presDefaults);
            }
         }
      } finally {
         if(TypeUtil.isAssignable(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }

   }

   final void layoutSelf() {
      this.layoutStep.attachAll(this);
   }

   final long getNextId() {
      return this.nextId;
   }

   /**
    * Synchronized so that concurrent callers each get a distinct id.
    */
   final long allocateId() {
      synchronized(this) {
         return this.nextId++;
      }
   }

   /**
    * When bool is true, the new id must be above the current one. For example, with nextId 5, an
    * id of 5 throws and an id of 6 is stored. Under the mask, -1 reads as 4294967295 and passes.
    * When bool is false, any value is stored, including a lower one.
    */
   final void setNextId(long id, boolean bool) {
      synchronized(this) {
         // ids are compared as unsigned 32-bit values
         if(bool && (id & 4294967295L) <= (this.nextId & 4294967295L)) {
            throw new InvalidStateException();
         } else {
            this.nextId = id;
         }
      }
   }

   /**
    * Starts at 1, as set in the constructor, and returns the value before incrementing it.
    */
   final int allocateIndex() {
      synchronized(this) {
         return this.nextIndex++;
      }
   }

   /**
    * Subclasses may override this. The base class reports no boxes for any index info.
    */
   Shape5[] getBoxes(ShapeIndexInfo indexInfo) {
      return EMPTY_BOXES;
   }

   /**
    * A rectangle at the origin sized to the presentation's page dimensions, with zero flags and
    * zero angle. The page settings must be a PageSize2.
    */
   final ShapeBounds2 createPageBounds() {
      float offsetX = 0.0F;
      float offsetY = 0.0F;
      float width = ((PageSize2)this.getSettings().getPageSettings()).getDimensions().getWidthValue();
      float height = ((PageSize2)this.getSettings().getPageSettings()).getDimensions().getHeightValue();
      byte firstFlag = 0;
      byte secondFlag = 0;
      float angle = 0.0F;
      return new ShapeBounds2(offsetX, offsetY, width, height, firstFlag, secondFlag, angle);
   }

   /**
    * A layout yields its host, a slide yields its master slide, and otherwise this node is cast to
    * MasterSlide.
    */
   final MasterSlide findLayoutHost() {
      ShapeLayout2 rn = (ShapeLayout2)TypeUtil.cast(this, ShapeLayout2.class);
      if(rn != null) {
         return (MasterSlide)rn.getHost();
      } else {
         Slide2 slide = (Slide2)TypeUtil.cast(this, Slide2.class);
         return slide != null?(MasterSlide)slide.getMasterSlide():(MasterSlide)TypeUtil.cast(this, MasterSlide.class);
      }
   }

   // true when the factor differs noticeably from 1
   static boolean isSignificant(float value) {
      // For 1.00005 the difference is 0.00005 and counts as insignificant, while 0.9 gives 0.1 and
      // counts as significant.
      float absValue = MathUtils.absFloat(value - 1.0F);
      return absValue >= 1.0E-4F;
   }

   final void applyResize(float dx, float dy) {
      // Either factor may be significant here, as resizeChildren itself accepts one. For dx
      // 2 and dy 0.5, diff is 0.5.
      if(isSignificant(dx) || isSignificant(dy)) {
         float diff = MathUtils.minFloat(dx, dy);
         this.resizeChildren(dx, dy, diff);
      }

   }

   void resizeChildren(float dx, float dy, float diff) {
      // The check is repeated because this method can also be called or overridden directly. Only
      // direct children are scaled, and diff is passed through unchanged.
      if(isSignificant(dx) || isSignificant(dy)) {
         Iterator iterator = this.getChildren().getShapeEnumerator();

         try {
            while(iterator.hasNext()) {
               Shape5 child = (Shape5)iterator.next();
               child.scaleGroupedShape(dx, dy, diff);
            }
         } finally {
            if(TypeUtil.isAssignable(iterator, Disposable.class)) {
               ((Disposable)iterator).dispose();
            }

         }

      }
   }

   /**
    * Shifts each direct child through resizeGroup. Unlike resizing, it makes no significance
    * check, so a zero offset still visits every child.
    */
   void offsetChildren(float x, float y) {
      Iterator iterator = this.getChildren().getShapeEnumerator();

      try {
         while(iterator.hasNext()) {
            Shape5 child = (Shape5)iterator.next();
            child.resizeGroup(x, y);
         }
      } finally {
         if(TypeUtil.isAssignable(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }

   }

   /**
    * Returns the parent view given at construction or set by setParentView, not a new object.
    */
   @Override
   public final Copyable copy() {
      return this.parentView;
   }

   final void setParentView(Copyable view) {
      this.parentView = view;
      // Clears the cache so that the next getOwnerView searches again from the new parent.
      this.ownerView = null;
   }

   final ColorSchemeInfo getOwnerView() {
      if(this.ownerView == null) {
         // The one-element array serves as an out parameter that findAncestorOfType fills. If it
         // stays null, every call searches again.
         ColorSchemeInfo[] viewArray = new ColorSchemeInfo[]{this.ownerView};
         AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, this.parentView, viewArray);
         this.ownerView = viewArray[0];
      }

      return this.ownerView;
   }

   @Override
   public final Presentation getSettings() {
      return this.getOwnerView().getSettings();
   }

   /**
    * The same settings object as getSettings, cast to Presentation2, which must succeed.
    */
   final Presentation2 getMetricsSource() {
      return (Presentation2)this.getOwnerView().getSettings();
   }

   @Override
   public final SlideNode getSelf() {
      return this;
   }

}
