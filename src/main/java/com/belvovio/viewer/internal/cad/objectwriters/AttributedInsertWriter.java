package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 * Wraps block insert writing with a header, zero padding, raw text strings and a record
 * terminator.
 */
public class AttributedInsertWriter extends BlockInsertWriter {
    /// <summary>
    /// Initializes a new instance of the <see cref="AttributedInsertWriter"/> class.
    /// </summary>
    /// <param name="streamWriter">The stream writer.</param>
    /// <param name="insertObject">The insert object.</param>
    /// <param name="header">The header.</param>
    public AttributedInsertWriter(BitBuffer streamWriter, CadInsertObject insertObject,
                                  DrawingHeader header) {
        // The type defaults to 7.
        this(streamWriter, insertObject, header, 7);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="AttributedInsertWriter"/> class.
    /// </summary>
    /// <param name="streamWriter">The stream writer.</param>
    /// <param name="insertObject">The insert object.</param>
    /// <param name="type">Type of the entity.</param>
    public AttributedInsertWriter(BitBuffer streamWriter, CadInsertObject insertObject,
                                  DrawingHeader header, int type) {
        super(streamWriter, insertObject, header, type);
    }

    /**
     * The header goes first, then the base write, then zero padding to the next byte boundary.
     */
    @Override
    public void write() {
        // Write entity data model
        this.writeHeader();

        // Write object itself
        super.write();

        // Align the stream to byte using zeros
        this.alignStream();
    }

    /// <summary>
    /// Writes the string.
    /// </summary>
    @Override
    public void writeString(String value) {
        this.writeTextRaw(value);
    }

    /// <summary>
    /// Executes just before writing.
    /// </summary>
    @Override
    protected void beforeWrite() {
        // Terminator
        this.finishRecord();

        // The record is terminated before the base pre-write step runs.
        super.beforeWrite();
    }
}
