/*
 * Reads and writes the common text part of a dimension entity and resolves its style, association
 * and block references. isDeferred reads the extrusion, middle text location, flags, text,
 * rotation and attachment fields into the CadDimensionBase, and writesExtraData emits the same
 * fields in the same order. Version-dependent fields go through a DimensionTextHandler chosen by
 * CadBaseFactory from the drawing header. The nested handlers build on each other, adding
 * attachment fields, then three style bits and a leading byte, and the last one drops that byte
 * again. The text point and elevation are kept on this object between read and write.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadBaseFactory;
import com.belvovio.viewer.internal.c.a.cd.g.objects.DoubleRecord;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.cad.spline.GeometryUtils;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.Tag;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class DimensionTextObject extends CadReferencedEntity {
    protected CadDimensionBase dimension;
    /**
     * Second point read after the style refs; it is written back unchanged at the end of
     * writesExtraData and copied into points by applyTextPoint.
     */
    private final DoubleRecord textPoint;
    /**
     * Chosen once in the constructor from the header; the same handler serves both reading and
     * writing, so both sides use one layout.
     */
    private final DimensionTextHandler handler2;
    private double elevation;
    /**
     * Internal flags: 0x80 is set when bit 0 of the read flag byte is clear, and 0x20 is set when
     * bit 1 is set.
     */
    protected int flags;

    public DimensionTextObject(CadDimensionBase cadDimension, int loaderOffset, DrawingHeader header) {
        super(cadDimension, loaderOffset, header);
        this.dimension = cadDimension;
        this.textPoint = new DoubleRecord();
        this.handler2 = CadBaseFactory.forHeader(header).createHandler(this);
    }

    protected final double getElevation() {
        return this.elevation;
    }

    protected final void applyTextPoint(Cad3DPoint currentPoint) {
        currentPoint.setX(this.textPoint.getX());
        currentPoint.setY(this.textPoint.getY());
        currentPoint.setZ(this.elevation);
    }

    /**
     * Zero counts as unset here. For example, a text point of (0, 5) with elevation 0 changes only
     * Y.
     */
    protected final void applyTextPointIfSet(Cad3DPoint currentPoint) {
        if (this.textPoint.getX() != 0) currentPoint.setX(this.textPoint.getX());
        if (this.textPoint.getY() != 0) currentPoint.setY(this.textPoint.getY());
        if (this.elevation != 0) currentPoint.setZ(this.elevation);
    }

    @Override
    public String readString() {
        return this.readText();
    }

    @Override
    public void writeStringValue(String value) {
        this.writeText(value);
    }

    protected void readHandleRefs() {
        this.handler2.readHandleRefs();
    }

    protected void readStyleRefs() {
        this.handler2.readStyleRefs();
    }

    protected void readAttachmentFields() {
        this.handler2.readAttachmentFields();
    }

    protected void writeColor() {
        this.handler2.writeColor();
    }

    protected void writeAttachmentFieldsEnd() {
        this.handler2.writeAttachmentFieldsEnd();
    }

    protected void writeTextFields() {
        this.handler2.writeTextFields();
    }

    protected void writeHandles() {
    }

    @Override
    public void populateReferences(CadObjectCollection questor) {
        super.populateReferences(questor);

        // First pass: the first hard pointer that resolves to a DimStyleBase sets the style name
        // and ends the pass. Soft pointers met before it that resolve to a ButtonAppearance set
        // the associative handle, with later ones overwriting earlier ones.
        Iterator iterator = this.getHandleRefs().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry entry = (IndexEntry) iterator.next();
                if (entry.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) {
                    DimStyleBase style = TypeHelper.castAs(questor.getObject(entry.getOffset()), DimStyleBase.class);
                    if (style != null) {
                        this.dimension.setStyleName(style.getTable().getStyleName());
                        break;
                    }
                } else if (entry.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    ButtonAppearance buttonAppearance = TypeHelper.castAs(questor.getObject(entry.getOffset()), ButtonAppearance.class);
                    if (buttonAppearance != null) {
                        this.dimension.setDimAssocHandle(CadHandleFactory.format(buttonAppearance.getBaseHandle(), "X"));
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Second pass over the same list: the first hard pointer that resolves to a block record
        // supplies the block name and returns. Hard pointers to styles are skipped because castAs
        // yields null for them.
        Iterator iterator2 = this.getHandleRefs().iterator();
        try {
            while (iterator2.hasNext()) {
                IndexEntry entry = (IndexEntry) iterator2.next();
                if (entry.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) {
                    CadBlockRecordBase curBlockHeader = TypeHelper.castAs(questor.getObject(entry.getOffset()), CadBlockRecordBase.class);
                    if (curBlockHeader != null) {
                        this.dimension.setBlockName(curBlockHeader.getTableObject().getBlockName());
                        return;
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
    }

    @Override
    public boolean isDeferred() {
        // Read order must match writesExtraData field for field: handler refs, extrusion, raw X/Y,
        // elevation, flag byte, text, rotation, direction, four ignored doubles, attachment
        // fields, style bits and text point.
        this.readHandleRefs();
        this.readPoint3D(this.dimension.getExtrusionDirection());
        this.dimension.getMiddleTextLocation().setX(this.readRawDouble());
        this.dimension.getMiddleTextLocation().setY(this.readRawDouble());
        this.elevation = this.readDouble();
        this.dimension.getMiddleTextLocation().setZ(this.getElevation());

        byte flag1 = this.readByteCompact();
        // For example, flag byte 0x02 has bit 0 clear and bit 1 set, giving flags 0x80 | 0x20 =
        // 0xA0. Bits are OR-ed in, so flags already set stay set.
        if ((0xff & flag1 & 0x01) == 0) {
            this.flags |= 0x80;
        }
        if ((0xff & flag1 & 0x02) != 0) {
            this.flags |= 0x20;
        }
        this.dimension.setFlag1(flag1);
        this.dimension.setText(this.readString());
        // The rotation is stored in degrees; writesExtraData converts it back to radians.
        this.dimension.setTextRotationAngle(AngleConverter.radiansToDegrees(this.readDouble()));
        this.dimension.setHorizontalDirection(this.readDouble());
        this.readDouble(); // UnusedDouble
        this.readDouble(); // UnusedDouble
        this.readDouble(); // UnusedDouble
        this.readDouble(); // UnusedDouble
        this.readAttachmentFields();
        this.readStyleRefs();

        this.textPoint.setX(this.readRawDouble());
        this.textPoint.setY(this.readRawDouble());

        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer streamWriter) {
        // writeHandles is empty in this class; writeColor lets the handler emit its leading byte,
        // if any, before the extrusion.
        this.writeHandles();
        this.writeColor();
        this.streamHelper.writePoint3D(this.dimension.getExtrusionDirection());
        this.streamHelper.writeRawDouble(this.dimension.getMiddleTextLocation().getX());
        this.streamHelper.writeRawDouble(this.dimension.getMiddleTextLocation().getY());
        this.streamHelper.writeDouble(this.elevation);

        // 0x80 absent from flags sets bit 0 of the byte, and 0x20 present sets bit 1.
        byte datValue = 0;
        if ((this.flags & 0x80) == 0) datValue |= 0x01;
        if ((this.flags & 0x20) > 0) datValue |= 0x02;
        this.streamHelper.writeByte(datValue);
        this.writeStringValue(this.dimension.getText());
        this.streamHelper.writeDouble(GeometryUtils.degToRad(this.dimension.getTextRotationAngle()));
        // A null horizontal direction is written as 0, and the four fixed doubles that follow fill
        // the four doubles that isDeferred skips.
        this.streamHelper.writeDouble(this.dimension.getHorizontalDirection() == null ? 0 : this.dimension.getHorizontalDirection().doubleValue());
        this.streamHelper.writeDouble(1);
        this.streamHelper.writeDouble(1);
        this.streamHelper.writeDouble(1);
        this.streamHelper.writeDouble(0);

        // Same order as reading: the handler's attachment fields, then its style bits, then the
        // raw text point.
        this.writeTextFields();
        this.writeAttachmentFieldsEnd();
        this.streamHelper.writeRawDouble(this.textPoint.getX());
        this.streamHelper.writeRawDouble(this.textPoint.getY());
        return true;
    }

    /**
     * Base handler whose hooks are all empty, so no version-specific fields are read or written.
     */
    public static class DimensionTextHandler {
        private DimensionTextObject owner;

        @Tag(text = "Reader")
        protected final DimensionTextObject getOwner() {
            return this.owner;
        }

        @Tag(text = "Reader")
        protected final void setOwner(DimensionTextObject value) {
            this.owner = value;
        }

        public DimensionTextHandler(DimensionTextObject owner) {
            this.setOwner(owner);
        }

        public void readStyleRefs() {
        }

        public void readAttachmentFields() {
        }

        public void readHandleRefs() {
        }

        public void writeAttachmentFieldsEnd() {
        }

        public void writeTextFields() {
        }

        public void writeColor() {
        }
    }

    public static class DimensionAttachmentHandler extends DimensionTextHandler {
        public DimensionAttachmentHandler(DimensionTextObject owner) {
            super(owner);
        }

        @Override
        public void readAttachmentFields() {
            // Reads the attachment type and line spacing as bit shorts, then the spacing factor
            // and actual measurement as doubles, in the same order writeTextFields writes them.
            this.getOwner().dimension.setAttachmentType(this.getOwner().readBitShort());
            this.getOwner().dimension.setTextLineSpacing(this.getOwner().readBitShort());
            this.getOwner().dimension.setDimensionTextLineSpacingFactor(this.getOwner().readDouble());
            this.getOwner().dimension.setActualMeasurement(this.getOwner().readDouble());
        }

        @Override
        public void writeTextFields() {
            this.getOwner().streamHelper.writeBitShort(this.getOwner().dimension.getAttachmentType());
            // Null spacing values are written as 0 so the field count stays fixed.
            this.getOwner().streamHelper.writeBitShort(Coalescer.coalesce(this.getOwner().dimension.getTextLineSpacing(), (short) 0).shortValue());
            this.getOwner().streamHelper.writeDouble(Coalescer.coalesce(this.getOwner().dimension.getDimensionTextLineSpacingFactor(), 0d).doubleValue());
            this.getOwner().streamHelper.writeDouble(this.getOwner().dimension.getActualMeasurement());
        }
    }

    public static class DimensionFieldWriter extends DimensionAttachmentHandler {
        public DimensionFieldWriter(DimensionTextObject owner) {
            super(owner);
        }

        @Override
        public void readStyleRefs() {
            // Three bits are consumed and discarded on read; writeAttachmentFieldsEnd writes three
            // false bits at the same spot.
            for (int i = 0; i < 3; i++) this.getOwner().readBit();
        }

        @Override
        public void writeAttachmentFieldsEnd() {
            for (int i = 0; i < 3; i++) this.getOwner().streamHelper.writeBit(false);
        }

        @Override
        public void readHandleRefs() {
            // One byte before the extrusion is read and discarded; writeColor writes a zero byte
            // in its place.
            this.getOwner().readByteCompact();
        }

        @Override
        public void writeColor() {
            this.getOwner().streamHelper.writeByte((byte) 0);
        }
    }

    public static class EmptyDimensionTextHandler extends DimensionFieldWriter {
        public EmptyDimensionTextHandler(DimensionTextObject owner) {
            super(owner);
        }

        /**
         * Drops the leading byte on both read and write while keeping the three style bits and the
         * attachment fields.
         */
        @Override
        public void readHandleRefs() {
        }

        @Override
        public void writeColor() {
        }
    }
}
