/*
 * Reads and writes a raster image definition and links it to other loaded objects. read fills the
 * handle, xdata and reactor count and leaves the remaining fields to readRest. write emits xdata
 * and a zero reactor count, then writeFields writes the same fields in readRest's order, so the
 * two must change together. populateReferences turns resolved handle references into the soft
 * owner and reactor list, and populateOwner adds the definition only when the writer is enabled.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDef;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.lib.imaging.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class RasterImageDefWriter extends ReferencedEntity {
    private CadRasterImageDef def;

    protected final CadRasterImageDef getDef() {
        return def;
    }

    protected final void setDef(CadRasterImageDef value) {
        def = value;
    }

    public RasterImageDefWriter(CadRasterImageDef def, int bitPos, DrawingHeader header) {
        // The parent receives null; the definition lives in this class's own field and is reached
        // only through getDef.
        super(null, bitPos, header);
        setDef(def);
    }

    @Override
    public void populateOwner(CadDocument cadDocument) {
        // A disabled writer adds nothing, so the definition is left out of the document's objects.
        if (this.isEnabled()) {
            cadDocument.getObjects().addItem(this.getDef());
        }
    }

    @Override
    public void read() {
        getDef().setObjectHandle(CadHandleFactory.createHandle(getBaseHandle(), "X"));
        readXData(getDef().getXdataContainer());
        getXdataHandler().beginReactors();
        getDef().setNumreactors(readBitLong());
        getXdataHandler().endReactors();
        readRest();
    }

    @Override
    public void write(BitBuffer buffer) {
        this.writer.writeXData(this.getDef().getXdataContainer());
        this.getObjectHandleRef().setHandleCode(0);
        // The reactor count is always written as zero, regardless of the value read into
        // setNumreactors.
        this.writer.writeBitLong(0);
        this.getObjectHandleRef().setOwnerRequired(false);
        writeFields(buffer);
    }


    @Override
    public boolean readRest() {
        // Read and dropped; writeFields writes 0 in its place, and the two methods must keep the
        // same field order.
        readBitLong();
        Cad2DPoint imageSize = new Cad2DPoint();
        readPoint2D(imageSize);
        getDef().setImageSizeU(imageSize.getX());
        getDef().setImageSizeV(imageSize.getY());
        getDef().setFileName(readString());
        readBit();
        // The 0xff mask reads the byte as unsigned, giving 0 to 255.
        getDef().setResolutionUnits((short) (readByteCompact() & 0xff));
        Cad2DPoint defaultSize1Pixel = new Cad2DPoint();
        readPoint2D(defaultSize1Pixel);
        getDef().setDefaultSize1PixelU(defaultSize1Pixel.getX());
        getDef().setDefaultSize1PixelV(defaultSize1Pixel.getY());
        return true;
    }

    @Override
    protected boolean writeFields(BitBuffer stream) {

        writer.writeBitLong(0);
        writer.writeDouble(getDef().getImageSizeU());
        writer.writeDouble(getDef().getImageSizeV());
        writeString(getDef().getFileName());
        writer.writeBit(false);
        writer.writeByte((byte) getDef().getResolutionUnits());
        writer.writeDouble(Coalescer.coalesce(getDef().getDefaultSize1PixelU(), 0.0).doubleValue());
        writer.writeDouble(Coalescer.coalesce(getDef().getDefaultSize1PixelV(), 0.0).doubleValue());
        return true;
    }

    @Override
    public void populateReferences(CadObjectCollection cadObjectCollection) {
        Iterator iterator = getHandleRefs().iterator();
        try {
            while (iterator.hasNext()) {
                CadObjectLoader referencedObject =
                        cadObjectCollection.getObject(resolveHandle((IndexEntry) iterator.next()));
                if (referencedObject == null) {
                    continue;
                }

                // The first resolved handle becomes the soft owner and each later one is appended
                // as a reactor; for example, handles resolving to A, nothing, B and C give soft
                // owner A and reactors B and C, provided no soft owner was set before.
                if (!getDef().isSoftOwnerSet()) {
                    getDef().setSoftOwner(CadHandleFactory.createHandle(referencedObject.getBaseHandle(), "X"));
                } else {
                    getDef().getReactors()
                            .addItem(CadHandleFactory.createHandle(referencedObject.getBaseHandle(), "X"));
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public String readString() {
        // Strings use readText here; RasterImageDefSimpleWriter overrides this pair with
        // readString2 and writeString2.
        return super.readText();
    }

    @Override
    public void writeString(String value) {
        super.writeText(value);
    }
}
