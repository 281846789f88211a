/*
 * Registers the DXF and DWG writer classes with CadWriter, each under the lowercase extension
 * string it writes.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.c.a.cd.export.dxf.writing.impl.base.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.pageandsection.writer.CadWriter;
import com.belvovio.viewer.internal.c.a.cd.format.dwg.DwgWriter;

class CadWriterRegistry {
    /**
     * Each call registers both pairs, "dxf" before "dwg"; the method is package-private, so only
     * code in this package can trigger the registration.
     */
    static void registerWriters() {
        CadWriter.registerWriter(DxfWriter.class, "dxf");
        CadWriter.registerWriter(DwgWriter.class, "dwg");
    }
}
