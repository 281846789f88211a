package com.belvovio.viewer.internal.cad.dxfwriter;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.components.imaging.cad.export.dxf.writing.base.impl.DxfWriter;

/**
 * Writes the contents of a Cad Image.
 */
public interface CadImageWriter {
    /**
     * Writes the specified Cad Image using the specified dxf writer.
     *
     * @param image      The image to write.
     * @param dxfWriter  The dxf writer that receives data from Cad Image.
     */
    public void writeImage(CadImage image, DxfWriter dxfWriter);
}
