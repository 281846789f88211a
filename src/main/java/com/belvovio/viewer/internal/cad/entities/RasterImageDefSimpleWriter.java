/*
 * Reads and writes a raster image definition as one inline sequence instead of the parent's
 * readRest and writeFields split. read goes: prepare, object handle, xdata, reactor count, an
 * ignored bit long, image size, file name, an ignored bit, resolution units and default pixel
 * size, then the handle references after seeking to them. write emits the same order between
 * owner-reference calls. Strings use readString2 and writeString2 rather than the parent's text
 * methods.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDef;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;

public class RasterImageDefSimpleWriter extends RasterImageDefWriter {
    public RasterImageDefSimpleWriter(CadRasterImageDef def, int bitPos, DrawingHeader header) {
        super(def, bitPos, header);
    }

    @Override
    public void read() {
        prepareRead();
        getDef().setObjectHandle(CadHandleFactory.createHandle(getBaseHandle(), "X"));
        readXData(getDef().getXdataContainer());
        getDef().setNumreactors(readBitLong());
        getXdataHandler().endReactors();
        // Read and dropped; write puts a zero bit long here.
        readBitLong();
        Cad2DPoint imageSize = new Cad2DPoint();
        readPoint2D(imageSize);
        getDef().setImageSizeU(imageSize.getX());
        getDef().setImageSizeV(imageSize.getY());
        getDef().setFileName(readString());
        readBit();

        // Masking makes the byte unsigned, so a stored byte of 0xFF becomes 255 instead of -1.
        int resolutionUnits = readByteCompact() & 0xFF;
        getDef().setResolutionUnits((short) resolutionUnits);
        Cad2DPoint defaultSize1Pixel = new Cad2DPoint();
        readPoint2D(defaultSize1Pixel);
        getDef().setDefaultSize1PixelU(defaultSize1Pixel.getX());
        getDef().setDefaultSize1PixelV(defaultSize1Pixel.getY());
        beforeRead();
    }

    @Override
    public void write(BitBuffer buffer) {
        writeOwnerReferences();
        this.writer.writeXData(this.getDef().getXdataContainer());
        // The reactor count is written as zero whatever getNumreactors holds, and the next zero
        // stands in for the dropped bit long.
        this.writer.writeBitLong(0);
        this.getObjectHandleRef().setOwnerRequired(false);
        this.writer.writeBitLong(0);
        this.writer.writeDouble(getDef().getImageSizeU());
        this.writer.writeDouble(getDef().getImageSizeV());
        writeString(getDef().getFileName());
        this.writer.writeBit(false);
        this.writer.writeByte((byte) getDef().getResolutionUnits());
        // Coalesced with 0.0 before unboxing, so an unset pixel size is written as 0.0.
        this.writer.writeDouble(Coalescer.coalesce(getDef().getDefaultSize1PixelU(), 0.0).doubleValue());
        this.writer.writeDouble(Coalescer.coalesce(getDef().getDefaultSize1PixelV(), 0.0).doubleValue());
        writeOwnerReferencesEnd();
    }

    @Override
    public String readString() {
        return super.readString2();
    }

    @Override
    public void writeString(String value) {
        writeString2(value);
    }

    @Override
    protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(BitBuffer stream) {
        advanceHandle();
        super.readXdata(stream);
    }
}
