/*
 * Declares a source that yields strings on demand and reports whether more remain.
 */
package com.belvovio.viewer.internal.shapes;

interface StringSource {
  String readNext() throws Exception;

  String readNextFor(String s) throws Exception;

  boolean hasNext();
}
