/*
 * Holds the EMF header fields. Most fields are plain values that setters overwrite. Bounds, frame,
 * device size and millimeter size are owned objects created once in the constructor. The copy
 * methods load new values into these objects rather than replacing them. Version is fixed at
 * DEFAULT_VERSION, and setVersion only validates. isEmf reports whether the stored signature
 * matches the EMF constant.
 */
package com.belvovio.viewer.internal.metafile.records6;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.vendor.imaging.errors.general.InvalidStateException;

/**
 * Represents EMF metafile header record.
 */
public class MetafileHeader extends ParseException2 {
    public static final int DEFAULT_VERSION = 0x00010000;
    /**
     * These four fields are final and never null, so every getter returns the same live instance;
     * a caller that mutates the returned object changes this header directly.
     */
    private final Rectangle2 bounds;
    private final Rectangle2 frame;
    private int signature;
    /**
     * Final and assigned only in the constructor, so every header reports DEFAULT_VERSION for its
     * whole lifetime.
     */
    private final int version;
    private int recordCount;
    private int byteCount;
    private short handleCount;
    private short reserved;
    private int descriptionSize;
    private int descriptionOffset;
    private int paletteEntryCount;
    private final Size2 deviceSize;
    private final Size2 millimeterSize;

    public MetafileHeader() {
        this.bounds = new Rectangle2();
        this.frame = new Rectangle2();
        this.deviceSize = new Size2();
        this.millimeterSize = new Size2();
        this.version = DEFAULT_VERSION;
    }

    public Rectangle2 getBounds() {
        return this.bounds;
    }

    /**
     * Despite the name, this passes this header's own rectangle as the copyTo target of the given
     * one; the field reference stays the same, and a null argument fails on the call.
     */
    public void copyBoundsTo(Rectangle2 bounds) {
        bounds.copyTo(this.bounds);
    }

    public Rectangle2 getFrame() {
        return this.frame;
    }

    public void copyFrameTo(Rectangle2 frame) {
        frame.copyTo(this.frame);
    }

    public int getSignature() {
        return this.signature;
    }

    public void setSignature(int signature) {
        this.signature = signature;
    }

    public int getVersion() {
        return this.version;
    }

    /**
     * Only the current version is accepted; any other value is rejected.
     */
    public void setVersion(int version) {
        // Nothing is stored. Passing DEFAULT_VERSION is a no-op, and any other value, such as 2,
        // throws InvalidStateException.
        if (this.version != version) {
            throw new InvalidStateException("Invalid value");
        }
    }

    public int getRecordCount() {
        return this.recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public int getByteCount() {
        return this.byteCount;
    }

    public void setByteCount(int byteCount) {
        this.byteCount = byteCount;
    }

    public short getHandleCount() {
        return this.handleCount;
    }

    public void setHandleCount(short handleCount) {
        this.handleCount = handleCount;
    }

    public short getReserved() {
        return this.reserved;
    }

    public void setReserved(short reserved) {
        this.reserved = reserved;
    }

    public int getDescriptionSize() {
        return this.descriptionSize;
    }

    public void setDescriptionSize(int descriptionSize) {
        this.descriptionSize = descriptionSize;
    }

    public int getDescriptionOffset() {
        return this.descriptionOffset;
    }

    public void setDescriptionOffset(int descriptionOffset) {
        this.descriptionOffset = descriptionOffset;
    }

    public int getPaletteEntryCount() {
        return this.paletteEntryCount;
    }

    public void setPaletteEntryCount(int paletteEntryCount) {
        this.paletteEntryCount = paletteEntryCount;
    }

    public Size2 getDeviceSize() {
        return this.deviceSize;
    }

    /**
     * Uses the same pattern as copyBoundsTo: the given size's copyTo receives this header's own
     * deviceSize, so earlier references to it see the update.
     */
    public void copyDeviceSizeTo(Size2 size) {
        size.copyTo(this.deviceSize);
    }

    public Size2 getMillimeterSize() {
        return this.millimeterSize;
    }

    public void copyMillimeterSizeTo(Size2 size) {
        size.copyTo(this.millimeterSize);
    }

    /** Checks whether the signature is the EMF signature " EMF". */
    public boolean isEmf() {
        // Compares the signature with a single fixed int. Any other value, including the default
        // 0, gives false.
        return this.signature == 0x464D4520;
    }
}
