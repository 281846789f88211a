/*
 * Mask record that exposes an align byte, made by passing the inherited mask bits with 6 to
 * TypeHelper.convertToByte.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.core.common.engine.format.helpers.TypeHelper;

public class AlignRecord extends AbstractMaskRecord
{
	public AlignRecord(RecordHeader header)
	{
		super(header);
	}

	public final byte getAlignByte()
	{
		return TypeHelper.convertToByte(Byte.valueOf(super.getMaskBits()), 6);
	}
}
