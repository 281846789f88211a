package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.bundled.vendor.cad.core.operands.ConditionalOperand;

/**
 * Frames the base layer record with an entity header before the body and stream alignment after
 * it.
 */
public class LayerRecordWriter2 extends LayerRecordBaseWriter
  {
    /**
     * Initializes a new instance of the {@link LayerRecordWriter2} class.
     * <p/> <param name="cadStream">
     *	The binary writer.</param>
     * <param name="obj">
     * The object to write</param>
     * <param name="acadVersion">the version</param>
     */
    public LayerRecordWriter2(BitBuffer cadStream, ConditionalOperand obj, DrawingHeader acadVersion)
	{
		super(cadStream, obj, acadVersion);
	}

    /**
     * Writes the object.
     */
    @Override
    public void write()
    {
        writeEntityHeader();
        super.write();
        alignStream();

    }

    /**
     * Writes the  string value
     * <p/> <param name="s">The string value.</param>
     */
    @Override
    public void writeString(String s)
    {
    	// Strings here are written raw, unlike the vertex writers, which use writeTextEntry.
    	writeTextRaw(s);
    }

    /**
     * Writes the object entry.
     * <p/>
     */
    @Override
    protected void beforeWrite()
    {
        // The record is finished before the inherited entry step; keep this order.
        finishRecord();
        super.beforeWrite();
    }
}
