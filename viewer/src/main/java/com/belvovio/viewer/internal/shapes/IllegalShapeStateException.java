/*
 * Unchecked IllegalStateException subtype that only passes on its message.
 */
package com.belvovio.viewer.internal.shapes;

class IllegalShapeStateException extends IllegalStateException {
   public IllegalShapeStateException(String message) {
      super(message);
   }
}
