/*
 * Reads and writes the data of an attribute entity in a bit-packed stream, copying each field to
 * or from the attribute object that AttribWriter holds. A leading flag byte marks which optional
 * fields are absent: a set bit means the field is skipped, and a clear bit means it follows.
 * readData and writeData walk the fields in the same order, which lets a stream round-trip. After
 * all objects are loaded, populateReferences turns a hard pointer reference into the attribute's
 * text style name.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.impl.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class CadAttribEntity extends AttribWriter {
    public CadAttribEntity(CadAttrib at, int objType, DrawingHeader document) {
        super(at, objType, document);
    }

    @Override
    protected void readData() {
        // Each set bit marks one optional field as absent. For example, 0x12 (0x02 | 0x10) skips
        // the alignment point and the relative scale, and every other optional field is read.
        byte dataFlags = readByteCompact();

        if ((dataFlags & 0xff & 0x01) == 0) {
            readRawDouble();
        }

        // The start point is always present, stored as two raw doubles.
        getAttrib().getTextStartPoint().setX(readRawDouble());
        getAttrib().getTextStartPoint().setY(readRawDouble());

        if ((dataFlags & 0xff & 0x02) == 0) {
            // Alignment coordinates are bit doubles read against the start point's X and Y as
            // defaults, so the start point must already be set.
            getAttrib().getAlignmentPoint().setX(readBitDouble(getAttrib().getTextStartPoint().getX()));
            getAttrib().getAlignmentPoint().setY(readBitDouble(getAttrib().getTextStartPoint().getY()));
        }

        // Extrusion and thickness are read by helpers with their own compact forms and do not
        // depend on dataFlags.
        readPoint3DFlagged(getAttrib().getExtrusionDirection());
        getAttrib().setThickness(readBitDoubleFlagged());

        if ((dataFlags & 0xff & 0x04) == 0) {
            // Angles are stored in radians in the stream and kept on the attribute in degrees;
            // writeData converts them back.
            getAttrib().setObliqueAngle(AngleConverter.radiansToDegrees(readRawDouble()));
        }

        if ((dataFlags & 0xff & 0x08) == 0) {
            getAttrib().setTextRotation(AngleConverter.radiansToDegrees(readRawDouble()));
        }

        getAttrib().setTextHeight(readRawDouble());

        if ((dataFlags & 0xff & 0x10) == 0) {
            getAttrib().setRelativeScale(readRawDouble());
        }

        // The default text sits between the numeric fields and the three text shorts, so moving it
        // would shift every later field.
        getAttrib().setDefaultText(readString());

        if ((dataFlags & 0xff & 0x20) == 0) {
            getAttrib().setTextFlags(readBitShort());
        }

        if ((dataFlags & 0xff & 0x40) == 0) {
            getAttrib().setTextJustH(readBitShort());
        }

        if ((dataFlags & 0xff & 0x80) == 0) {
            getAttrib().setTextJustV(readBitShort());
        }
    }

    @Override
    protected void writeData() {
        double e = 0;

        // Each bit is set when the matching value is zero, so zero values take no space, and
        // readData then leaves that attribute field untouched.
        byte flag = 0;
        if (e == 0)
            flag = (byte) (flag & 0xff | 1);
        // Both alignment coordinates must be zero for the point to be skipped; a point (0, 5) is
        // written in full.
        if (getAttrib().getAlignmentPoint().getX() == 0 && getAttrib().getAlignmentPoint().getY() == 0)
            flag = (byte) (flag & 0xff | 2);

        if (getAttrib().getObliqueAngle() == 0)
            flag = (byte) (flag & 0xff | 4);
        if (getAttrib().getTextRotation() == 0)
            flag = (byte) (flag & 0xff | 8);

        if (getAttrib().getRelativeScale() == 0)
            flag = (byte) (flag & 0xff | 0x10);
        if (getAttrib().getTextFlags() == 0)
            flag = (byte) (flag & 0xff | 0x20);
        if (getAttrib().getTextJustH() == 0)
            flag = (byte) (flag & 0xff | 0x40);
        if (getAttrib().getTextJustV() == 0)
            flag = (byte) (flag & 0xff | 0x80);

        // The flag byte goes first so the reader knows which fields follow before it reads any of
        // them.
        bitWriter.writeRawChar(flag);

        if ((flag & 0xff & 0x01) == 0)
            bitWriter.writeRawDouble(e);
        bitWriter.writeRawDouble(getAttrib().getTextStartPoint().getX());
        bitWriter.writeRawDouble(getAttrib().getTextStartPoint().getY());

        if ((flag & 0xff & 0x02) == 0) {
            bitWriter.writeBitDouble(getAttrib().getAlignmentPoint().getX());
            bitWriter.writeBitDouble(getAttrib().getAlignmentPoint().getY());
        }

        // These two are written unconditionally, matching the flag-independent reads in readData.
        bitWriter.writeExtrusion(getAttrib().getExtrusionDirection());
        bitWriter.writeThickness(getAttrib().getThickness());

        if ((flag & 0xff & 0x04) == 0)
            bitWriter.writeRawDouble(AngleConverter.degreesToRadians(getAttrib().getObliqueAngle()));
        if ((flag & 0xff & 0x08) == 0)
            bitWriter.writeRawDouble(AngleConverter.degreesToRadians(getAttrib().getTextRotation()));

        bitWriter.writeRawDouble(getAttrib().getTextHeight());
        if ((flag & 0xff & 0x10) == 0)
            bitWriter.writeRawDouble(getAttrib().getRelativeScale());

        writeString(getAttrib().getDefaultText());

        if ((flag & 0xff & 0x20) == 0)
            bitWriter.writeBitShort(getAttrib().getTextFlags());
        if ((flag & 0xff & 0x40) == 0)
            bitWriter.writeBitShort(getAttrib().getTextJustH());
        if ((flag & 0xff & 0x80) == 0)
            bitWriter.writeBitShort(getAttrib().getTextJustV());
    }

    @Override
    public void populateReferences(CadObjectCollection objects) {
        // The base class resolves its references first, and this method then adds only the style
        // lookup.
        super.populateReferences(objects);
        Iterator indexEntry$enum = getHandleRefs().iterator();
        try {
            while (indexEntry$enum.hasNext()) {
                IndexEntry e = (IndexEntry) indexEntry$enum.next();
                // Only hard pointer entries are used here; each entry's offset is looked up as an
                // object handle.
                if (e.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) {
                    TextStyleRecord r =
                            TypeHelper.as(objects.getObject(e.getOffset()), TextStyleRecord.class);
                    // A handle that does not resolve to a TextStyleRecord is ignored, and if
                    // several do, the last one sets the style.
                    if (r != null) {
                        getAttrib().setStyleType(r.getStyleObject().getStyleName());
                    }
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable.
            if (TypeHelper.as(indexEntry$enum, Disposable.class) != null)
                ((Disposable) indexEntry$enum).dispose();
        }
    }
}
