/*
 * Reads and writes a text entity's optional fields through the TextObjectBase hooks.
 * readExtraFields reads the first alignment, height and default value, then reads only the fields
 * whose bits are set in flags; a style handle becomes a hard-pointer entry in handleRefs.
 * fillRefArrays builds the same bit mask from the current CadText values, and writeExtraFields
 * writes the fields in the same order under those bits. Reader and writer must keep matching bit
 * meanings and field order. populateReferences then turns the first hard pointer that resolves to
 * a TextStyleRecord into the style name.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Handler for text entities.
 */
public class CadTextHandler extends TextObjectBase {
    /**
     * Initializes a new instance of the CadTextHandler class.
     *
     * @param text   The text object
     * @param handle The handle
     * @param header The header
     */
    public CadTextHandler(CadText text, int handle, DrawingHeader header) {
        super(text, handle, header);
    }

    @Override
    public void read() {
        // read does nothing but call readReferences.
        this.readReferences();
    }

    @Override
    public void write(BitBuffer buffer) {
        writeEntity(buffer);
    }

    @Override
    public void populateReferences(CadObjectCollection cadObjects) {
        // Base references are resolved first; the style lookup below uses only this handler's hard
        // pointers.
        super.populateReferences(cadObjects);
        Iterator iterator = this.getHandleRefs().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry entry = (IndexEntry) iterator.next();
                if (entry.getIndex() != HandleCodes.HARD_POINTER_REFERENCE) {
                    continue;
                }

                // Targets that are missing or are not a TextStyleRecord come back null and are
                // skipped, so a later hard pointer can still supply the style.
                final TextStyleRecord style = TypeHelper.cast(cadObjects.getObject(entry.getOffset()), TextStyleRecord.class);
                if (style == null) {
                    continue;
                }

                this.getText().setStyleType(style.getStyleObject().getStyleName());
                // Stops at the first style found, so any further hard pointers are ignored.
                break;
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected boolean readExtraFields(byte paramsFlag, short flags, double elevation, double thickness) {
        // Only X and Y are read; Z comes from the elevation argument.
        readPoint2D(this.getText().getFirstAlignment());
        this.getText().getFirstAlignment().setZ(elevation);
        this.getText().setTextHeight(readRawDouble());
        this.getText().setDefaultValue(readTextRef(this.getHeader()));
        // Each bit marks one optional field. Example: flags 69 (64 + 4 + 1) reads rotation,
        // oblique angle and the second alignment point, and skips scale, style, generation and
        // both justifications.
        if ((flags & 1) > 0) {
            // Angles are stored as radians and kept in degrees on the text object.
            this.getText().setTextRotation(AngleConverter.radiansToDegrees(readRawDouble()));
        }
        if ((flags & 2) > 0) {
            this.getText().setScaleX(readRawDouble());
        }
        if ((flags & 4) > 0) {
            this.getText().setObliqueAngle(AngleConverter.radiansToDegrees(readRawDouble()));
        }
        if ((flags & 8) > 0) {
            IndexEntry handleRef = new IndexEntry();
            handleRef.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            // The style handle is one compact byte, decoded with objectLink and factor 2. The 0xFF
            // mask reads the byte as unsigned, so -1 becomes 255.
            handleRef.setOffset(objectLink.decode(readByteCompact() & 0xFF, 2));
            this.handleRefs.addItem(handleRef);
        }
        if ((flags & 16) > 0) {
            this.getText().setGenerationFlag((short) (readByteCompact() & 0xFF));
        }
        if ((flags & 32) > 0) {
            this.getText().setHorizontalJustification((short) (readByteCompact() & 0xFF));
        }
        if ((flags & 64) > 0) {
            readPoint2D(this.getText().getSecondAlignmentPoint());
            this.getText().getSecondAlignmentPoint().setZ(elevation);
        }
        if ((flags & 256) > 0) {
            this.getText().setVerticalJustification((short) (readByteCompact() & 0xFF));
        }
        // Thickness comes from the argument, not from this record's own fields.
        this.getText().setThickness(thickness);
        return true;
    }

    @Override
    protected void fillRefArrays(byte[] flags, short[] numbers, Nullable<Double>[] doubles, Nullable<Double>[] doublevalues) {
        // z-alignment
        doubles[0] = new Nullable<Double>(this.getText().getFirstAlignment().getZ());

        //rotation
        if (this.getText().getTextRotation() != 0) {
            // A zero value leaves its bit clear and the field is omitted, so the reader keeps its
            // default for that field.
            numbers[0] |= 1;
        }

        //scale
        if (this.getText().getScaleX() != 0) {
            numbers[0] |= 2;
        }

        // oblique
        if (this.getText().getObliqueAngle() != 0) {
            numbers[0] |= 4;
        }

        // style reference
        if (this.handleRefs.exists(new FuncDelegate<IndexEntry>() {
            @Override
            public boolean invoke(IndexEntry lambha) {
                return lambha.getIndex() == HandleCodes.HARD_POINTER_REFERENCE;
            }
        })) {
            // The style bit is set when any hard-pointer entry exists, regardless of whether it
            // was ever resolved.
            numbers[0] |= 8;
        }

        //Generation flag
        if (this.getText().getGenerationFlag() != 0) {
            numbers[0] |= 16;
        }

        //justification
        if (this.getText().getHorizontalJustification() != 0) {
            numbers[0] |= 32;
        }

        // second alignment point
        if (this.getText().getSecondAlignmentPoint().getX() != 0 || this.getText().getSecondAlignmentPoint().getY() != 0) {
            // A second alignment point at (0, 0) counts as absent and is not written.
            numbers[0] |= 64;
        }

        // vertical justification
        if (this.getText().getVerticalJustification() != 0) {
            numbers[0] |= 256;
        }
    }

    @Override
    protected boolean writeExtraFields(BitBuffer xdataStream, byte flags, short numbers, double doubles,
                                       double doublevalues) {
        // Writes in the same order that readExtraFields reads; changing either order alone
        // corrupts the fields that follow.
        writer.writePoint2D(this.getText().getFirstAlignment());
        writer.writeRawDouble(this.getText().getTextHeight());
        writer.writeString(this.getText().getDefaultValue());

        if ((numbers & 1) > 0) {
            // Degrees are converted back to the radians that the reader expects.
            writer.writeRawDouble(AngleConverter.degreesToRadians(this.getText().getTextRotation()));
        }
        if ((numbers & 2) > 0) {
            writer.writeRawDouble(this.getText().getScaleX());
        }
        if ((numbers & 4) > 0) {
            writer.writeRawDouble(AngleConverter.degreesToRadians(this.getText().getObliqueAngle()));
        }
        if ((numbers & 8) > 0) {
            // When bit 8 comes from fillRefArrays, a hard-pointer entry exists, so find returns
            // the same first entry that set the bit.
            IndexEntry offset = this.handleRefs.find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry lambha) {
                    return lambha.getIndex() == HandleCodes.HARD_POINTER_REFERENCE;
                }
            });
            // The encoded value is cast to one byte, so only its low 8 bits are written.
            int value = objectLink.encode(offset.getOffset(), 2);
            writer.writeByteCompact((byte) value);
        }
        if ((numbers & 16) > 0) {
            writer.writeByteCompact((byte) this.getText().getGenerationFlag());
        }

        if ((numbers & 32) > 0) {
            writer.writeByteCompact((byte) this.getText().getHorizontalJustification());
        }
        if ((numbers & 64) > 0) {
            writer.writePoint2D(this.getText().getSecondAlignmentPoint());
        }
        if ((numbers & 256) > 0) {
            writer.writeByteCompact((byte) this.getText().getVerticalJustification());
        }
        return true;
    }
}
