package com.belvovio.viewer.internal.c.a.pd.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImagePath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathGroup;

/**
 * Shared fields for the info headers. Each subclass fixes its own byte layout in writeTo.
 */
public abstract class InfoHeaderBase extends ImagePath {
    /// <summary>
    /// Size of the header, expressed in bytes
    /// </summary>
    private int headerSize;

    private short planes;

    private short version;

    public int getHeaderSize() {
        return this.headerSize;
    }

    public void setHeaderSize(int value) {
        this.headerSize = value;
    }

    /// <summary>
    /// This value MUST be 0x0001
    /// </summary>
    public short getPlanes() {
        return this.planes;
    }

    /**
     * Any value other than 1 throws ArgumentOutOfRangeException and leaves the field unchanged. A
     * new instance still holds 0 until this is called.
     */
    public void setPlanes(short value) {
        if (value != 0x0001)
            throw new ArgumentOutOfRangeException("value", "This value MUST be 0x0001");
        this.planes = value;
    }

    /// <summary>
    /// Format of the members
    /// </summary>
    public short getVersion() {
        return this.version;
    }

    public void setVersion(short value) {
        this.version = value;
    }

    /// <summary>
    /// write structure content into provided writer.
    /// </summary>
    /// <param name="writer">The writer.</param>
    public abstract void writeTo(PathGroup writer);
}
