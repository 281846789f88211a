/*
 * Holds a larger header record on a RecordBase subclass: two Rectangle2 and two Size2 values kept
 * as final held instances, a set of int and short fields, and a block size fixed at construction.
 * Setters for the value types pass the held instances to the argument's CloneTo, while the block
 * size can only be verified, never changed. hasValidSequence tests the sequence field against a
 * fixed constant.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;

/**
 * Extended header.
 */
public class ExtendedHeader extends RecordBase {
    /**
     * Default block size.
     */
    public static final int DEFAULT_BLOCK_SIZE = 64 * 1024;

    /**
     * All four are final and created once, so their getters always return the same objects and
     * changes made through a returned reference alter this header; a null argument to their
     * setters throws NullPointerException.
     */
    private final Rectangle2 matrix = new Rectangle2();
    private final Rectangle2 inverseMatrix = new Rectangle2();
    private final Size2 bounds = new Size2();
    private final Size2 extents = new Size2();

    private int sequence;
    /**
     * Final and assigned only in the constructor, so it is always DEFAULT_BLOCK_SIZE, which is
     * 65,536.
     */
    private final int blockSize;
    private int pitch;
    private int rowBytes;
    private short revisionNumber;
    private short sourceId;
    private int payloadSize;
    private int checksum;
    private int trailer;

    /**
     * Ctor.
     */
    public ExtendedHeader() {
        this.blockSize = DEFAULT_BLOCK_SIZE;
    }

    public Rectangle2 getFourthRow() {
        return this.matrix;
    }

    public void setMatrix(Rectangle2 Template) {
        Template.CloneTo(this.matrix);
    }

    public Rectangle2 getFifthRow() {
        return this.inverseMatrix;
    }

    public void setInverseMatrix(Rectangle2 Template) {
        Template.CloneTo(this.inverseMatrix);
    }

    public int getRows() {
        return this.sequence;
    }

    public void setSequence(int Template) {
        this.sequence = Template;
    }

    public int getBlockSize() {
        return this.blockSize;
    }

    /**
     * Validates rather than assigns: any value other than the stored block size, for example 4096,
     * throws ImagingException, and a match returns without changing anything.
     */
    public void checkBlockSize(int Template) {
        if (this.blockSize != Template) {
            throw new ImagingException("Invalid value");
        }
    }

    public int getPitch() {
        return this.pitch;
    }

    public void setPitch(int Template) {
        this.pitch = Template;
    }

    public int getRowBytes() {
        return this.rowBytes;
    }

    public void setRowBytes(int Template) {
        this.rowBytes = Template;
    }

    public short getRevisionNumber() {
        return this.revisionNumber;
    }

    public void setRevisionNumber(short Template) {
        this.revisionNumber = Template;
    }

    public short getSourceId() {
        return this.sourceId;
    }

    public void setSourceId(short Template) {
        this.sourceId = Template;
    }

    public int getPayloadSize() {
        return this.payloadSize;
    }

    public void setPayloadSize(int Template) {
        this.payloadSize = Template;
    }

    public int getChecksum() {
        return this.checksum;
    }

    public void setChecksum(int Template) {
        this.checksum = Template;
    }

    public int getTrailer() {
        return this.trailer;
    }

    public void setTrailer(int Template) {
        this.trailer = Template;
    }

    public Size2 getBounds() {
        return this.bounds;
    }

    public void setBounds(Size2 Template) {
        Template.CloneTo(this.bounds);
    }

    public Size2 getExtents() {
        return this.extents;
    }

    public void setExtents(Size2 Template) {
        Template.CloneTo(this.extents);
    }

    /**
     * True only when setSequence was given exactly this constant; the default of zero returns
     * false.
     */
    public boolean hasValidSequence() {
        // " EMF" in little-endian byte order
        return this.sequence == 0x464D4520;
    }
}
