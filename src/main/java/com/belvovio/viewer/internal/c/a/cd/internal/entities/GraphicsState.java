package com.belvovio.viewer.internal.c.a.cd.internal.entities;

import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;

import java.util.Iterator;

/**
 * Reads and writes the data of an attribute entity.
 */
public class GraphicsState extends AttribWriter {
    /**
     * Initializes a new instance of the {@link GraphicsState} class.
     *
     * @param attrib The attribute being read or written.
     * @param index  The index of the object.
     * @param header The drawing header.
     */
    public GraphicsState(CadAttrib attrib, int index, DrawingHeader header) {
        super(attrib, index, header);
    }

    /**
     * Reads the object from the binary stream.
     */
    // Read references for this entity
    @Override
    public void read() {
        readReferences();
    }

    /**
     * Writes the object to the binary stream.
     *
     * @param buffer The target bit buffer.
     */
    @Override
    public void write(BitBuffer buffer) {
        writeEntityData(buffer);
    }

    /**
     * Resolves object references after all objects are loaded.
     *
     * @param objects The object collection used for reference resolution.
     */
    @Override
    public void populateReferences(CadObjectCollection objects) {
        // The base class resolves its own references first; only the text style handle is handled
        // here.
        super.populateReferences(objects);
        IndexEntry handle;
        TextStyleRecord record;
        Iterator itHandles = getHandleRefs().iterator();
        try {
            while (itHandles.hasNext()) {
                handle = (IndexEntry) itHandles.next();
                // Only hard pointer entries are treated as a text style; readExtraFields adds one
                // when bit 16 of bitField2 is set. If several resolve to text style records, the
                // last one wins.
                if (handle.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) {
                    record = (TextStyleRecord) TypeHelper.cast(objects.getObject(handle.getOffset()), TextStyleRecord.class);
                    // A null result leaves the style type unchanged.
                    if (record != null) {
                        getAttrib().setStyleType(record.getStyleObject().getStyleName());
                    }
                }
            }
        } finally {
            // The iterator is disposed in finally, so it is released even when a cast throws
            // inside the loop.
            if (TypeHelper.isInstance(itHandles, DisposableIterator.class)) {
                ((DisposableIterator) itHandles).dispose();
            }
        }
    }

    /**
     * Reads object-specific data fields.
     *
     * @param bitField  Control flags.
     * @param bitField2 Flags telling which optional fields are present.
     * @param tagX      Elevation of the text points.
     * @param tagY      Thickness of the attribute.
     * @return Always true.
     */
    @Override
    protected boolean readExtraFields(byte bitField, short bitField2, double tagX, double tagY) {
        readPoint(getAttrib().getTextStartPoint());
        // The start point Z takes the elevation passed in; bit 512 further down can override it.
        getAttrib().getTextStartPoint().setZ(tagX);
        getAttrib().setTextHeight(readRawDouble());
        getAttrib().setAttributeString(readTextRef(getHeader()));
        getAttrib().setDefinitionTagString(readTextRef(getHeader()));
        // The default text starts as a copy of the attribute string.
        getAttrib().setDefaultText(getAttrib().getAttributeString());
        // Masking with 0xff keeps the byte unsigned: a stored 0xC8 gives 200, not -56.
        getAttrib().setAttributeFlags((short) (((short) readByteCompact()) & 0xff));
        // Each bit of bitField2 marks one optional field. The fields follow in bit order 1 to 512,
        // so these checks must stay in this order to match the stream.
        if ((bitField2 & 1) > 0) {
            getAttrib().setFieldLength((short) (((short) readByteCompact()) & 0xff));
        }
        if ((bitField2 & 2) > 0) {
            // Angles are stored in radians and kept in degrees.
            getAttrib().setTextRotation(AngleConverter.radiansToDegrees(readRawDouble()));
        }
        if ((bitField2 & 4) > 0) {
            getAttrib().setRelativeScale(readRawDouble());
        }
        if ((bitField2 & 8) > 0) {
            getAttrib().setObliqueAngle(AngleConverter.radiansToDegrees(readRawDouble()));
        }
        if ((bitField2 & 16) > 0) {
            IndexEntry style = new IndexEntry();
            style.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            // The style is stored as one byte, resolved through objectLink into an offset. The
            // entry is resolved later in populateReferences.
            style.setOffset((long) objectLink.resolveOffset(readByteCompact() & 0xff, 2));
            handleRefs.addItem(style);
        }
        if ((bitField2 & 32) > 0) {
            getAttrib().setTextFlags((short) (((short) readByteCompact()) & 0xff));
        }
        if ((bitField2 & 64) > 0) {
            getAttrib().setTextJustH((short) (((short) readByteCompact()) & 0xff));
        }
        if ((bitField2 & 128) > 0) {
            readPoint(getAttrib().getAlignmentPoint());
            // The alignment point gets the same elevation as the start point.
            getAttrib().getAlignmentPoint().setZ(tagX);
        }
        if ((bitField2 & 256) > 0) {
            readExtrusion(getAttrib().getExtrusionDirection());
        }
        if ((bitField2 & 512) > 0) {
            // This value replaces the Z of both points. It must come after the bit 128 block,
            // which also sets the alignment Z.
            double z = readRawDouble();
            getAttrib().getTextStartPoint().setZ(z);
            getAttrib().getAlignmentPoint().setZ(z);
        }
        // Thickness comes from tagY, not from the stream.
        getAttrib().setThickness(tagY);
        return true;
    }

    /**
     * Writes object-specific data fields.
     *
     * @param buffer    The bit buffer.
     * @param bitField  Control flags.
     * @param bitField2 Flags telling which optional fields are present.
     * @param tagX      Elevation of the text points.
     * @param tagY      Thickness of the attribute.
     * @return Always true.
     */
    @Override
    protected boolean writeExtraFields(BitBuffer buffer, byte bitField, short bitField2, double tagX, double tagY) {
        // The start point, height, both strings and the attribute flags are always written, as in
        // readExtraFields.
        writer.writePoint(getAttrib().getTextStartPoint());
        writer.writeRawDouble(getAttrib().getTextHeight());
        writer.writeString(getAttrib().getAttributeString());
        writer.writeString(getAttrib().getDefinitionTagString());
        writer.writeByte((byte) getAttrib().getAttributeFlags());
        if ((bitField2 & 1) > 0) {
            // Only the low 8 bits of the field length fit the single byte written.
            writer.writeByte((byte) getAttrib().getFieldLength());
        }
        if ((bitField2 & 2) > 0) {
            // Degrees are converted back to radians, the inverse of the read.
            writer.writeRawDouble(AngleConverter.degreesToRadians(getAttrib().getTextRotation()));
        }
        if ((bitField2 & 4) > 0) {
            writer.writeRawDouble(getAttrib().getRelativeScale());
        }
        if ((bitField2 & 8) > 0) {
            writer.writeRawDouble(AngleConverter.degreesToRadians(getAttrib().getObliqueAngle()));
        }
        if ((bitField2 & 16) > 0) {
            IndexEntry style = handleRefs.find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry entry) {
                    return entry.getIndex() == HandleCodes.HARD_POINTER_REFERENCE;
                }
            });
            writer.writeByte((byte) this.objectLink.encode(style.getOffset(), 2));
        }
        if ((bitField2 & 32) > 0) {
            writer.writeByte((byte) getAttrib().getTextFlags());
        }
        if ((bitField2 & 64) > 0) {
            writer.writeByte((byte) getAttrib().getTextJustH());
        }
        if ((bitField2 & 128) > 0) {
            writer.writePoint(getAttrib().getAlignmentPoint());
        }
        if ((bitField2 & 256) > 0) {
            writer.writeExtrusion(getAttrib().getExtrusionDirection());
        }
        if ((bitField2 & 512) > 0) {
            writer.writeRawDouble(getAttrib().getTextStartPoint().getZ());
        }
        getAttrib().setThickness(tagY);
        return true;
    }
}
