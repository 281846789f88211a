/*
 * Holds display settings for an item and can make a deep copy bound to another chart context.
 * Those settings are position, visibility, outline and indent levels, shading, line and shadow
 * formats, run styles and an item map. Line and shadow formats are created on first access, while
 * runFormat exists only when the context constructor is used.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Shading3;

public class FloatingFormat implements ItemSource, Cloneable {
   private Shading3<ContentNode> items;
   private ScaledValueSet shading;
   private int position = 3;
   private boolean visible;
   private ShapeAttributes lineFormat;
   private Story shadowFormat;
   private LayoutItemCollection runFormat;
   private int outlineLevel = 2;
   private int indentLevel = 1;

   /**
    * Leaves runFormat null, so addRun, getRun and copy need an instance made with the ChartContext
    * constructor.
    */
   FloatingFormat() {
   }

   FloatingFormat(ChartContext context) {
      this.runFormat = new LayoutItemCollection(context);
   }

   final void addRun(StyleSettings run) {
      this.runFormat.put(run);
   }

   final StyleSettings getRun(int index) {
      return this.runFormat.getAt(index);
   }

   final FloatingFormat copy(ChartContext context) {
      // The clone starts as a shallow copy that shares every reference, so each mutable member is
      // replaced below. Null members stay null rather than being created.
      FloatingFormat copy = (FloatingFormat)this.memberwiseClone();
      if (this.shading != null) {
         copy.shading = this.shading.copy();
      }

      if (this.lineFormat != null) {
         copy.lineFormat = this.lineFormat.deepCopy();
      }

      if (this.shadowFormat != null) {
         copy.shadowFormat = this.shadowFormat.copy();
      }

      // runFormat is rebuilt for the target context rather than shared with the source.
      copy.runFormat = this.runFormat.withContext(context);
      if (this.items != null) {
         copy.items = PropertyHolder.copyMap(this.items);
      }

      return copy;
   }

   public LayoutItemCollection getRunFormat() {
      return this.runFormat;
   }

   public int getPosition() {
      return this.position;
   }

   public void setPosition(int value) {
      this.position = value;
   }

   final int getOutlineLevel() {
      return this.outlineLevel;
   }

   final void setOutlineLevel(int value) {
      this.outlineLevel = value;
   }

   final int getIndentLevel() {
      return this.indentLevel;
   }

   final void setIndentLevel(int value) {
      this.indentLevel = value;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public void setVisible(boolean value) {
      this.visible = value;
   }

   final ScaledValueSet getShading() {
      return this.shading;
   }

   final void setShading(ScaledValueSet value) {
      this.shading = value;
   }

   final ShapeAttributes getLineFormat() {
      // Created on first call, so this getter does not return null. A format that was never read
      // stays null and is skipped by copy.
      if (this.lineFormat == null) {
         this.lineFormat = new ShapeAttributes();
      }

      return this.lineFormat;
   }

   final Story getShadowFormat() {
      if (this.shadowFormat == null) {
         this.shadowFormat = new Story();
      }

      return this.shadowFormat;
   }

   @Override
   @Deprecated
   public Shading3<ContentNode> getItems() {
      return this.items;
   }

   @Override
   @Deprecated
   public void setItems(Shading3<ContentNode> value) {
      this.items = value;
   }

   /**
    * Wraps the checked exception from clone. Because the class implements Cloneable, Object.clone
    * does not raise it unless a subclass changes clone.
    */
   protected Object memberwiseClone() {
      try {
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }
}
