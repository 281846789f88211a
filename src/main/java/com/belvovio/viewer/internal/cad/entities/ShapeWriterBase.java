/*
 * Loads and saves a shape entity. isDeferred reads the shape's geometry from the stream in a fixed
 * order. writesExtraData writes the same fields in the same order, converting the two angles
 * between the radians in the stream and the degrees on the entity. populateReferences runs the
 * inherited reference pass, then takes the shape name from the first hard pointer that resolves to
 * a text style record.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadShape;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class ShapeWriterBase extends CadReferencedEntity {
    /**
     * Bit-short read after the thickness; writesExtraData resets it to 0 before writing, so the
     * written value is always zero.
     */
    private int flags;
    private CadShape shape;

    public ShapeWriterBase(CadShape cadShape, int i, DrawingHeader drawingHeader) {
        super(cadShape, i, drawingHeader);
        this.shape = cadShape;
    }

    @Override
    public void populateReferences(CadObjectCollection cadObjectCollection) {
        super.populateReferences(cadObjectCollection);
        Iterator it = getHandleRefs().iterator();
        try {
            while (it.hasNext()) {
                IndexEntry next = (IndexEntry) it.next();
                if (next.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) {
                    TextStyleRecord textStyleRecord = TypeHelper.as(cadObjectCollection.getObject(next.getOffset()), TextStyleRecord.class);
                    if (textStyleRecord != null) {
                        this.shape.setName(textStyleRecord.getStyleObject().getStyleName());
                        // Returning ends the scan at the first match, so later hard pointers are
                        // ignored; the finally block still disposes the iterator.
                        return;
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    @Override
    public boolean isDeferred() {
        readPoint3D(this.shape.getInsertionPoint());
        this.shape.setSize(readBitDouble());
        // For example, a stored 1.5708 becomes about 90 degrees of rotation; the oblique angle is
        // converted the same way.
        this.shape.setRotationAngle(AngleConverter.radiansToDegrees(readBitDouble()));
        this.shape.setXScale(readBitDouble());
        this.shape.setObliqueAngle(AngleConverter.radiansToDegrees(readBitDouble()));
        this.shape.setThickness(readBitDouble());
        this.flags = readBitShort();
        readPoint3D(this.shape.getExtrusionDirection());
        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer bitBuffer) {
        // The order must match isDeferred exactly, because each field is located only by its
        // position in the bit stream.
        this.flags = 0;
        cadStreamHelper.writePoint3D(this.shape.getInsertionPoint());
        cadStreamHelper.writeBitDouble(this.shape.getSize());
        cadStreamHelper.writeBitDouble(AngleConverter.degreesToRadians(this.shape.getRotationAngle()));
        cadStreamHelper.writeBitDouble(this.shape.getXScale());
        cadStreamHelper.writeBitDouble(AngleConverter.degreesToRadians(this.shape.getObliqueAngle()));
        cadStreamHelper.writeBitDouble(this.shape.getThickness());
        cadStreamHelper.writeBitShort((short) this.flags);
        cadStreamHelper.writePoint3D(this.shape.getExtrusionDirection());
        return true;
    }


    @Override
    public String readString() {
        return readText();
    }

    @Override
    public void writeStringField(String str) {
        writeText(str);
    }
}
