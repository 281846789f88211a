/*
 * Mask record that exposes an indent byte, made by passing the inherited mask bits with 6 to
 * TypeHelper.convertToByte.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.core.common.engine.format.helpers.TypeHelper;

public class IndentRecord extends AbstractMaskRecord
{
	public IndentRecord(RecordHeader header)
	{
		super(header);
	}

	public final byte getIndentByte()
	{
		return TypeHelper.convertToByte(Byte.valueOf(super.getMaskBits()), 6);
	}
}
