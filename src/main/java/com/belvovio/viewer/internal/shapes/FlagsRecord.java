/*
 * Builds 2-byte records in two forms: type 0xD8 packs a LineFormat2's visibility, enabled state
 * and weight into the first byte, and type 4191 has its two bytes set to 0, 1 or 2 by setOptions
 * or setPresetFlags. Those helpers only assign values and never clear bytes, so values from
 * earlier calls remain.
 */
package com.belvovio.viewer.internal.shapes;

class FlagsRecord  extends DataRecord2{
    FlagsRecord(LineFormat2 lineFormat)
    {
    	setTypeFromInt(0xD8);
    	setDataLengthFromInt(2);
    	data = new byte[2];
        // Bit 0 is visible, bit 1 enabled, and bits 2 upward the NumberUtil.toIndex weight;
        // visible, enabled and index 2 give 0x1 | 0x2 | 0x8 = 0x0B.
        byte flags = 0;

        if (lineFormat.visible) {
            flags |= 0x1 << 0;
        }

        if (lineFormat.enabled) {
            flags |= 0x1 << 1;
        }

        flags |= (byte)(NumberUtil.toIndex(lineFormat.weight) << 2);

        // dashPattern needs at least two bytes; byte 0 is then overwritten with the flags, so only
        // dashPattern's second byte survives.
        System.arraycopy(lineFormat.dashPattern, 0, data, 0, 2);
        data[0] = flags;
    }

    FlagsRecord() {
        this.setTypeFromInt(4191);
        this.setDataLengthFromInt(2);
        this.data = new byte[2];
    }

    /**
     * Codes 1 and 2 set byte 1 to the code, 3 sets byte 0 to 1, and 4 and 5 set byte 0 to 1 and
     * byte 1 to 1 or 2; other codes change nothing.
     */
    void setOptions(int optionType) {
        switch (optionType) {
        case 1: {
            this.data[1] = 1;
            break;
        }
        case 2: {
            this.data[1] = 2;
            break;
        }
        case 3: {
            this.data[0] = 1;
            break;
        }
        case 4: {
            this.data[0] = 1;
            this.data[1] = 1;
            break;
        }
        case 5: {
            this.data[0] = 1;
            this.data[1] = 2;
            break;
        }
        }
    }

    /**
     * Presets fall in three groups, each writing 1: 50 to 56 set byte 1, 28 to 34 set byte 0, 21
     * to 27 set both; any other value changes nothing.
     */
    void setPresetFlags(int presetType) {
        switch (presetType) {
        case 50: {
            this.data[1] = 1;
            break;
        }
        case 51: {
            this.data[1] = 1;
            break;
        }
        case 52: {
            this.data[1] = 1;
            break;
        }
        case 53: {
            this.data[1] = 1;
            break;
        }
        case 54: {
            this.data[1] = 1;
            break;
        }
        case 55: {
            this.data[1] = 1;
            break;
        }
        case 56: {
            this.data[1] = 1;
            break;
        }
        case 28: {
            this.data[0] = 1;
            break;
        }
        case 29: {
            this.data[0] = 1;
            break;
        }
        case 30: {
            this.data[0] = 1;
            break;
        }
        case 31: {
            this.data[0] = 1;
            break;
        }
        case 32: {
            this.data[0] = 1;
            break;
        }
        case 33: {
            this.data[0] = 1;
            break;
        }
        case 34: {
            this.data[0] = 1;
            break;
        }
        case 21: {
            this.data[0] = 1;
            this.data[1] = 1;
            break;
        }
        case 22: {
            this.data[0] = 1;
            this.data[1] = 1;
            break;
        }
        case 23: {
            this.data[0] = 1;
            this.data[1] = 1;
            break;
        }
        case 24: {
            this.data[0] = 1;
            this.data[1] = 1;
            break;
        }
        case 25: {
            this.data[0] = 1;
            this.data[1] = 1;
            break;
        }
        case 26: {
            this.data[0] = 1;
            this.data[1] = 1;
            break;
        }
        case 27: {
            this.data[0] = 1;
            this.data[1] = 1;
            break;
        }
        }
    }
}
