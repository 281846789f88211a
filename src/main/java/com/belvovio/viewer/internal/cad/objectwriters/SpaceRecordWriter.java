/*
 * Changes only the record header step of ObjectWithHandlesWriter; every other write step is
 * inherited as is, and the header becomes a constant rather than anything taken from obj.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.bundled.vendor.cad.core.operands.ConditionalOperand;

public class SpaceRecordWriter  extends ObjectWithHandlesWriter
{

	public SpaceRecordWriter(BitBuffer cadStream, ConditionalOperand obj, DrawingHeader acadVersion) 
	{
		super(cadStream, obj, acadVersion);
	}

    /**
     * Writes the record header as a zero value.
     */
    @Override
    protected void writeRecordHeader()
    {
        writeBitLongLong(0L);
    }

}
