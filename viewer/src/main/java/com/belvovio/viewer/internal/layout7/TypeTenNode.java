/*
 * CloneableNode2 variant whose getType override always returns 10.
 */
package com.belvovio.viewer.internal.layout7;

final class TypeTenNode extends CloneableNode2 {
   @Override
   final int getType() {
      return 10;
   }
}
