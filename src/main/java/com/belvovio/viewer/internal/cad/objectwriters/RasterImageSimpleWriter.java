package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImage;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 * Inherits the clipped writer's header, byte alignment, raw strings and terminator, but writes no
 * clip bit.
 */
public class RasterImageSimpleWriter extends RasterImageClippedWriter {
    /// <summary>
    /// Initializes a new instance of the <see cref="RasterImageSimpleWriter"/> class.
    /// </summary>
    /// <param name="streamWriter">The stream writer.</param>
    /// <param name="rasterImage">The raster image.</param>
    /// <param name="header">The header.</param>
    public RasterImageSimpleWriter(BitBuffer streamWriter, CadRasterImage rasterImage,
                                   DrawingHeader header) {
        super(streamWriter, rasterImage, header);
    }

    /// <summary>
    /// Does not write the clip flag.
    /// </summary>
    /// <param name="flag">The clipping flag.</param>
    @Override
    protected void writeClipFlag(boolean flag) {
    }
}
