package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 * Writes the scale as a flag followed by only the doubles that the flag calls for.
 */
public class InsertScaleWriter extends InsertObjectWriter {
    /// <summary>
    /// Initializes a new instance of the <see cref="InsertScaleWriter"/> class.
    /// </summary>
    /// <param name="streamWriter">The stream writer.</param>
    /// <param name="insertObject">The insert object.</param>
    public InsertScaleWriter(BitBuffer streamWriter, CadInsertObject insertObject,
                             DrawingHeader header) {
        // The type defaults to 7.
        this(streamWriter, insertObject, header, 7);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="InsertScaleWriter"/> class.
    /// </summary>
    /// <param name="streamWriter">The stream writer.</param>
    /// <param name="insertObject">The insert object.</param>
    /// <param name="type">The type.</param>
    public InsertScaleWriter(BitBuffer streamWriter, CadInsertObject insertObject,
                             DrawingHeader header, int type) {
        super(streamWriter, insertObject, header, type);
    }

    /// <summary>
    /// Writes the scale.
    /// </summary>
    @Override
    protected void writeScaleData() {
        // Scales processing
        if ((this.insertObject.getScaleX() == 1) && (this.insertObject.getScaleY() == 1) &&
                (this.insertObject.getScaleZ() == 1)) {
            // If no scales are present then write only data_flags == 3 without any
            // scale values
            this.writeBitShort((short) 3);
        } else if ((this.insertObject.getScaleY() == this.insertObject.getScaleX()) &&
                (this.insertObject.getScaleZ() == this.insertObject.getScaleX())) {
            // Uniform scale: write only the X scale
            this.writeBitShort((short) 2);
            // Scales (1,1,1) write flag 3 and no doubles. Scales (2,2,2) write flag 2 and one
            // double. Scales (1,2,1) write flag 0 and three doubles. The comparisons are exact, so
            // 1.0000001 is not treated as 1.
            this.writeRawDouble(this.insertObject.getScaleX());
        } else {
            // Expected data flags
            this.writeBitShort((short) 0);

            // Scales for all axes
            this.writeRawDouble(this.insertObject.getScaleX());
            this.writeRawDouble(this.insertObject.getScaleY());
            this.writeRawDouble(this.insertObject.getScaleZ());
        }
    }
}
