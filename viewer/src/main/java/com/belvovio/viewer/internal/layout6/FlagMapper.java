package com.belvovio.viewer.internal.layout6;

class FlagMapper {
    /**
     * Maps bits 4 to 6 of the given byte to a value from 1 to 8.
     *
     * @param bitIndex The byte to map.
     * @return The mapped value.
     */
    public static int mapBitsToIndex(byte bitIndex) {
        switch ((byte) (bitIndex & 0xFF & ((byte) (0x10 | 0x20 | 0x40)))) {
            case 0x0:
                return 1;
            case 0x10:
                return 2;
            case 0x20:
                return 3;
            case 0x30:
                return 4;
            case 0x40:
                return 5;
            case 0x50:
                return 6;
            case 0x60:
                return 7;
            case 0x70:
                return 8;
            default:
                break;
        }

        return 0;
    }
}
