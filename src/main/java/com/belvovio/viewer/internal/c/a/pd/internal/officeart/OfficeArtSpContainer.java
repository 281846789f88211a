/*
 * Reads and writes a 0xf004 shape container: a header, an optional child shape, the shape flags,
 * an optional textbox, then up to nine more optional records. Each optional record except the
 * textbox is detected by peeking at the next record's signature. Because two pairs of fields share
 * a signature, read order decides the slot. The first secondary-FOPT match fills clientAnchor and
 * a later one fills secondaryAnchor, and likewise for the two tertiary-FOPT fields. Writing emits
 * every non-null field in the same order and then patches the header length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidFormatException;

/**
 * Shape container structure
 */
public class OfficeArtSpContainer extends AbstractMlWriter {
    /**
     * Replaced by a fresh template on each write; its length is filled in after the body has been
     * emitted.
     */
    private OfficeArtRecordHeader header = new OfficeArtRecordHeader();
    /**
     * Stays null unless its signature appears directly after the header.
     */
    private OfficeArtChildShape childShape = null;
    /**
     * Present on every read and write, and its anchor and background flags decide whether a
     * textbox is read.
     */
    private OfficeArtShapeFlags shapeFlags = new OfficeArtShapeFlags();
    /**
     * Chosen by the shape flags rather than by a signature: read only when an anchor is reported
     * and the shape is not background.
     */
    private OfficeArtFPSPL textbox = null;
    private TransformState fopt = null;
    /**
     * Holds the first record that matches the secondary-FOPT signature, checked right after the
     * transform-state slot.
     */
    private OfficeArtSecondaryFOPT clientAnchor = null;
    /**
     * Holds the first tertiary-FOPT match, checked right after the first secondary-FOPT slot.
     */
    private OfficeArtTertiaryFopt tertiaryFopt = null;
    private OfficeArtFoptExtended foptExt = null;
    /**
     * Holds the record matched by OfficeArtClientAnchor's anchor header.
     */
    private OfficeArtClientAnchor nonPrimitive = null;
    private OfficeArtChildAnchor childAnchor = null;
    private OfficeArtClientData clientData = null;
    /**
     * Filled only when a secondary-FOPT record appears after the client-data slot; one found at
     * the earlier position goes to clientAnchor.
     */
    private OfficeArtSecondaryFOPT secondaryAnchor = null;
    /**
     * Filled only when a tertiary-FOPT record appears after the second secondary-FOPT slot.
     */
    private OfficeArtTertiaryFopt secondaryTertiary = null;

    public OfficeArtRecordHeader getHeader() {
        return header;
    }

    public void setHeader(OfficeArtRecordHeader value) {
        header = value;
    }

    public OfficeArtChildShape getChildShape() {
        return childShape;
    }

    public void setChildShape(OfficeArtChildShape value) {
        childShape = value;
    }

    public OfficeArtShapeFlags getShapeFlags() {
        return shapeFlags;
    }

    public void setShapeFlags(OfficeArtShapeFlags value) {
        shapeFlags = value;
    }

    public OfficeArtFPSPL getTextbox() {
        return textbox;
    }

    public void setTextbox(OfficeArtFPSPL value) {
        textbox = value;
    }

    public TransformState getFopt() {
        return fopt;
    }

    public void setFopt(TransformState value) {
        fopt = value;
    }

    public OfficeArtSecondaryFOPT getClientAnchor() {
        return clientAnchor;
    }

    public void setClientAnchor(OfficeArtSecondaryFOPT value) {
        clientAnchor = value;
    }

    public OfficeArtTertiaryFopt getTertiaryFopt() {
        return tertiaryFopt;
    }

    public void setTertiaryFopt(OfficeArtTertiaryFopt value) {
        tertiaryFopt = value;
    }

    public OfficeArtFoptExtended getFoptExt() {
        return foptExt;
    }

    public void setFoptExt(OfficeArtFoptExtended value) {
        foptExt = value;
    }

    public OfficeArtClientAnchor getNonPrimitive() {
        return nonPrimitive;
    }

    public void setNonPrimitive(OfficeArtClientAnchor value) {
        nonPrimitive = value;
    }

    public OfficeArtChildAnchor getChildAnchor() {
        return childAnchor;
    }

    public void setChildAnchor(OfficeArtChildAnchor value) {
        childAnchor = value;
    }

    public OfficeArtClientData getClientData() {
        return clientData;
    }

    public void setClientData(OfficeArtClientData value) {
        clientData = value;
    }

    public OfficeArtSecondaryFOPT getSecondaryAnchor() {
        return secondaryAnchor;
    }

    public void setSecondaryAnchor(OfficeArtSecondaryFOPT value) {
        secondaryAnchor = value;
    }

    public OfficeArtTertiaryFopt getSecondaryTertiary() {
        return secondaryTertiary;
    }

    public void setSecondaryTertiary(OfficeArtTertiaryFopt value) {
        secondaryTertiary = value;
    }

    /**
     * Instance 15, version 0, type 0xf004; OfficeArtSpgrContainerFileBlock also returns this
     * pattern when it peeks a shape.
     */
    public static OfficeArtRecordSignature createPattern() {
        OfficeArtRecordSignature signature = new OfficeArtRecordSignature();
        signature.setInstance((short) 15);
        signature.setVersion((short) 0);
        signature.setInt(0xf004);

        return signature;
    }

    @Override
    protected void writeText(BinaryReader stream) {
        // The header is validated before it is consumed; a mismatch throws before anything is
        // read.
        if (!OfficeArtRecordSignature.matches(createPattern(), stream))
            throw new InvalidFormatException("'OfficeArtSpContainer' structure is not valid");

        getHeader().visitText(stream);
        if (OfficeArtRecordSignature.matches(OfficeArtChildShape.createPattern(), stream)) {
            setChildShape(new OfficeArtChildShape());
            getChildShape().visitText(stream);
        }

        getShapeFlags().visitText(stream);
        // For example, flags that report an anchor but mark the shape as background skip the
        // textbox, so the next peek sees the following record.
        if (getShapeFlags().isHaveAnchor() && !getShapeFlags().isBackground()) {
            setTextbox(new OfficeArtFPSPL());
            getTextbox().visitText(stream);

        }

        // Each optional check peeks without consuming, and this order must match writeBinary so
        // that a written container reads back into the same fields.
        if (OfficeArtRecordSignature.matches(TransformState.createPattern(), stream)) {
            setFopt(new TransformState());
            getFopt().visitText(stream);
        }

        if (OfficeArtRecordSignature.matches(OfficeArtSecondaryFOPT.getSecondaryFoptSignature(), stream)) {
            setClientAnchor(new OfficeArtSecondaryFOPT());
            getClientAnchor().visitText(stream);
        }

        if (OfficeArtRecordSignature.matches(OfficeArtTertiaryFopt.createPattern(), stream)) {
            setTertiaryFopt(new OfficeArtTertiaryFopt());
            getTertiaryFopt().visitText(stream);
        }

        if (OfficeArtRecordSignature.matches(OfficeArtFoptExtended.createPattern(), stream))
        {
            setFoptExt(new OfficeArtFoptExtended());
            getFoptExt().visitText(stream);
        }

        if (OfficeArtRecordSignature.matches(OfficeArtClientAnchor.createAnchorHeader(), stream))
        {
            setNonPrimitive(new OfficeArtClientAnchor());
            getNonPrimitive().visitText(stream);
        }

        if (OfficeArtRecordSignature.matches(OfficeArtChildAnchor.createPattern(), stream))
        {
            setChildAnchor(new OfficeArtChildAnchor());
            getChildAnchor().visitText(stream);
        }

        if (OfficeArtRecordSignature.matches(OfficeArtClientData.createPattern(), stream))
        {
            setClientData(new OfficeArtClientData());
            getClientData().visitText(stream);
        }

        // Uses the same signature test as the clientAnchor check; only the position in this
        // sequence separates the two fields.
        if (OfficeArtRecordSignature.matches(OfficeArtSecondaryFOPT.getSecondaryFoptSignature(), stream))
        {
            setSecondaryAnchor(new OfficeArtSecondaryFOPT());
            getSecondaryAnchor().visitText(stream);
        }

        if (OfficeArtRecordSignature.matches(OfficeArtTertiaryFopt.createPattern(), stream))
        {
            setSecondaryTertiary(new OfficeArtTertiaryFopt());
            getSecondaryTertiary().visitText(stream);
        }

    }

    @Override
    protected void writeBinary(BinaryWriter stream) {
        // A fresh header on each write discards values that were read in; the length is set after
        // the body is known.
        setHeader(createPattern().toRecordHeader());

        // Recorded before the header so that the patch can seek back to it.
        long start = stream.getBaseStream().getPosition();
        getHeader().visitBinary(stream);

        if (getChildShape() != null)
            getChildShape().visitBinary(stream);

        // Written in every case, just as writeText always reads it.
        getShapeFlags().visitBinary(stream);

        // Written whenever set, but the reader chooses this field by the shape flags, so a textbox
        // reads back only if those flags report an anchor and no background.
        if (getTextbox() != null)
            getTextbox().visitBinary(stream);

        if (getFopt() != null)
            getFopt().visitBinary(stream);

        if (getClientAnchor() != null)
            getClientAnchor().visitBinary(stream);

        if (getTertiaryFopt() != null)
            getTertiaryFopt().visitBinary(stream);

        if (getFoptExt() != null)
            getFoptExt().visitBinary(stream);

        if (getNonPrimitive() != null)
            getNonPrimitive().visitBinary(stream);

        if (getChildAnchor() != null)
            getChildAnchor().visitBinary(stream);

        if (getClientData() != null)
            getClientData().visitBinary(stream);

        if (getSecondaryAnchor() != null)
            getSecondaryAnchor().visitBinary(stream);

        if (getSecondaryTertiary() != null)
            getSecondaryTertiary().visitBinary(stream);

        long end = stream.getBaseStream().getPosition();

        stream.getBaseStream().setPosition(start);
        // Subtracts the 8-byte header: a body running from 0 to 120 gives a length of 112.
        getHeader().setLength(end - start - 8L);
        getHeader().visitBinary(stream);
        // Restores the end position so that following records are not written over this one.
        stream.getBaseStream().setPosition(end);
    }

}
