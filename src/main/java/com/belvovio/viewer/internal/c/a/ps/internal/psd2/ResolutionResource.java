/*
 * Keyed structure that holds horizontal and vertical resolution as integers. saveData writes the
 * key, a data length and the two values, each through BigEndianBytes.intToBytes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psd2;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layer.resources.KeyedStructure;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;

/**
 * Both resolutions default to 0 until their setters are called.
 */
public class ResolutionResource extends KeyedStructure {
    public static final int RESOLUTION_KEY = 1383033964;

    public ResolutionResource(ClassIdentifier classIdentifier) {
        super(classIdentifier);
    }

    @Override
    public int getKey() {
        return RESOLUTION_KEY;
    }

    @Override
    public int getLength() {
        // The total of 16 counts the key and length fields along with the two resolution values.
        int length = 4; //-key
        length += 4; //-data length
        length += 4; //-horizontal resolution
        length += 4; //-vertical resolution

        return length;
    }

    /**
     * Horizontal resolution.
     */
    private int horizontalResolution;

    public final int getHorizontalResolution() {
        return horizontalResolution;
    }

    public final void setHorizontalResolution(int value) {
        horizontalResolution = value;
    }

    /**
     * Vertical resolution.
     */
    private int verticalResolution;

    public final int getVerticalResolution() {
        return verticalResolution;
    }

    public final void setVerticalResolution(int value) {
        verticalResolution = value;
    }

    @Override
    protected void saveData(StreamContainer2 streamContainer) {
        streamContainer.write(BigEndianBytes.intToBytes(getKey()));
        // The data length excludes the key and the length field itself, so it is 16 - 8 = 8,
        // covering the two resolutions.
        streamContainer.write(BigEndianBytes.intToBytes(getLength() - 8));
        streamContainer.write(BigEndianBytes.intToBytes(getHorizontalResolution()));
        streamContainer.write(BigEndianBytes.intToBytes(getVerticalResolution()));
    }
}
