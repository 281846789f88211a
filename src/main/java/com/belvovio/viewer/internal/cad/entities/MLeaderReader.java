/*
 * Reads and writes a multileader entity. Context data goes through a handler from CadBaseFactory,
 * then come the default text, a fixed list of properties, arrowheads, block attribute entries and
 * trailing text settings. readObjectData hands the handler this reader's stream and bit position
 * and resumes where the handler stopped; writeObjectData writes the handler's data first and then
 * the same fields. After reading, populateReferences turns hard-pointer handles into ids on the
 * leader.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadBaseFactory;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderBlock;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;

import java.util.Iterator;

public class MLeaderReader extends CadReferencedEntity {

    /**
     * The same object passed to super, kept here with its CadMLeader type.
     */
    protected CadMLeader mLeader;
    /**
     * Built once per reader from the header; before each read it is given this reader's stream and
     * bit position.
     */
    private MLeaderContextDataHandler leaderBuilder;

    public MLeaderReader(CadMLeader mLeader, int streamPosition, DrawingHeader header) {
        super(mLeader, streamPosition, header);
        this.mLeader = mLeader;
        this.leaderBuilder = CadBaseFactory.getInstance(header).createContextDataHandler(mLeader, header);
    }

    /**
     * These hooks are empty: onBeforeRead starts readObjectData, onBeforeWrite and onAfterWrite
     * bracket writeObjectData, and onAfterProperties then onAfterRead close readProperties.
     */
    protected void onBeforeRead() {

    }

    protected void onBeforeWrite() {

    }

    protected void onAfterRead() {

    }

    protected void onAfterWrite() {
    }

    protected void onAfterProperties() {

    }

    protected final CadMLeader getMLeader() {
        return this.mLeader;
    }

    /**
     * Called after the default text; the field order must match writeObjectData and
     * writeTrailingProperties exactly.
     */
    protected void readProperties() {
        mLeader.setPropertyOverrideFlag(this.readBitLong());
        mLeader.setLeaderType(this.readBitShort());
        mLeader.setLeaderLineColor(this.readShort());
        // Line weight is read as a bit-long and narrowed to short, so values outside the short
        // range wrap.
        mLeader.setLeaderLineWeight((short) this.readBitLong());
        mLeader.setEnableLanding(this.readBit());
        mLeader.setEnableDogleg(this.readBit());

        mLeader.setDoglegLength(this.readDouble());
        mLeader.setArrowheadSize(this.readDouble());

        mLeader.setContentType(this.readBitShort());
        mLeader.setTextLeftAttachmentType(this.readBitShort());
        mLeader.setTextRightAttachmentType(this.readBitShort());
        mLeader.setTextAngleType(this.readBitShort());
        mLeader.setTextAlignmentType(this.readBitShort());
        mLeader.setTextColor(this.readShort());
        mLeader.setEnableFrameText(this.readBit());
        mLeader.setBlockContentColor(this.readShort());
        readBitPoint3D(mLeader.getBlockContentScale());
        // The stream holds radians; the object keeps degrees, e.g. π becomes 180.
        mLeader.setBlockContentRotation(AngleConverter.radiansToDegrees(this.readDouble()));
        mLeader.setBlockContentConnectionType(this.readBitShort());
        mLeader.setEnableAnnotationScale(this.readBit());

        readArrowheads();

        // A count of zero or less skips the loop entirely.
        int blockCount = this.readBitLong();

        for (int i = 0; i < blockCount; i++) {
            // The handler offset is reset only before the first block, so with a count of 0 it is
            // never touched.
            if (i == 0) {

                this.setHandlerOffset(0);
            }

            CadMLeaderBlock block;
            block = new CadMLeaderBlock();

            // Each block entry is text, then index, then width.
            block.setBlockAttributeTextString(this.readText());
            block.setBlockAttributeIndex(this.readBitShort());
            block.setBlockAttributeWidth(this.readDouble());
            mLeader.b().addItem(block);
        }

        // These trailing fields are read in the order writeTrailingProperties writes them.
        mLeader.setTextDirectionNegative(this.readBit());
        mLeader.setTextAlignInIpe(this.readBitShort());
        mLeader.setTextAttachmentPoint(this.readBitShort());

        mLeader.setTextHeight(this.readDouble());

        onAfterProperties();
        onAfterRead();

    }

    protected void readArrowheads() {
        int numLeaderIndices = this.readBitLong();
        for (int i = 0; i < numLeaderIndices; i++) {
            // Each pass overwrites the index, so only the last bit counts; bits 1, 0, 1 leave the
            // index at 1.
            mLeader.setArrowheadIndex(this.readBit() ? 1 : 0);
        }
    }

    protected void writeTrailingProperties() {
        // always one arrowhead entry and no block entries are written
        int numLeaderIndices = 1;
        // The single bit written is true when the index is nonzero, which readArrowheads reads
        // back as 1.
        this.builder.writeBitLong(numLeaderIndices);
        for (int i = 0; i < numLeaderIndices; i++) {
            this.builder.writeBit(mLeader.getArrowheadIndex() != 0);
        }
        int blockCount = 0;
        this.builder.writeBitLong(blockCount);

        for (int i = 0; i < blockCount; i++) {
            writeText((String) null);
            this.builder.writeBitShort((short) 0);
            this.builder.writeDouble(0.0);
        }

        // The trailing fields follow the block count, in the same order readProperties reads them.
        this.builder.writeBit(mLeader.getTextDirectionNegative());
        this.builder.writeBitShort(mLeader.getTextAlignInIpe());
        this.builder.writeBitShort(mLeader.getTextAttachmentPoint());
        this.builder.writeDouble(mLeader.getTextHeight());
    }

    @Override
    public void writeText(String name) {
        this.writeStreamText(name);
    }

    @Override
    public String readText() {
        return this.readStreamText();
    }

    @Override
    protected boolean writeObjectData(BitBuffer bitData) {

        this.onBeforeWrite();

        // The handler's context data comes first and the default text follows, as on the read
        // side.
        this.leaderBuilder.write(bitData);

        this.writeText(this.mLeader.getContextData().getDefaultText());
        this.builder.writeBitLong(this.mLeader.getPropertyOverrideFlag());
        this.builder.writeBitShort(this.mLeader.getLeaderType());
        this.builder.writeShort(this.mLeader.getLeaderLineColor());
        this.builder.writeBitLong(this.mLeader.getLeaderLineWeight());
        this.builder.writeBit(this.mLeader.getEnableLanding());
        this.builder.writeBit(this.mLeader.getEnableDogleg());
        this.builder.writeDouble(this.mLeader.getDoglegLength());
        this.builder.writeDouble(this.mLeader.getArrowheadSize());
        this.builder.writeBitShort(this.mLeader.getContentType());
        this.builder.writeBitShort(this.mLeader.getTextLeftAttachmentType());
        this.builder.writeBitShort((short) this.mLeader.getTextRightAttachmentType());
        this.builder.writeBitShort(this.mLeader.getTextAngleType());
        this.builder.writeBitShort(this.mLeader.getTextAlignmentType());
        this.builder.writeShort(this.mLeader.getTextColor());
        this.builder.writeBit(this.mLeader.getEnableFrameText());
        this.builder.writeShort(this.mLeader.getBlockContentColor());
        this.builder.writeBitPoint3D(this.mLeader.getBlockContentScale());
        // Degrees go back to radians, e.g. 180 is written as π.
        this.builder.writeDouble(AngleConverter.degreesToRadians(this.mLeader.getBlockContentRotation()));
        this.builder.writeBitShort(this.mLeader.getBlockContentConnectionType());
        this.builder.writeBit(this.mLeader.getEnableAnnotationScale());

        this.writeTrailingProperties();


        this.onAfterWrite();
        return true;
    }

    @Override
    public void read() {

        // preBuild rewinds the handle before the base read; subclasses can override it to change
        // that step.
        this.preBuild();
        super.read();

    }

    protected void preBuild() {
        this.rewindHandle();
    }

    @Override
    public boolean readObjectData() {
        this.onBeforeRead();
        // The handler reads from the same stream, starting at this reader's current bit.
        this.leaderBuilder.setStream(this.getStream());
        this.leaderBuilder.setBitPosition(this.getBitPosition());
        this.leaderBuilder.read();

        // Copying the handler's position back makes the default text start after the context data;
        // without it those bits would be read again.
        this.setBitPosition(this.leaderBuilder.getBitPosition());

        // The default text is kept on the context data, the same place writeObjectData takes it
        // from.
        this.mLeader.getContextData().setDefaultText(this.readText());

        this.readProperties();

        return true;
    }

    @Override
    public void write(BitBuffer bitData) {
        this.writeOwnerReferences();
        super.write(bitData);
        this.syncStreamState();
    }

    @Override
    protected void readHandles() {
        this.seekToHandle();
        super.readHandles();
    }

    @Override
    protected void writeHandles(BitBuffer bitData) {
        this.advanceHandle();
        super.writeHandles(bitData);
    }

    @Override
    public void populateReferences(CadObjectCollection objectsCollection) {
        super.populateReferences(objectsCollection);
        Iterator sInformation0 = getHandleRefs().iterator();

        try {


            while (sInformation0.hasNext()) {
                IndexEntry sInformation2 = (IndexEntry) sInformation0.next();

                // Only hard pointers with a nonzero offset count; the same offset is looked up
                // once per candidate type, and TypeHelper.as gives null when the type does not
                // match.
                if ((sInformation2.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) && (sInformation2.getOffset() != 0L)) {

                    CadBlockRecordBase Obj0 = TypeHelper.as(objectsCollection.getObject(sInformation2.getOffset()), CadBlockRecordBase.class);
                    TextStyleRecord Obj1 = TypeHelper.as(objectsCollection.getObject(sInformation2.getOffset()), TextStyleRecord.class);

                    LineTypeTableObject Obj2 = TypeHelper.as(objectsCollection.getObject(sInformation2.getOffset()), LineTypeTableObject.class);
                    CadMLeaderBase Obj3 = TypeHelper.as(objectsCollection.getObject(sInformation2.getOffset()), CadMLeaderBase.class);

                    // Each matching type sets its own id, and a later entry of the same type
                    // overwrites an earlier one.
                    if (Obj0 != null) {
                        this.mLeader.setArrowHeadId1(Obj0.getTableObject().getObjectHandle());
                    }

                    if (Obj1 != null) {
                        this.mLeader.getContextData().setTextStyleID(Obj1.getStyleObject().getObjectHandle());
                    }

                    if (Obj2 != null) {
                        this.mLeader.setLeaderLineTypeID(Obj2.getLineType().getObjectHandle());
                    }

                    if (Obj3 != null) {
                        this.mLeader.setLeaderStyleId(Obj3.getLeaderObject().getObjectHandle());
                    }
                }
            }
        } finally {
            // The iterator is disposed when it is Disposable, even if a lookup throws.
            if (TypeHelper.is(sInformation0, Disposable.class)) ((Disposable) sInformation0).dispose();
        }

    }
}
