package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.bundled.vendor.cad.core.operands.ConditionalOperand;

/**
 * Adds nothing to LayerRecordWriter2. It writes the same framed record, raw strings and constant
 * true flag bit.
 */
public class ExtendedLayerRecordWriter extends LayerRecordWriter2
  {
    /**
     * Initializes a new instance of the {@link ExtendedLayerRecordWriter} class.
     * <p/> <param name="cadStream">
     *      The binary writer.</param>
     * <param name="obj">
     *      Conditional operand obj</param>
     * <param name="acadVersion">the version</param>
     */
    public ExtendedLayerRecordWriter(BitBuffer cadStream, ConditionalOperand obj, DrawingHeader acadVersion)
	{
		super(cadStream, obj, acadVersion);
	}
  }
