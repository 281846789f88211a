package com.belvovio.viewer.internal.shapes;

class FlagsRecord  extends DataRecord2{
    FlagsRecord(LineFormat2 lineFormat)
    {
    	setTypeFromInt(0xD8);
    	setDataLengthFromInt(2);
    	data = new byte[2];
        byte flags = 0;

        if (lineFormat.visible) {
            flags |= 0x1 << 0;
        }

        if (lineFormat.enabled) {
            flags |= 0x1 << 1;
        }

        // The weight index starts at bit 2. Values above 63 shift out of the byte.
        flags |= (byte)(NumberUtil.toIndex(lineFormat.weight) << 2);

        System.arraycopy(lineFormat.dashPattern, 0, data, 0, 2);
        // This overwrites dash byte 0, so only byte 1 keeps the pattern.
        data[0] = flags;
    }
}
