/*
 * Dimension style table loader that adds nothing to DimensionStyleTableObject; it exposes that
 * package-private behaviour as a public class for subclasses such as DimensionStyleTableWriter.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class SimpleDimensionStyleTableObject extends DimensionStyleTableObject {
    public SimpleDimensionStyleTableObject(CadDimensionStyleTable cadObject, int loaderOffset, DrawingHeader header) {
        super(cadObject, loaderOffset, header);
    }
}
