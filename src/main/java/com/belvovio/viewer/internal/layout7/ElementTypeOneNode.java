/*
 * CloneableState variant whose getStyleIndex override always reports 1.
 */
package com.belvovio.viewer.internal.layout7;

final class ElementTypeOneNode extends CloneableState {
   @Override
   final int getStyleIndex() {
      return 1;
   }
}
