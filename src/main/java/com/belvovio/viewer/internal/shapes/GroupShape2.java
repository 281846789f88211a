/*
 * Options subtype with type code 20 and an enabled StreamWriter2; of returns a given GroupShape2
 * itself and otherwise fresh defaults.
 */
package com.belvovio.viewer.internal.shapes;

public class GroupShape2 extends TextSettings {
   public GroupShape2() {
      this.typeCode = 20;
      this.settings = new StreamWriter2();
      this.settings.setEnabled(true);
   }

   @Override
   void copyFrom(OpenOptions source) {
      super.copyFrom(source);
      if(source instanceof GroupShape2) {
         GroupShape2 other = (GroupShape2)source;
         // The settings reference is shared, not cloned.
         this.settings = other.settings;
      }

   }

   static GroupShape2 of(OpenOptions options) {
      return (GroupShape2)(options instanceof GroupShape2?(GroupShape2)options:new GroupShape2());
   }
}
