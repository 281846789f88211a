/*
 * Holds a property record whose name, title and description map onto three string fields, and
 * whose value type and flags map onto two int fields. getSource returns the child collection
 * created with the object.
 */
package com.belvovio.viewer.internal.shapes3;

public class EffectProperty extends AbstractStyledNode implements TextValue {

   String key;
   String value;
   String label;
   /**
    * Created together with the object, so getSource needs no null check. getSource returns this
    * same instance, not a copy.
    */
   ChartValueCollection children = new ChartValueCollection();
   /**
    * Read and written by getFlags and setFlags, and starts at -1 until setFlags is called.
    */
   int index27 = -1;
   /**
    * Starts at -1 until setValueType is called.
    */
   int valueType = -1;


   @Override
   public final String getName() {
      return this.key;
   }

   @Override
   public final void setName(String value) {
      this.key = value;
   }

   @Override
   public final String getTitle() {
      return this.value;
   }

   @Override
   public final void setTitle(String value) {
      this.value = value;
   }

   @Override
   public final String getDescription() {
      return this.label;
   }

   @Override
   public final void setDescription(String value) {
      this.label = value;
   }

   @Override
   public final int getValueType() {
      return this.valueType;
   }

   @Override
   public final void setValueType(int value) {
      this.valueType = value;
   }

   @Override
   public final int getFlags() {
      return this.index27;
   }

   @Override
   public final void setFlags(int value) {
      this.index27 = value;
   }

   @Override
   public final ShapePropertyCollection getSource() {
      return this.children;
   }
}
