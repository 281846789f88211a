/*
 * Builds a 10-byte record of type 0x1060 whose payload is five 2-byte fields taken from a
 * RectData.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.shapes.system.base.ByteConverter2;

class AnchorRecord extends DataRecord2
{
    /**
     * Fields land in order widthBasis, heightBasis, fontHeight, scale, fontIndex at offsets 0, 2,
     * 4, 6 and 8, each copying the first two bytes ByteConverter2 returns.
     */
    void fillBytes(RectData rectData)
    {
        System.arraycopy(ByteConverter2.getBytes(rectData.widthBasis), 0, data, 0, 2);
        System.arraycopy(ByteConverter2.getBytes(rectData.heightBasis), 0, data, 2, 2);
        System.arraycopy(ByteConverter2.getBytes(rectData.fontHeight), 0, data, 4, 2);
        System.arraycopy(ByteConverter2.getBytes(rectData.scale), 0, data, 6, 2);
        System.arraycopy(ByteConverter2.getBytes(rectData.fontIndex), 0, data, 8, 2);
    }

    AnchorRecord()
    {
    	setTypeFromInt(0x1060);
    	setDataLengthFromInt(10);
    	data = new byte[10];
    }
}
