package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2;

import java.util.Arrays;

/**
 * JPEG decoder Lookup tables
 */
public final class LookupTables {
    private LookupTables() {

    }

    /**
     * Creates the 8-bit sample clamping table: identity values, then the maximum value, then zeros.
     */
    public static ByteCollection createCodeTable(){
        int i;
        ByteCollection buffer = new ByteCollection();
        byte[] bytes = new byte[(8 * 176)];
        int index = 256;
        buffer.setLength(128 * 2);
        for(i = 0; i <= 255; ++i){
            bytes[index + i] = (byte)i;
        }

        index += 128;
        for(i = 128; i < 256 * 2; ++i){
            bytes[index + i] = (byte)-1;
        }

        index += 256 * 2;
        Arrays.fill(bytes, index, index + (256 * 2 - 128), (byte)0);
        buffer.setBytes(bytes);
        buffer.setShorts(null);

        return buffer;
    }

    /**
     * Creates the 12-bit sample clamping table: identity values, then the maximum value, then zeros.
     */
    public static ByteCollection createDistanceTable(){
        int i;
        ByteCollection buffer = new ByteCollection();
        buffer.setLength(256 * 8 * 2);
        short[] shorts = new short[22528];
        int index = 256 * 8 * 2;
        for(i = 0; i <= 256 * 8 * 2 - 1; ++i){
            shorts[index + i] = (short)i;
        }

        index += 256 * 4 * 2;
        for(i = 256 * 4 * 2; i < 256 * 8 * 4; ++i){
            shorts[index + i] = (short)(256 * 8 * 2 - 1);
        }

        index += 256 * 8 * 4;
        Arrays.fill(shorts, index, index + (256 * 8 * 4 - 256 * 4 * 2), (short)0);
        buffer.setBytes(null);
        buffer.setShorts(shorts);

        return buffer;
    }
}
