/*
 * Holds a FormatReference that is deep-copied whenever it is set, so no instance shares its path
 * object with a caller.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.core.api.slides.exceptions.ArgumentNullException;

public final class CustomPathGeometry extends ShapeElement {
   private FormatReference path;

   /**
    * Null throws ArgumentNullException. Passing the reference already held does nothing.
    */
   public final void setPath(FormatReference value) {
      if (null == value) {
         throw new ArgumentNullException("value");
      } else if (value != this.path) {
         this.path = value.deepCopy();
      }
   }

   public CustomPathGeometry(FormatReference path) {
      this.setPath(path);
   }

   @Override
   public ShapeElement copy() {
      // The new instance deep-copies this path again through setPath.
      return new CustomPathGeometry(this.path);
   }

   @Override
   public Object cloneAsObject() {
      return this.copy();
   }
}
