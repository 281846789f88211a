/*
 * Reads an image entity record into a CadRasterImage, writes it back, and then resolves its
 * definition and reactor handles. isDeferred and writesExtraData walk the same field order. The
 * clipping flag between fade and boundary type is handled by isClippingEnabled and
 * writeClippingFlag, which touch nothing here, so subclasses decide whether that bit exists.
 * resolveLinks stores the linked objects' handles as formatted strings.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImage;
import com.belvovio.viewer.internal.core.api.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.core.api.cad.engine.system.Disposable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class RasterImageEntity extends CadReferencedEntity {
    private CadRasterImage image;

    public RasterImageEntity(CadRasterImage image, int index, DrawingHeader header) {
        super(image, index, header);
        this.image = image;
    }

    @Override
    public boolean isDeferred() {
        // The leading bit long is read and discarded; writesExtraData writes 0 in its place.
        this.readBitLong();
        // Fresh points are assigned before each read, so no point object from an earlier read is
        // reused.
        this.image.setInsertionPoint(new Cad3DPoint());
        this.readPoint3D(this.image.getInsertionPoint());
        this.image.setUVector(new Cad3DPoint());
        this.readPoint3D(this.image.getUVector());
        this.image.setVVector(new Cad3DPoint());
        this.readPoint3D(this.image.getVVector());
        Cad2DPoint P2D = new Cad2DPoint();
        // The image size is read as one 2D point, with X giving the U size and Y the V size; the
        // writer emits the two sizes as raw doubles.
        this.readPoint2D(P2D);
        this.image.setImageSizeU(P2D.getX());
        this.image.setImageSizeV(P2D.getY());
        this.image.setDisplayFlags(this.readBitShort());
        this.image.setClippingState(this.readBit() ? (short) 1 : (short) 0);
        // Masking with 255 turns the signed byte into the range 0 to 255, so a stored byte of -1
        // becomes 255.
        this.image.setImageBrightness((short) (this.readByteCompact() & 255));
        this.image.setImageContrast((short) (this.readByteCompact() & 255));
        this.image.fade = (short) (this.readByteCompact() & 255);
        // The result is discarded, so the call only matters where an override reads a bit and
        // keeps the stream in step.
        this.isClippingEnabled();
        this.image.setClippingBoundaryType(this.readBitShort());
        // Boundary type 1 carries exactly two points and no count. Any other type has a bit-long
        // count followed by that many points, and a count of zero or less adds none.
        if (this.image.getClippingBoundaryType() == 1) {
            P2D = new Cad2DPoint();
            this.readPoint2D(P2D);
            // Points are appended, so reading into an image that already holds vertices keeps the
            // old ones ahead of the new.
            this.image.getClipBoundaryVertexStore().addItem(P2D);
            P2D = new Cad2DPoint();
            this.readPoint2D(P2D);
            this.image.getClipBoundaryVertexStore().addItem(P2D);
        } else {
            int count = this.readBitLong();

            for (int i = 0; i < count; ++i) {
                P2D = new Cad2DPoint();
                this.readPoint2D(P2D);
                this.image.getClipBoundaryVertexStore().addItem(P2D);
            }
        }
        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer buffer) {
        this.streamHelper.writeBitLong(0);
        this.streamHelper.writePoint3D(this.image.getInsertionPoint());
        this.streamHelper.writePoint3D(this.image.getUVector());
        this.streamHelper.writePoint3D(this.image.getVVector());
        this.streamHelper.writeRawDouble(this.image.getImageSizeU());
        this.streamHelper.writeRawDouble(this.image.getImageSizeV());
        this.streamHelper.writeBitShort(this.image.getDisplayFlags());
        this.streamHelper.writeBit(this.image.getClippingState() != 0);
        this.streamHelper.writeByteCompact((byte) this.image.getImageBrightness());
        this.streamHelper.writeByteCompact((byte) this.image.getImageContrast());
        this.streamHelper.writeByteCompact((byte) this.image.fade);
        // Always passes false; the base writes nothing, while an override may write the bit.
        this.writeClippingFlag(false);
        this.streamHelper.writeBitShort(this.image.getClippingBoundaryType());
        Iterator iterator;
        int count;
        if (this.image.getClippingBoundaryType() == 1) {
            // Type 1 writes only the first two stored vertices, so the store needs at least two,
            // and any extra vertices are not written.
            Cad2DPoint P2D = (Cad2DPoint) this.image.getClipBoundaryVertexStore().get_Item(0);
            this.streamHelper.writePoint2D(P2D);
            P2D = (Cad2DPoint) this.image.getClipBoundaryVertexStore().get_Item(1);
            this.streamHelper.writePoint2D(P2D);
        } else {
            count = this.image.getClipBoundaryVertexStore().size();
            this.streamHelper.writeBitLong(count);
            iterator = this.image.getClipBoundaryVertexStore().iterator();

            try {
                while (iterator.hasNext()) {
                    Cad2DPoint P2D = (Cad2DPoint) iterator.next();
                    this.streamHelper.writePoint2D(P2D);
                }
            } finally {
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return true;
    }

    protected boolean isClippingEnabled() {
        return false;
    }

    protected void writeClippingFlag(boolean enabled) {
    }

    @Override
    public void resolveLinks(CadObjectCollection objects) {
        super.resolveLinks(objects);
        Iterator iterator = this.getHandleRefs().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry handleRef = (IndexEntry) iterator.next();
                // A hard pointer to a RasterImageDefWriter supplies the image definition
                // reference, taken from its base handle formatted with "X".
                if (handleRef.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) {
                    RasterImageDefWriter defWriter = TypeHelper.as(objects.getObject(handleRef.getOffset()), RasterImageDefWriter.class);
                    if (defWriter != null) {
                        image.setImageDefReference(CadHandleFactory.format(defWriter.getBaseHandle(), "X"));
                    }
                } else if (handleRef.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE) {
                    RasterImageDefReactorWriter reactorWriter = TypeHelper.as(objects.getObject(handleRef.getOffset()), RasterImageDefReactorWriter.class);
                    if (reactorWriter != null) {
                        image.setImageDefReactorReference(CadHandleFactory.format(reactorWriter.getBaseHandle(), "X"));
                        return;
                    }
                }

            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public String readString() {
        // Strings use the text methods here; RasterImageEntityStandard switches to readString2 and
        // writeString.
        return this.readText();
    }

    @Override
    public void setName4(String value) {
        this.writeText(value);
    }
}
