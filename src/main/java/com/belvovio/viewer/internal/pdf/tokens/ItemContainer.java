/*
 * Holds NamedNode children that can be added, removed by index, or cleared.
 */
package com.belvovio.viewer.internal.pdf.tokens;

public interface ItemContainer {
  void addItem(NamedNode node);
  
  void removeAt(int index);
  
  void clear();
  
  NamedNode[] getChildren();
}
