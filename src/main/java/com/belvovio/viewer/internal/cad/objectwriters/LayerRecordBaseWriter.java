package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.bundled.vendor.cad.core.operands.ConditionalOperand;

/**
 * Layer record writer whose flag section is a single bit that is always true.
 */
public class LayerRecordBaseWriter extends ObjectWithHandlesWriter
  {
    /**
     * Initializes a new instance of the {@link LayerRecordBaseWriter} class.
     * <p/> <param name="cadStream">
     *      The binary writer.</param>
     * <param name="obj">
     *   The object to write</param>
     * <param name="acadVersion">the version</param>
     */
    public LayerRecordBaseWriter(BitBuffer cadStream, ConditionalOperand obj, DrawingHeader acadVersion)
	{
		super(cadStream, obj, acadVersion);
	}

    /**
     * Writes object specific data.
     */
    @Override
    protected void writeFlags()
    {
        // Replaces the inherited flags with one constant true bit, whatever the object holds.
        writeBitBoolean(true);
    }
  }
