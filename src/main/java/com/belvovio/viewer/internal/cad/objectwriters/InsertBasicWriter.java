package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 * Writes the three scales as plain doubles in the insertion-data slot. The scale-data slot is left
 * empty, so no scale flag is written.
 */
public class InsertBasicWriter extends InsertObjectWriter {
    /// <summary>
    /// Initializes a new instance of the <see cref="InsertBasicWriter"/> class.
    /// </summary>
    /// <param name="streamWriter">The stream writer.</param>
    /// <param name="insertObject">The insert object.</param>
    public InsertBasicWriter(BitBuffer streamWriter, CadInsertObject insertObject,
                             DrawingHeader header) {
        this(streamWriter, insertObject, header, 7);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="InsertBasicWriter"/> class.
    /// </summary>
    /// <param name="streamWriter">The stream writer.</param>
    /// <param name="insertObject">The insert object.</param>
    /// <param name="type">The type.</param>
    public InsertBasicWriter(BitBuffer streamWriter, CadInsertObject insertObject,
                             DrawingHeader header, int type) {
        super(streamWriter, insertObject, header, type);
    }

    /// <summary>
    /// Writes the scale.
    /// </summary>
    @Override
    protected void writeInsertionData() {
        // All three scales are always written, in X, Y, Z order, even when each is 1.
        this.writeDouble(this.insertObject.getScaleX());
        this.writeDouble(this.insertObject.getScaleY());
        this.writeDouble(this.insertObject.getScaleZ());
    }
}
