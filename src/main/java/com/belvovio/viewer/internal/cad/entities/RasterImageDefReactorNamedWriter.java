/*
 * Reads a raster image definition reactor with prepareRead called before the base read and strings
 * taken through readString2. It seeks to the handle position before the trailing handle references
 * are collected.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDefReactor;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class RasterImageDefReactorNamedWriter extends RasterImageDefReactorWriter {
    public RasterImageDefReactorNamedWriter(CadRasterImageDefReactor rasterImageDefReactor, int bitPos,
                                            DrawingHeader header) {
        super(rasterImageDefReactor, bitPos, header);
    }

    @Override
    public void read() {
        prepareRead();
        super.read();
    }

    @Override
    public String readString() {
        return readString2();
    }

    @Override
    protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }
}
