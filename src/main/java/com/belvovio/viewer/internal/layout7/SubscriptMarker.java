/*
 * Subscript token that opens with <sub> and closes with </sub>. An element counts as subscript
 * when its value under key 210 is the Integer 2; a null element or a missing value does not.
 */
package com.belvovio.viewer.internal.layout7;

final class SubscriptMarker extends LayoutToken {
  SubscriptMarker(IndentBuffer writer, IndexedStore element) {
    super(writer);
    this.previousFlag = hasSubscriptFlag(element);
  }
  
  @Override
  protected final boolean matches(IndexedStore node) {
    return hasSubscriptFlag(node);
  }
  
  private static boolean hasSubscriptFlag(IndexedStore node) {
    if (node == null)
      return false; 
    Object flag;
    // A non-null value that is not an Integer throws ClassCastException from the cast.
    if ((flag = node.fetch(210)) != null && ((Integer)flag).intValue() == 2)
      return true; 
    return false;
  }
  
  @Override
  protected final String getText() {
    return "<sub>";
  }
  
  @Override
  protected final String getAlternateText() {
    return "</sub>";
  }
}
