/*
 * Adds writable start and end indices to the StyleSpec contract.
 */
package com.belvovio.viewer.internal.pdf.tokens;

public interface ExtendedStyleSpec extends StyleSpec {
  void setStartIndex(int prop);
  
  void setEndIndex(int prop);
}
