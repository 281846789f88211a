/*
 * Looks up a text run holder by a string code.
 */
package com.belvovio.viewer.internal.document.layout;

public interface ShapeSource {
  TextRunHolder find(String code);
}
