/*
 * Maps the three numeric XMP array kinds to their RDF container element names and rejects any
 * other value.
 */
package com.belvovio.viewer.internal.imaging.core.lib.common.xmp;

import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpStructureException;

/// <summary>
/// Enumeration of possible XMP array types.
/// </summary>
public class XmpArrayTypes {
    public static String getTypeName(int type) {
        switch (type) {
            case 0:
                return "rdf:Bag";
            case 1:
                return "rdf:Seq";
            case 2:
                return "rdf:Alt";
            // Any number outside 0 to 2, negatives included, throws XmpStructureException.
            default:
                throw new XmpStructureException("Invalid enum argument exception");
        }
    }
}
