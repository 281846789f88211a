/*
 * Decodes and encodes an attribute definition entity. readExtraFields fills the CadAttDef from the
 * bit stream, and a bitShorts mask decides which optional fields are present; writeExtraFields
 * emits the fields from the model under the mask its caller passes in. The optional text style
 * arrives as a handle, which readExtraFields stores as a hard-pointer entry in the handle
 * references. populateReferences later resolves that entry against the loaded object collection
 * and copies the style's name onto the definition, so it must run after reading and once the
 * referenced objects are in the collection.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.viewer.internal.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class AttDefEntityHandler extends AttDefEntity {

    public AttDefEntityHandler(CadAttDef attDef, int iBits, DrawingHeader fileHeader) {
        super(attDef, iBits, fileHeader);
    }

    @Override
    public void read() {
        // Only handle references are gathered here; field values are decoded in readExtraFields.
        this.readReferences();
    }

    @Override
    public void write(BitBuffer buffer) {
        this.writeEntityData(buffer);
    }

    @Override
    public void populateReferences(CadObjectCollection cadObjectCollection) {
        super.populateReferences(cadObjectCollection);

        // Every hard-pointer entry is tried in turn. Any entry that resolves to a TextStyleRecord
        // sets the style name, so when several match the last one wins; entries that resolve to
        // another type or to nothing are skipped.
        Iterator referenceIterator = getHandleRefs().iterator();
        try
        {
            while (referenceIterator.hasNext())
            {
                IndexEntry reference = (IndexEntry)referenceIterator.next();
                if (reference.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) // find style
                {
                    TextStyleRecord style = TypeHelper.asType(cadObjectCollection.getObject(reference.getOffset()), TextStyleRecord.class);

                    if (style != null)
                    {
                        this.getAttDef().setStyleName(style.getStyleObject().getStyleName());
                    }
                }
            }
        }
        finally
        {
            // Disposal sits in finally so that an exception from a lookup still releases an
            // iterator that implements Disposable.
            if (TypeHelper.isAssignable(referenceIterator, Disposable.class))
            {
                ((Disposable)referenceIterator).dispose();
            }
        }
    }

    /**
     * Reads the fixed fields first, then one optional field per set bit of bitShorts in ascending
     * bit order. A clear bit leaves that property at whatever value the definition already held.
     */
    @Override
    protected boolean readExtraFields(byte eflags, short bitShorts, double elevation, double thickness)
    {
        // first point
        this.readPoint2DInto(this.getAttDef().getFirstAlignment());
        // The stream gives only X and Y here, so Z takes the entity elevation unless bit 512 later
        // overrides it.
        this.getAttDef().getFirstAlignment().setZ(elevation);

        this.getAttDef().setTextHeight(this.readRawDouble());
        this.getAttDef().setDefaultString(this.decodeText(this.readRawText()));
        this.getAttDef().setPromptString(this.decodeText(this.readRawText()));
        this.getAttDef().setDefinitionTagString(this.decodeText(this.readRawText()));
        // The id is set to the tag string, so two definitions with the same tag end up with the
        // same id.
        this.getAttDef().setId(this.getAttDef().getDefinitionTagString());
        // Masking with 255 turns the signed byte into 0..255; a raw byte of -1 becomes 255 rather
        // than -1.
        this.getAttDef().setFlags(((short)(readByteCompact() & 255)));

        if ((bitShorts & 1) > 0)
        {
            this.getAttDef().setFieldLength(((short)(this.readByteCompact() & 255)));
        }

        if ((bitShorts & 2) > 0)
        {
            // Angles are radians in the stream and degrees on the model; a stored 1.5708 reads
            // back as about 90.
            this.getAttDef().setRotationAngle(AngleConverter.radiansToDegrees(this.readRawDouble()));
        }

        if ((bitShorts & 4) > 0)
        {
            this.getAttDef().setScaleX(this.readRawDouble());
        }

        if ((bitShorts & 8) > 0)
        {
            this.getAttDef().setObliqueAngle(AngleConverter.radiansToDegrees(this.readRawDouble()));
        }

        if ((bitShorts & 16) > 0)
        {
            IndexEntry styleRef = new IndexEntry();
            styleRef.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            // The style is not looked up here but recorded as a hard-pointer handle reference;
            // populateReferences resolves the offset later against the full object collection.
            styleRef.setOffset((long)objectLink.resolveHandle(readByteCompact() & 255, 2));

            handleRefs.addItem(styleRef);
        }

        if ((bitShorts & 32) > 0)
        {
            this.getAttDef().setGenerationFlag(((short)(readByteCompact() & 255)));
        }

        if ((bitShorts & 64) > 0)
        {
            this.getAttDef().setHorizontalAlignment(((short)(this.readByteCompact() & 255)));
        }

        if ((bitShorts & 128) > 0)
        {
            this.readPoint2DInto(this.getAttDef().getSecondAlignment());
            this.getAttDef().getSecondAlignment().setZ(elevation);
        }

        if ((bitShorts & 256) > 0)
        {
            this.readPoint3DInto(this.getAttDef().getExtrusionDirection());
        }

        // When bit 512 is set, its value replaces the elevation Z on both alignment points. This
        // includes a second point that was never read because bit 128 was clear.
        if ((bitShorts & 512) > 0)
        {
            double z = readRawDouble();
            this.getAttDef().getFirstAlignment().setZ(z);
            this.getAttDef().getSecondAlignment().setZ(z);
        }
        // Thickness comes from the caller's parameter, not from the stream.
        this.getAttDef().setThickness(thickness);
        return true;
    }

    /**
     * The caller supplies bitShort; this method does not derive the mask from the model, it only
     * follows it.
     */
    @Override
    protected boolean writeExtraFields(BitBuffer buffer, byte eFlags, short bitShort, double elevation, double thickness)
    {
        writer.writePoint2D(this.getAttDef().getFirstAlignment());
        writer.writeRawDouble(this.getAttDef().getTextHeight());
        writer.writeTextString(this.getAttDef().getDefaultString());
        writer.writeTextString(this.getAttDef().getPromptString());
        writer.writeTextString(this.getAttDef().getDefinitionTagString());

        // The narrowing cast keeps the low eight bits, mirroring the 255 mask on read; a flags
        // value of 300 is written as 44.
        writer.writeRawByte((byte)this.getAttDef().getFlags());

        if ((bitShort & 1) > 0)
        {
            writer.writeRawByte((byte)this.getAttDef().getFieldLength());
        }

        if ((bitShort & 2) > 0)
        {
            // Degrees from the model go back to radians, undoing the conversion done on read.
            writer.writeRawDouble(AngleConverter.degreesToRadians(this.getAttDef().getRotationAngle()));
        }

        if ((bitShort & 4) > 0)
        {
            writer.writeRawDouble(this.getAttDef().getScaleX());
        }

        if ((bitShort & 8) > 0)
        {
            writer.writeRawDouble(AngleConverter.degreesToRadians(this.getAttDef().getObliqueAngle()));
        }

        if ((bitShort & 32) > 0)
        {
            writer.writeRawByte((byte)this.getAttDef().getGenerationFlag());
        }

        if ((bitShort & 64) > 0)
        {
            writer.writeRawByte((byte)this.getAttDef().getHorizontalAlignment());
        }

        if ((bitShort & 128) > 0)
        {
            writer.writePoint2D(this.getAttDef().getSecondAlignment());
        }

        if ((bitShort & 256) > 0)
        {
            writer.writePoint3D(this.getAttDef().getExtrusionDirection());
        }

        if ((bitShort & 512) > 0)
        {
            // Only the first alignment point's Z is written, so a different Z on the second point
            // does not survive a write and read.
            writer.writeRawDouble(this.getAttDef().getFirstAlignment().getZ());
        }
        return true;
    }
}
