package com.belvovio.viewer.internal.c.a.cd.g.metafile;

import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

/**
 * A metafile record.
 */
public interface MetafileRecord
{
    /**
     * @return the record's type.
     */
    int getType();

    /**
     * Returns the size of the record in bytes.
     * <p>
     * The size is not aligned; the writer pads it to a multiple of 4 bytes.
     *
     * @return the record size.
     */
    int getSize();

    /**
     * Writes the record into the specified output buffer.
     * <p>
     * The size of the output buffer must be at least the aligned record size.
     *
     * @param buffer the output buffer to write into.
     * @param offset the start offset in the output buffer.
     * @return the number of bytes actually written.
     */
    int writeTo( byte[] buffer, int offset );

    /**
     * Plays the record into the given graphics context.
     *
     * @param graphics2D the context to render into.
     * @param metafile the metafile the record belongs to.
     * @param index the number of the record.
     * @throws GraphicsException if the record cannot be rendered.
     */
    public abstract void play( GraphicsContext graphics2D, Metafile2 metafile, int index ) throws GraphicsException;
}
