package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImage;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 * Wraps the image body with a header before it, zero padding after it, raw text strings and a
 * record terminator.
 */
public class RasterImageClippedWriter extends RasterImageWriter {
    /// <summary>
    /// Initializes a new instance of the <see cref="RasterImageClippedWriter"/> class.
    /// </summary>
    /// <param name="streamWriter">The stream writer.</param>
    /// <param name="rasterImage">The raster image.</param>
    /// <param name="header">The header.</param>
    public RasterImageClippedWriter(BitBuffer streamWriter, CadRasterImage rasterImage,
                                    DrawingHeader header) {
        super(streamWriter, rasterImage, header);
    }

    /// <summary>
    /// Writes this instance.
    /// </summary>
    @Override
    public void write() {
        // The header must be written before the base write so that it precedes the body in the
        // stream.
        this.writeHeader();

        // Call base write
        super.write();

        // Align the stream to byte using zeros
        this.alignStream();
    }

    /// <summary>
    /// Writes the clip flag.
    /// </summary>
    /// <param name="flag">if set to <c>true</c> use clipping flag.</param>
    @Override
    protected void writeClipFlag(boolean flag) {
        // Writes whatever flag the body passes; RasterImageWriter always passes false.
        this.writeBitBoolean(flag);
    }

    /// <summary>
    /// Writes the string.
    /// </summary>
    /// <param name="value">The value.</param>
    @Override
    public void writeString(String value) {
        this.writeTextRaw(value);
    }

    /// <summary>
    /// Executes just before writing.
    /// </summary>
    @Override
    protected void beforeWrite() {
        // Terminator
        this.finishRecord();

        // The record is terminated before the base pre-write step runs.
        super.beforeWrite();
    }
}
