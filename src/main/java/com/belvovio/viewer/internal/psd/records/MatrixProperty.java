package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.imaging.formats.psd.BinaryWriter;
import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.resourceloaders.ColorSpaceResourceLoader;

/**
 * Color matrix property.
 */
public final class MatrixProperty extends ResourceBlock2 {
    private Color2 matrix = new Color2();
    private int level;

    /**
     * Initializes a new instance of the {@link MatrixProperty} class.
     */
    public MatrixProperty() {
        setResourceId((short) 1010);
        setLevel(0);
        // Defaults are level 0 and a copy of the identity matrix.
        setMatrix(Color2.identity().copy());
    }

    @Override
    public int getDataSize() {
        // 2 bytes for the level plus 8 bytes that encodeColorSpace must produce.
        return 2 + 8;
    }

    /**
     * Gets the matrix.
     *
     * @return A copy of the {@link Color2} matrix.
     */
    public final Color2 getMatrix() {
        return this.matrix.copy();
    }

    /**
     * Sets the matrix.
     *
     * @param value
     *            The {@link Color2} matrix.
     */
    public final void setMatrix(Color2 value) {
        // Stores value.copy() rather than the caller's instance. A null argument throws.
        this.matrix = value.copy();
    }

    /**
     * Gets the level.
     *
     * @return The level.
     */
    final int getLevel() {
        return this.level;
    }

    /**
     * Sets the level.
     *
     * @param value
     *            The level.
     */
    public final void setLevel(int value) {
        this.level = value;
    }

    @Override
    protected void writeData(BinaryWriter writer) {
        // Only the low 16 bits of the level are written, so 65537 is written as 1.
        writer.write(ByteConverter2.toUInt16Bytes(getLevel() & 0xFFFF));
        writer.write(ColorSpaceResourceLoader.encodeColorSpace(getLevel(), this.getMatrix().copy()));
    }
}
