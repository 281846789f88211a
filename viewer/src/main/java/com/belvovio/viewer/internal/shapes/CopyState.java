/*
 * Holds a value, two flags and a label; copyFrom overwrites all four and shares the value
 * reference.
 */
package com.belvovio.viewer.internal.shapes;

class CopyState {
   Object value;
   boolean ready;
   boolean fixed;
   String label;

   void copyFrom(CopyState other) {
      this.ready = other.ready;
      this.fixed = other.fixed;
      this.value = other.value;
      this.label = other.label;
   }
}
