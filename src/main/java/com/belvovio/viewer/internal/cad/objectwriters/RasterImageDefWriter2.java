package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDef;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;

/**
 * Writes a raster image definition with raw text strings and ends it with a record terminator.
 */
public class RasterImageDefWriter2 extends RasterImageDefWriter {
    /// <summary>
    /// Initializes a new instance of the <see cref="RasterImageDefWriter2"/> class.
    /// </summary>
    /// <param name="streamWriter">The stream writer.</param>
    /// <param name="imageDef">The image definition.</param>
    public RasterImageDefWriter2(BitBuffer streamWriter, CadRasterImageDef imageDef,
                                 DrawingHeader header) {
        super(streamWriter, imageDef, header);
    }

    /// <summary>
    /// Writes this instance.
    /// </summary>
    @Override
    public void write() {
        // Write handle
        this.writeHeader();
        // XData is written right after the handle header and before the reactor count.
        this.writeXData(this.rasterImageDef.getXdataContainer());
        // Number of reactors
        this.writeModularInt(this.rasterImageDef.getNumreactors());
        // Clear the handle stream
        this.getStreamWriter().clearHandleStream(true);
        // Class version
        this.writeModularInt(0);
        // Default Image size
        Cad2DPoint cad2DPoint = new Cad2DPoint();
        cad2DPoint.setX(this.rasterImageDef.getImageSizeU());
        cad2DPoint.setY(this.rasterImageDef.getImageSizeV());
        // The image size goes out as a 2D point, with X taken from U and Y from V.
        this.writePoint2D(cad2DPoint);
        // File name
        this.writeString(this.rasterImageDef.getFileName());
        // Is loaded
        this.writeBitBoolean(false);
        // Resolution units
        this.writeByte((byte) this.rasterImageDef.getResolutionUnits());
        // Resolution size
        Cad2DPoint cad2DPoint1 = new Cad2DPoint();
        // A missing per-pixel size falls back to 0.0, so a null never reaches the point.
        cad2DPoint1.setX(Coalescer.coalesce(this.rasterImageDef.getDefaultSize1PixelU(), 0.0).doubleValue());
        cad2DPoint1.setY(Coalescer.coalesce(this.rasterImageDef.getDefaultSize1PixelV(), 0.0).doubleValue());
        this.writePoint2D(cad2DPoint1);

        // The pre-write step runs after all fields. It terminates the record and then runs the
        // base step.
        this.beforeWrite();
    }

    /// <summary>
    /// Writes the string.
    /// </summary>
    /// <param name="value">The value.</param>
    @Override
    public void writeString(String value) {
        // Strings are written as raw text rather than as text entries.
        this.writeTextRaw(value);
    }

    /// <summary>
    /// Executes just before writing.
    /// </summary>
    @Override
    protected void beforeWrite() {
        // Terminator
        this.finishRecord();

        super.beforeWrite();
    }
}
