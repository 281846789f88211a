/*
 * Maps 0, 1 and 2 to the RDF container names rdf:Bag, rdf:Seq and rdf:Alt. Any other value throws
 * XmpStructureException.
 */
package com.belvovio.viewer.internal.c.a.t.b.xmp;

import com.belvovio.viewer.internal.c.a.t.b.errors.XmpStructureException;

public class XmpArrayType {
  public static String getTypeName(int value) {
    switch (value) {
      case 0:
        return "rdf:Bag";
      case 1:
        return "rdf:Seq";
      case 2:
        return "rdf:Alt";
      default:
        throw new XmpStructureException("Invalid enum argument exception");
    }
  }
}
