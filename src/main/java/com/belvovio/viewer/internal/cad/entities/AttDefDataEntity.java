/*
 * Reads and writes the text part of an attribute definition, then resolves its text style once
 * loading is done. The stream holds a flag byte followed by optional fields. A set flag bit means
 * that field sits at its default and is absent from the stream. readFlagFields and writeTextFields
 * walk the same bits in the same order, 1 through 128, so a new field must go in at the same
 * position in both. Angles are kept in degrees on the CadAttDef and in radians on the stream.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.core.lib.cad.engine.types.Operators;
import com.belvovio.viewer.internal.core.lib.cad.engine.util.Disposable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.viewer.internal.core.lib.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;

import java.util.Iterator;

public class AttDefDataEntity extends AttDefEntity {

    public AttDefDataEntity(CadAttDef attDef, int streamOffset, DrawingHeader header) {
        super(attDef, streamOffset, header);
    }

    @Override
    protected void readFlagFields() {
        // When the 1 bit is clear, a leading raw double is present; it is read and dropped only to
        // keep the stream aligned.
        byte flags = readByteCompact();
        if ((flags & 255 & 1) == 0) {
            readRawDouble();
        }
        getAttDef().getFirstAlignment().setX(readRawDouble());
        getAttDef().getFirstAlignment().setY(readRawDouble());
        if ((flags & 255 & 2) == 0) {
            // The second alignment is present only when the 2 bit is clear; each read passes the
            // matching first alignment coordinate to readBitDouble.
            getAttDef().getSecondAlignment().setX(readBitDouble(getAttDef().getFirstAlignment().getX()));
            getAttDef().getSecondAlignment().setY(readBitDouble(getAttDef().getFirstAlignment().getY()));
        }
        // The point is read into a throwaway object, so it only advances the stream;
        // writeTextFields puts a fresh Cad3DPoint in the same slot.
        read3DPoint(new Cad3DPoint());
        getAttDef().setThickness(readBitDoubleFlagged());
        // When a bit is set, the setter is skipped, so the field keeps whatever value the
        // CadAttDef already held rather than being reset.
        if ((flags & 255 & 4) == 0) {
            getAttDef().setObliqueAngle(AngleConverter.radiansToDegrees(readRawDouble()));
        }
        if ((flags & 255 & 8) == 0) {
            getAttDef().setRotationAngle(AngleConverter.radiansToDegrees(readRawDouble()));
        }
        // Text height and the first alignment are always present and have no flag bit of their
        // own.
        getAttDef().setTextHeight(readRawDouble());
        if ((flags & 255 & 16) == 0) {
            getAttDef().setScaleX(readRawDouble());
        }
        // The default string always sits between the scale and the three short fields, whatever
        // the flags say.
        getAttDef().setDefaultString(readString());
        if ((flags & 255 & 32) == 0) {
            getAttDef().setGenerationFlag(readBitShort());
        }
        if ((flags & 255 & 64) == 0) {
            getAttDef().setHorizontalAlignment(readBitShort());
        }
        if ((flags & 255 & 128) == 0) {
            getAttDef().setVerticalJustification(readBitShort());
        }
    }

    @Override
    protected void writeTextFields(BitBuffer builder) {
        byte flags = 0;
        // A field at its default sets its bit and is left out. Comparison is exact, so a scale of
        // 1.0000001 is still written. Example: all defaults except rotation 90 gives
        // 1+2+4+16+32+64+128 = 247, and rotation is written as π/2.
        if (getAttDef().getSecondAlignment().getX() == 0 && getAttDef().getSecondAlignment().getY() == 0) {
            flags = (byte) (flags & 255 | 2);
        }
        if (getAttDef().getObliqueAngle() == 0) {
            flags = (byte) (flags & 255 | 4);
        }
        if (getAttDef().getRotationAngle() == 0) {
            flags = (byte) (flags & 255 | 8);
        }
        if (getAttDef().getScaleX() == 1) {
            flags = (byte) (flags & 255 | 16);
        }
        if (getAttDef().getGenerationFlag() == 0) {
            flags = (byte) (flags & 255 | 32);
        }
        if (getAttDef().getHorizontalAlignment() == 0) {
            flags = (byte) (flags & 255 | 64);
        }
        if (getAttDef().getVerticalJustification() == 0) {
            flags = (byte) (flags & 255 | 128);
        }
        // The 1 bit is set every time, after the checks, so the leading double that the reader can
        // skip is never written.
        flags = (byte) (flags & 255 | 1);
        this.builder.writeByte(flags);

        this.builder.writeRawDouble(getAttDef().getFirstAlignment().getX());
        this.builder.writeRawDouble(getAttDef().getFirstAlignment().getY());
        if ((flags & 255 & 2) == 0) {
            this.builder.writeBitDouble(getAttDef().getSecondAlignment().getX());
            this.builder.writeBitDouble(getAttDef().getSecondAlignment().getY());
        }

        this.builder.write3DPoint(new Cad3DPoint());
        this.builder.writeBitDoubleFlagged(getAttDef().getThickness());
        if ((flags & 255 & 4) == 0) {
            this.builder.writeRawDouble(AngleConverter.degreesToRadians(getAttDef().getObliqueAngle()));
        }
        if ((flags & 255 & 8) == 0) {
            this.builder.writeRawDouble(AngleConverter.degreesToRadians(getAttDef().getRotationAngle()));
        }
        this.builder.writeRawDouble(getAttDef().getTextHeight());
        if ((flags & 255 & 16) == 0) {
            this.builder.writeRawDouble(getAttDef().getScaleX());
        }
        // The default string goes through setName4, the write-side counterpart of readString, so
        // reading and writing use the same text form.
        setName4(getAttDef().getDefaultString());
        if ((flags & 255 & 32) == 0) {
            this.builder.writeBitShort(getAttDef().getGenerationFlag());
        }
        if ((flags & 255 & 64) == 0) {
            this.builder.writeBitShort(getAttDef().getHorizontalAlignment());
        }
        if ((flags & 255 & 128) == 0) {
            this.builder.writeBitShort(getAttDef().getVerticalJustification());
        }
    }

    @Override
    public void populateReferences(ObjectLoaderMap objects) {
        super.populateReferences(objects);
        // Only hard pointer entries are checked. Each one that resolves to a TextStyleRecord
        // overwrites the style name, so when there are several, the last one wins. An entry whose
        // object is missing or of another type is passed over.
        Iterator iterator = getHandleRefs().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry entry = (IndexEntry) iterator.next();
                if (entry.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) {
                    TextStyleRecord textStyle = Operators.as(objects.getObject(entry.getOffset()), TextStyleRecord.class);
                    if (textStyle != null) {
                        getAttDef().setStyleName(textStyle.getStyleObject().getStyleName());
                    }
                }
            }
        }
        finally {
            // The iterator is disposed in the finally block whether or not the loop throws, but
            // only when it implements Disposable.
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
