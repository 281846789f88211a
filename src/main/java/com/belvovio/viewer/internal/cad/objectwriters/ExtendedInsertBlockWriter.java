/*
 * Wraps the inherited block-reference output between an entity-start marker and a stream
 * alignment, writes strings as raw text, and writes the header fields before handing over to the
 * inherited beforeWrite step.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 Writer class of block reference entity
*/
public class ExtendedInsertBlockWriter extends InsertBlockWriter
{
    public ExtendedInsertBlockWriter(BitBuffer bitBuffer, CadInsertObject blockDataObject, DrawingHeader header)
    {
        super(bitBuffer, blockDataObject, header);
    }


    @Override
    public void write()
    {
        // The entity start must come before the inherited body, and alignStream runs only after
        // the whole entity has been written.
        this.writeEntityStart();

        super.write();

        this.alignStream();
    }


    @Override
    public void writeString(String value)
    {
        this.writeTextRaw(value);
    }

    /**
     Writes the header fields, then the handle references.
    */
    @Override
    protected void beforeWrite()
    {
        writeHeaderFields();
        super.beforeWrite();
    }
}
