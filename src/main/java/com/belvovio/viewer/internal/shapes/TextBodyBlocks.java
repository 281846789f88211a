/*
 * Builds a 4-byte record of type 0x103 whose bytes 2 and 3 hold the cell data's order as a short,
 * with bytes 0 and 1 left zero.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.shapes.system.base.ByteConverter2;

class TextBodyBlocks extends DataRecord2
{
    TextBodyBlocks(CellData3 cellData)
    {
    	setTypeFromInt(0x103);
    	setDataLengthFromInt(4);
    	data = new byte[getDataLength()];
        System.arraycopy(ByteConverter2.getBytes((short)cellData.order), 0, data, 2, 2);
    }
}
