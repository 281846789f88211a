/*
 * Integer-keyed property state whose values live in an IndexedList2 with a HierarchicalStyle
 * format, plus a lazily created annotation list and a dirty flag. Typed property getters read each
 * fixed key through getItem, and setters write through setItem. Each new state starts with one
 * shared default style. The addInitializer overloads pass a new format to setFormat: a given
 * style, another state's properties, or the properties of the segment chosen by this state's
 * order. deepClone builds a copy whose object-valued properties are replaced by their own copies.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Shading3;

final class ViewState extends PropertyHolder implements Cloneable {
   /**
    * Built once and shared by all instances as their starting format.
    */
   private static HierarchicalStyle defaultStyle = new CloneableValue(StateDefaults.getProperties());
   private AnnotationList annotations;
   /**
    * A dirty state never counts as empty, even when it has no properties or annotations.
    */
   private boolean dirty;
   private IndexedList2 properties = new PropertyCollection2();

   ViewState() {
      this.properties.setFormat(defaultStyle);
   }

   final ViewState deepClone() {
      // Shallow copy first, so until it is reassigned below, the copy shares properties and
      // annotations with this state.
      ViewState copy = (ViewState)this.memberwiseClone();
      if (this.properties != null) {
         // Must come before the setProperty calls below, which write into copy.properties; while
         // that list is still shared, those writes would also reach this state.
         copy.properties = this.properties.reverse();
      }

      if (this.annotations != null) {
         copy.annotations = this.annotations.deepCopy();
      }

      PicData frameData;
      // Each object-valued property found here is replaced in the copy by what its deepCopy, copy
      // or copyNode method returns, instead of the shared object; this covers frame data, text
      // style, border, fill, header, footer, watermark and background.
      if ((frameData = (PicData)this.getProperty(15)) != null) {
         copy.setProperty(15, frameData.deepCopy());
      }

      StyleHolder textStyle;
      if ((textStyle = (StyleHolder)this.getProperty(17)) != null) {
         copy.setProperty(17, textStyle.copy());
      }

      LengthValue2 border;
      if ((border = (LengthValue2)this.getProperty(16)) != null) {
         copy.setProperty(16, border.copy());
      }

      OptionalValue fill;
      if ((fill = (OptionalValue)this.getProperty(18)) != null) {
         copy.setProperty(18, fill.deepCopy());
      }

      TreeNode header;
      if ((header = (TreeNode)this.getProperty(12)) != null) {
         copy.setProperty(12, header.copyNode());
      }

      TreeNode footer;
      if ((footer = (TreeNode)this.getProperty(13)) != null) {
         copy.setProperty(13, footer.copyNode());
      }

      TreeNode watermark;
      if ((watermark = (TreeNode)this.getProperty(14)) != null) {
         copy.setProperty(14, watermark.copyNode());
      }

      TabStopCollection background;
      if ((background = (TabStopCollection)this.getProperty(19)) != null) {
         copy.setProperty(19, background.deepCopy());
      }

      // Items under key 20 are copied through hasMap and getMapCopy, not by the key-based copying
      // above.
      if (this.hasMap()) {
         copy.setItems(this.getMapCopy());
      }

      return copy;
   }

   /**
    * Reads with peekItem, while the typed getters use getItem; deepClone reads through this
    * method.
    */
   final Object getProperty(int key) {
      return this.properties.peekItem(key);
   }

   final void addInitializer(SegmentSet segments) {
      this.addInitializer(new ViewState.StateInitializer(this, segments));
   }

   /**
    * Wraps the other state's properties list itself in a CloneableValue.
    */
   final void addInitializer(ViewState other) {
      this.addInitializer(new CloneableValue(other.properties));
   }

   final void addInitializer(HierarchicalStyle style) {
      this.properties.setFormat(style);
   }

   private void setProperty(int key, Object value) {
      this.properties.setItem(key, value);
   }

   private Object getValue(int key) {
      return this.properties.getItem(key);
   }

   @Override
   public final Shading3<ItemEntry> getItems() {
      return (Shading3)this.getValue(20);
   }

   @Override
   public final void setItems(Shading3<ItemEntry> items) {
      this.setProperty(20, items);
   }

   final PicData getFrameData() {
      return (PicData)this.getValue(15);
   }

   final void setFrameData(PicData frameData) {
      this.setProperty(15, frameData);
   }

   final StyleHolder getTextStyle() {
      return (StyleHolder)this.getValue(17);
   }

   final void setTextStyle(StyleHolder textStyle) {
      this.setProperty(17, textStyle);
   }

   final LengthValue2 getBorder() {
      return (LengthValue2)this.getValue(16);
   }

   final void setBorder(LengthValue2 border) {
      this.setProperty(16, border);
   }

   final OptionalValue getFill() {
      return (OptionalValue)this.getValue(18);
   }

   final void setFill(OptionalValue fill) {
      this.setProperty(18, fill);
   }

   final int getOrder() {
      // A null from getItem throws NullPointerException on unboxing, and the same holds for every
      // int and boolean getter here.
      return (Integer)this.getValue(0);
   }

   final void setOrder(int order) {
      this.setProperty(0, order);
   }

   final int getIndex() {
      return (Integer)this.getValue(1);
   }

   final void setIndex(int index) {
      this.setProperty(1, index);
   }

   final int getDepth() {
      return (Integer)this.getValue(2);
   }

   final void setDepth(int depth) {
      this.setProperty(2, depth);
   }

   final void setVisible(boolean visible) {
      this.setProperty(3, visible);
   }

   final int getStride() {
      return (Integer)this.getValue(4);
   }

   final void setStride(int stride) {
      this.setProperty(4, stride);
   }

   final void setEnabled(boolean enabled) {
      this.setProperty(5, enabled);
   }

   final int getMargin() {
      return (Integer)this.getValue(6);
   }

   final void setMargin(int margin) {
      this.setProperty(6, margin);
   }

   final void setSelected(boolean selected) {
      this.setProperty(7, selected);
   }

   final int getCapacity() {
      return (Integer)this.getValue(8);
   }

   final void setCapacity(int capacity) {
      this.setProperty(8, capacity);
   }

   final int getLimit() {
      return (Integer)this.getValue(9);
   }

   final void setLimit(int limit) {
      this.setProperty(9, limit);
   }

   final boolean isHidden() {
      return (Boolean)this.getValue(10);
   }

   final void setHidden(boolean hidden) {
      this.setProperty(10, hidden);
   }

   final AnnotationList getAnnotations() {
      // Created on first read, so isEmpty and any other reader allocate an empty list as a side
      // effect.
      if (this.annotations == null) {
         this.annotations = new AnnotationList();
      }

      return this.annotations;
   }

   final void setAnnotations(AnnotationList annotations) {
      this.annotations = annotations;
   }

   final TreeNode getHeader() {
      return (TreeNode)this.getValue(12);
   }

   final void setHeader(TreeNode header) {
      this.setProperty(12, header);
   }

   final TreeNode getFooter() {
      return (TreeNode)this.getValue(13);
   }

   final void setFooter(TreeNode footer) {
      this.setProperty(13, footer);
   }

   final TreeNode getWatermark() {
      return (TreeNode)this.getValue(14);
   }

   final void setWatermark(TreeNode watermark) {
      this.setProperty(14, watermark);
   }

   final void setBackground(TabStopCollection background) {
      this.setProperty(19, background);
   }

   private int getCount() {
      return this.properties.getCount();
   }

   final boolean hasContent() {
      // True only when frame data exists and its kind is non-zero.
      if (this.getFrameData() != null && this.getFrameData().getKind() != 0) {
         return true;
      }
      return false;
   }

   final boolean isDirty() {
      return this.dirty;
   }

   final void setDirty(boolean dirty) {
      this.dirty = dirty;
   }

   /**
    * Checks the property count, then the dirty flag, then the annotations, so the annotation list
    * is created only when the first two checks pass.
    */
   final boolean isEmpty() {
      if (this.getCount() != 0) {
         return false;
      } else if (this.dirty) {
         return false;
      } else {
         return this.getAnnotations().getCount() == 0;
      }
   }

   private Object memberwiseClone() {
      try {
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   /**
    * Initializer that uses the property list of one SegmentSet segment as its style base.
    */
   static final class StateInitializer implements HierarchicalStyle, Cloneable {
      private IndexedList2 state;

      public StateInitializer(ViewState owner, SegmentSet segments) {
         // The segment is picked by the owner's order, so that order must already resolve to a
         // value; the segment's list is stored directly in state.
         this.state = segments.getSegment(owner.getOrder()).properties;
      }

      @Override
      public final IndexedList2 getStyleBase() {
         return this.state;
      }

      @Override
      public final HierarchicalStyle getParent() {
         // Returns a clone whose state is state.reverse(), leaving this initializer's state
         // unchanged; a null state stays null in the clone.
         ViewState.StateInitializer copy = (ViewState.StateInitializer)this.memberwiseClone();
         if (this.state != null) {
            copy.state = this.state.reverse();
         }

         return copy;
      }

      private Object memberwiseClone() {
         try {
            return this.clone();
         } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
         }
      }
   }
}
