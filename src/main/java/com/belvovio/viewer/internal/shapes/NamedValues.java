/*
 * Pairs a name with a BitFlags set created with true; copyFrom copies both from another instance
 * into this one's existing set.
 */
package com.belvovio.viewer.internal.shapes;

class NamedValues {
   String name;
   BitFlags values;

   NamedValues(String name) {
      this.name = name;
      this.values = new BitFlags(true);
   }

   void copyFrom(NamedValues source) {
      this.name = source.name;
      this.values.copyFrom(source.values);
   }
}
