/*
 * Loads an MLeader style object from a bit stream and writes it back, keeping read() and write()
 * as mirror images. Each field read into the CadMLeaderStyleObject has a matching slot in write(),
 * and optional fields are gated by the same hooks on both sides. read() ends by collecting the
 * remaining handle references into a list; write() emits that list again, and populateReferences
 * later resolves it against the object collection to set the owner, MLeader, text style and line
 * type handles. Subclasses override the empty hooks and the string codec to add fields or change
 * their encoding.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderStyleObject;
import com.belvovio.viewer.internal.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.bitcodec.PackedIntCodec;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.DoubleRecord;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.cad.reflection2.DisposableEnumerator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class CadMLeaderBase extends CadObjectLoader {
    private CadMLeaderStyleObject leaderObject;
    /**
     * Handle references collected by beforeRead at the end of read(); readXdata writes them back
     * and populateReferences resolves them against loaded objects.
     */
    private ItemList<IndexEntry> references;

    public CadMLeaderBase(CadMLeaderStyleObject obj, int offset, DrawingHeader dh) {
        super(obj, offset, dh);
        leaderObject = obj;
        references = new ItemList<IndexEntry>();
    }

    public final CadMLeaderStyleObject getLeaderObject() {
        return leaderObject;
    }

    @Override
    public void populateOwner(CadDocument doc) {
        // Registers the style object in the document's object list.
        doc.getObjects().addItem(getLeaderObject());
    }

    @Override
    public void read() {
        // The object handle is rebuilt from the loader's base handle before any field is read.
        getLeaderObject().setObjectHandle(CadHandleFactory.create(getBaseHandle(), "X"));
        readXData(getLeaderObject().getXdataContainer());
        // Reactor count; write() always stores 0 in this slot and writes no reactor data.
        getLeaderObject().setNumreactors(readInt());
        // This bit is read and dropped; write() emits false in its place.
        readBit();
        getXdataHandler().read();
        // Hook for subclasses to read extra fields before the line type; the base does nothing,
        // and write() pairs it with writeBlockHeader at the same position.
        writeStyleHeader();
        getLeaderObject().setLeaderLineType(readBitShort());
        getLeaderObject().setLeaderLineWeight(readBitShort());
        getLeaderObject().setContentType(readBitShort());
        getLeaderObject().setPropertyOverrideFlag(readInt());
        getLeaderObject().setAttribute040(readDouble());
        getLeaderObject().setDoglegLength(readDouble());
        getLeaderObject().setTextLeftAttachmentType(readBitShort());
        getLeaderObject().setLeadeLineColor((int) readShort());
        getLeaderObject().setTextColor(readInt());
        getLeaderObject().setEnableLanding(readBit());
        getLeaderObject().setArrowheadSize(readDouble());
        getLeaderObject().setEnableDogleg(readBit());
        getLeaderObject().setBlockContentRotation(readDouble());
        // readString is overridable, so subclasses change the encoding of this name and of the
        // discarded string after it.
        getLeaderObject().setStyleName(readString());
        getLeaderObject().setBlockAttributeWidth(readDouble());
        // A second string is read and discarded; write() emits an empty string in its place.
        readString();
        getLeaderObject().setTextAngleType(readBitShort());
        getLeaderObject().setTextAlignInIPE(readBitShort());
        // The text alignment type and the attribute297 bit exist only when lacksMLeaderVersion is
        // true, which in this class means the xdata has no ACAD_MLEADERVER entry; write() tests
        // the same hook at the same points so both sides stay aligned.
        if (this.lacksMLeaderVersion()) {
            getLeaderObject().setTextAlignmentType(readBitShort());
        }
        getLeaderObject().setBlockContentConnectionType(readBitShort());
        getLeaderObject().setBlockContentColor((int) readShort());
        getLeaderObject().setAttribute045(readDouble());
        getLeaderObject().setEnableFrameText(readBit());
        if (this.lacksMLeaderVersion()) {
            getLeaderObject().setAttribute297(readBit());
        }
        getLeaderObject().setAttribute046(readDouble());
        getLeaderObject().setArrowheadIndex((int) readShort());
        // One vector supplies three attributes: X to 047, Y to 049 and its value component to 140.
        DoubleRecord dr1 = readVector3D();
        getLeaderObject().setAttribute047(dr1.getX());
        getLeaderObject().setAttribute049(dr1.getY());
        getLeaderObject().setAttribute140(dr1.getValue());
        getLeaderObject().setEnableAnnotationScale(readBit());
        getLeaderObject().setAttribute141(readDouble());
        getLeaderObject().setTextDirectionNegative(readBit());
        getLeaderObject().setBlockAttributeIndex(readBitShort());
        getLeaderObject().setAttribute142(readDouble());
        getLeaderObject().setAttribute295(readBit());
        getLeaderObject().setAttribute296(readBit());
        getLeaderObject().setAttribute143(readDouble());
        // Subclass hook for trailing fields; it must run before beforeRead, which consumes the
        // rest of the stream as handle references.
        writeTextAttachments();
        beforeRead();
    }

    /**
     * Emits fields in the order read() consumes them, with null properties replaced by 0 or false
     * through Coalescer. The slots for reactor count, attribute040, 045, 046, 141, 142, 143, 295,
     * 296 and the vector are written as zeros, not the stored values.
     */
    @Override
    public void write(BitBuffer bit_buf) {
        streamHelper.writeXData(getLeaderObject().getXdataContainer());
        streamHelper.writeInt(0);
        streamHelper.writeBool(false);
        getObjectHandleRef().setFlag(false);
        writeBlockHeader();
        streamHelper.writeShort(Coalescer.coalesce(getLeaderObject().getLeaderLineType(), (short) 0));
        streamHelper.writeShort(Coalescer.coalesce(getLeaderObject().getLeaderLineWeight(), (short) 0));
        streamHelper.writeShort(Coalescer.coalesce(getLeaderObject().getContentType(), (short) 0));
        streamHelper.writeInt(Coalescer.coalesce(getLeaderObject().getPropertyOverrideFlag(), 0));
        streamHelper.writeDouble(0);
        streamHelper.writeDouble(Coalescer.coalesce(getLeaderObject().getDoglegLength(), 0.0));
        streamHelper.writeShort(Coalescer.coalesce(getLeaderObject().getTextLeftAttachmentType(), (short) 0));
        // Colors go through writeColor, while read() takes these slots with readShort.
        streamHelper.writeColor(Coalescer.coalesce(getLeaderObject().getLeadeLineColor(), 0));
        streamHelper.writeInt(Coalescer.coalesce(getLeaderObject().getTextColor(), 0));
        streamHelper.writeBool(Coalescer.coalesce(getLeaderObject().getEnableLanding(), false));
        streamHelper.writeDouble(Coalescer.coalesce(getLeaderObject().getArrowheadSize(), 0.0));
        streamHelper.writeBool(Coalescer.coalesce(getLeaderObject().getEnableDogleg(), false));
        streamHelper.writeDouble(Coalescer.coalesce(getLeaderObject().getBlockContentRotation(), 0.0));
        setName4(getLeaderObject().getStyleName());
        streamHelper.writeDouble(Coalescer.coalesce(getLeaderObject().getBlockAttributeWidth(), 0.0));
        // The empty string fills the slot read() discards after the block attribute width.
        setName4("");
        streamHelper.writeShort(Coalescer.coalesce(getLeaderObject().getTextAngleType(), (short) 0));
        streamHelper.writeShort(Coalescer.coalesce(getLeaderObject().getTextAlignInIPE(), (short) 0));
        if (this.lacksMLeaderVersion()) {
            streamHelper.writeShort(Coalescer.coalesce(getLeaderObject().getTextAlignmentType(), (short) 0));
        }
        streamHelper.writeShort(Coalescer.coalesce(getLeaderObject().getBlockContentConnectionType(), (short) 0));
        streamHelper.writeColor(Coalescer.coalesce(getLeaderObject().getBlockContentColor(), 0));
        streamHelper.writeDouble(0);
        streamHelper.writeBool(Coalescer.coalesce(getLeaderObject().getEnableFrameText(), false));
        if (this.lacksMLeaderVersion()) {
            // Placeholder for attribute297, written as false.
            streamHelper.writeBool(false);
        }
        streamHelper.writeDouble(0);
        streamHelper.writeColor(Coalescer.coalesce(getLeaderObject().getArrowheadIndex(), 0));
        streamHelper.writePoint3D(new Cad3DPoint());
        streamHelper.writeBool(Coalescer.coalesce(getLeaderObject().getEnableAnnotationScale(), false));
        streamHelper.writeDouble(0);
        streamHelper.writeBool(Coalescer.coalesce(getLeaderObject().getTextDirectionNegative(), false));
        streamHelper.writeShort(Coalescer.coalesce(getLeaderObject().getBlockAttributeIndex(), (short) 0));
        streamHelper.writeDouble(0);
        streamHelper.writeBool(false);
        streamHelper.writeBool(false);
        streamHelper.writeDouble(0);
        // Subclass trailing fields come first, then the handle references collected during read().
        writeAttachmentData();
        readXdata(bit_buf);
    }

    /**
     * Reads the handle references that remain in the stream.
     */
    @Override
    protected void beforeRead() {
        // Positions the stream at the handle section, then reads references until the bit position
        // comes within 24 of the stream length; a stream already inside that margin adds nothing.
        seekToHandle();
        final int END_OFFSET = 24;
        while (getBitPosition() < getStream().getLength() - END_OFFSET) {
            this.references.addItem(this.readHandleRef());
        }
    }

    /**
     * Writes the collected handle references.
     *
     * @param bitBuffer The bit buffer
     */
    @Override
    protected void readXdata(BitBuffer bitBuffer) {
        advanceHandle();
        {
            Iterator<IndexEntry> enumerator = this.references.iterator();
            try {
                while (enumerator.hasNext()) {
                    IndexEntry e = enumerator.next();
                    // A new PackedIntCodec is created for each entry over the same buffer, and
                    // references are written in the order they were read.
                    new PackedIntCodec(bitBuffer).writeNumber(e);
                }
            } finally {
                // Disposes the iterator only when it is a DisposableEnumerator; a plain iterator
                // needs nothing.
                if (TypeHelper.isInstance(enumerator, DisposableEnumerator.class)) {
                    ((DisposableEnumerator) enumerator).dispose();
                }
            }
        }
    }

    @Override
    public void populateReferences(CadObjectCollection objectCollection) {
        @SuppressWarnings("rawtypes")
        Iterator enumerator = this.references.iterator();
        try {
            while (enumerator.hasNext()) {
                IndexEntry ie = (IndexEntry) enumerator.next();
                // Soft pointers whose offset resolves to no loaded object are skipped.
                if (ie.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    CadObjectLoader obj = objectCollection.getObject(ie.getOffset());
                    if (obj == null) {
                        continue;
                    }
                    // The first resolved soft pointer becomes the soft owner; later ones do not
                    // replace it.
                    if (!getLeaderObject().isSoftOwnerSet()) {
                        getLeaderObject().setSoftOwner(CadHandleFactory.create(obj.getBaseHandle(), "X"));
                    }
                    // Every soft pointer to an MLeaderReader sets the MLeader handle, so the last
                    // such reference in the list wins.
                    if (TypeHelper.isInstanceOf(obj, MLeaderReader.class)) {
                        getLeaderObject().setMLeaderHandle(CadHandleFactory.create(obj.getBaseHandle(), "X"));
                    }
                }
                // Hard pointers with offset 0 are ignored; the others are tested both as a text
                // style record and as a line type record.
                if (ie.getIndex() == HandleCodes.HARD_POINTER_REFERENCE && ie.getOffset() != 0L) {
                    TextStyleRecord trs = TypeHelper.tryCast(objectCollection.getObject(ie.getOffset()), TextStyleRecord.class);
                    LineTypeTableObject lto = TypeHelper.tryCast(objectCollection.getObject(ie.getOffset()), LineTypeTableObject.class);
                    if (trs != null) {
                        getLeaderObject().setLeaderStyleId(trs.getStyleObject().getObjectHandle());
                    }
                    if (lto != null) {
                        getLeaderObject().setLeaderLineTypeId(lto.getLineType().getObjectHandle());
                    }
                    // The scan ends early once both ids are non-empty; otherwise it runs through
                    // every reference.
                    if (!Strings.isEmpty(getLeaderObject().getLeaderStyleId()) && !Strings.isEmpty(getLeaderObject().getLeaderLineTypeId())) {
                        break;
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(enumerator, DisposableEnumerator.class)) {
                ((DisposableEnumerator) enumerator).dispose();
            }
        }
    }

    /**
     * Read-side hook called before the line type; empty here.
     */
    protected void writeStyleHeader() {
    }

    /**
     * Write-side hook at the matching position; empty here.
     */
    protected void writeBlockHeader() {
    }

    /**
     * True when the xdata has no ACAD_MLEADERVER entry; decides whether the text alignment type
     * and the extra bit are present.
     */
    protected boolean lacksMLeaderVersion() {
        return this.getLeaderObject().getXdataContainer().getData("ACAD_MLEADERVER") == null;
    }

    /**
     * Hook for fields after attribute143 in read(); empty here.
     */
    protected void writeTextAttachments() {
    }

    /**
     * Write-side counterpart of writeTextAttachments; empty here.
     */
    protected void writeAttachmentData() {
    }

    @Override
    public String readString() {
        // Base string codec; the subclasses replace it with readString2 and writeString.
        return this.readText();
    }

    @Override
    public void setName4(String value) {
        this.writeText(value);
    }
}
