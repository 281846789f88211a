/*
 * Maps the container kind codes 0, 1 and 2 to the RDF bag, sequence and alternative element names;
 * any other code throws XmpStructureException.
 */
package com.belvovio.viewer.internal.engine.shared.platform.core.xmp;

import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpStructureException;

public class ContainerKinds {
   public static String typeName(int valueType) {
      switch (valueType) {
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
